/*
 * Stand-in for a printer's Bonjour/mDNS responder (not rebuilt: a device). Advertises the
 * device through jmdns, bound to the settings' host (loopback), as _printer._tcp (LPD port)
 * and _ipps._tcp (IPPS port), with the TXT keys the app reads: usb_MFG, usb_MDL, product,
 * plus ty and rp.
 */
package device.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class MdnsAdvertiser {
    private final DeviceSettings settings;
    private JmDNS jmdns;

    public MdnsAdvertiser(DeviceSettings settings) {
        this.settings = settings;
    }

    public void start() throws IOException {
        jmdns = JmDNS.create(InetAddress.getByName(settings.host), "standin-" + settings.serialNumber);
        Map<String, String> txt = new LinkedHashMap<>();
        txt.put("txtvers", "1");
        txt.put("usb_MFG", settings.manufacturer);
        txt.put("usb_MDL", settings.model);
        txt.put("product", "(" + settings.model + ")");
        txt.put("ty", settings.manufacturer + " " + settings.model);
        txt.put("rp", "print");
        if (settings.lpdPort > 0) {
            jmdns.registerService(ServiceInfo.create("_printer._tcp.local.", settings.model, settings.lpdPort, 0, 0, txt));
        }
        if (settings.ippsPort > 0) {
            jmdns.registerService(ServiceInfo.create("_ipps._tcp.local.", settings.model, settings.ippsPort, 0, 0, txt));
        }
    }

    public void stop() throws IOException {
        if (jmdns != null) {
            jmdns.unregisterAllServices();
            jmdns.close();
            jmdns = null;
        }
    }
}
