/*
 * Reads service definitions from a text file and registers each one with a JmDNS instance. The
 * constructor does the work, reading groups of four lines (name, type, text and port) and skipping
 * comment or blank lines before a group. main supplies a new JmDNS and the first argument or
 * services.txt.
 */
package com.jalneno.jmdns.tools;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Respond to service request. The services are defined with a services file.
 */
public class Responder {
    public Responder(JmDNS jmdns, String servicesFile) throws IOException {
        // Read file
        BufferedReader input = new BufferedReader(new FileReader(servicesFile));
        try {
            String desc;
            while ((desc = input.readLine()) != null) {
                // Skip comment and blank lines
                if (desc.startsWith("#") || desc.trim().length() == 0) {
                    continue;
                }
                String type = input.readLine();
                String textString = input.readLine();
                // A missing or non-numeric port line throws NumberFormatException, ending the
                // read; earlier services remain registered.
                int port = Integer.parseInt(input.readLine());
                if (type != null) {
                    // For example, _http._tcp becomes _http._tcp.local.
                    if (!type.endsWith(".")) {
                        type += ".";
                    }
                    if (!type.endsWith(".local.")) {
                        type += "local.";
                    }

                    ServiceInfo info = ServiceInfo.create(type, desc, port, textString);
                    jmdns.registerService(info);
                }
            }
        }

        finally {
            input.close();
        }

    }

    public static void main(String[] args) throws IOException {

        JmDNS jmdns;
        jmdns = JmDNS.create();
        new Responder(jmdns, args.length > 0 ? args[0] : "services.txt");
    }
}
