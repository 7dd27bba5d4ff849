package com.elsadex.fb.printlib;

import android.content.Context;

import com.elsadex.fb.printlib.snmp.DefaultAuth;
import com.elsadex.fb.printlib.snmp.DefaultAuthFactory;
import com.elsadex.fb.printlib.snmp.SnmpDefaultAuth;
import com.elsadex.fb.printlib.snmp.SnmpV1Auth;
import com.elsadex.fb.printlib.snmp.SnmpV3Auth;
import com.elsadex.fb.printlib.snmp.SnmpV3AuthenticationProtocol;
import com.elsadex.fb.printlib.snmp.SnmpV3PrivacyProtocol;

import java.io.FileOutputStream;

/**
 * Static entry points that build the output target a print job writes to, either a network printer
 * or a local file stream.
 */
public class OutputTargetFactory
{
    
    /***
     * Create Print Controller's output target for Network Printer<br>
     * All parameter is not nullable.
     * @param address           The network printer's IP address.
     * @param port              The network printer's Port.
     * @param printerName       The network printer's Name. (If you don't have the name, you should write something valid. )
     * @param printingProtocol  The network printing protocol.
     * @param community         The SNMP v1 community.
     * @return      The IOutputTargetNetworkPrinter Object.
     */
    public static IOutputTargetNetworkPrinter createOutputTargetNetworkPrinter(String address, int port, String printerName, PrintingProtocol printingProtocol, String community)
    {
        return new OutputTargetNetworkPrinter(address, port, printerName, printingProtocol, community);
    }
    
    /**
     * Not For SNMP v1
     * この関数はSNMP v1 に対応していません、createOutputTargetNetworkPrinter(String address, int port, String printerName, PrintingProtocol printingProtocol, String community)を使用してください。
     * @return      The IOutputTargetNetworkPrinter Object.
     */
    public static IOutputTargetNetworkPrinter createOutputTargetNetworkPrinter(
            String address,
            int port,
            String printerName,
            PrintingProtocol printingProtocol,
            String userName,
            SnmpV3AuthenticationProtocol authenticationProtocol,
            String authPassword,
            SnmpV3PrivacyProtocol privacyProtocol,
            String privPassword)
    {
        return new OutputTargetNetworkPrinter(address, port, printerName, printingProtocol, userName, authenticationProtocol, authPassword, privacyProtocol, privPassword);
    }
    
    /**
     * Picks the SNMP v1 or v3 overload from the type of credentials the default auth factory
     * returns for the given setting.
     */
    public static IOutputTargetNetworkPrinter createOutputTargetNetworkPrinter(
            String address,
            int port,
            String printerName,
            PrintingProtocol printingProtocol,
            SnmpDefaultAuth snmpDefaultAuth,
            Context context)
    {
        
        // see SnmpDefaultAuth.java
        DefaultAuth auth = DefaultAuthFactory.create(snmpDefaultAuth, context);
        
        // v1 credentials carry only a community string, so they go to the community overload.
        if (auth instanceof SnmpV1Auth)
        {
            SnmpV1Auth v1Auth = (SnmpV1Auth) auth;
            return createOutputTargetNetworkPrinter(address, port, printerName, printingProtocol, v1Auth.getCommunity());
        }
        
        // v3 credentials pass user name, both protocols and both passwords through unchanged to
        // the v3 overload.
        if (auth instanceof SnmpV3Auth)
        {
            SnmpV3Auth v3Auth = (SnmpV3Auth) auth;
            return createOutputTargetNetworkPrinter(
                    address, port, printerName, printingProtocol,
                    v3Auth.getUserName(),
                    v3Auth.getAuthenticationProtocol(),
                    v3Auth.getAuthPassword(),
                    v3Auth.getPrivacyProtocol(),
                    v3Auth.getPrivPassword()
            );
        }
        // Reached when the factory returns neither v1 nor v3 credentials; a new credential type
        // needs its own branch above or every call with it throws here.
        throw new IllegalStateException();
    }
    
    
    /***
     * Create Print Controller's output target for Local File<br>
     *
     * @param fos           The output file stream.
     * @param rasterPDLType The PDL type of the output data.
     * @return The IOutputTarget Object.
     */
    public static IOutputTarget createOutputTargetLocalFile(FileOutputStream fos, PDLType rasterPDLType)
    {
        return new OutputTargetLocalFile(fos, rasterPDLType);
    }
    
}
