/*
 * Packs how a printer was found, its print protocol and its address into one local printer id of
 * the form METHOD/PROTOCOL/address, and reads each part back from such an id or from a PrinterId.
 */
package com.elsadex.fb.printutility;

import android.print.PrinterId;

import app.prefs.PrinterInfo2;

public class PrinterIdCodec
{
    // first element. Shows the enum value name. eg. NOT_DISCOVERED, DISCOVERED_P2P, etc
    private static final int DISCOVERY_METHOD_INDEX = 0;
    // 2nd. enum value of print protocol name.
    private static final int PRINT_PROTOCOL_INDEX = 1;
    // 3rd. address of the printer.
    private static final int ADDRESS_INDEX = 2;
    private static String SEPARATOR = "/";

    public enum DiscoveryMethod
    {
        DISCOVERED_IN_APP,
        DISCOVERED_P2P,
        DISCOVERED_BONJOUR_SNMP,
        NOT_DISCOVERED
    }

    /**
     * Example: DISCOVERED_P2P, a protocol and address a gives "DISCOVERED_P2P/" + protocol.name()
     * + "/a".
     */
    public static String buildPrinterId(DiscoveryMethod method, PrinterInfo2.PrintProtocol protocol, String address)
    {
        return (method.name() + SEPARATOR + protocol.name() + SEPARATOR + address);
    }

    public static DiscoveryMethod getDiscoveryMethod(PrinterId printerId)
    {
        return parseDiscoveryMethod(printerId.getLocalId());
    }

    public static DiscoveryMethod parseDiscoveryMethod(String localId)
    {
        // The limit of three keeps any "/" in the address inside the last token; valueOf throws
        // IllegalArgumentException on an unknown name.
        String[] ids = localId.split(SEPARATOR, 3);
        return DiscoveryMethod.valueOf(ids[DISCOVERY_METHOD_INDEX]);
    }

    public static String getPrinterAddress(PrinterId printerId)
    {
        return extractAddress(printerId.getLocalId());
    }

    public static String extractAddress(String printerLocalId)
    {
        // With a limit of three, an address "x/y" comes back whole. An id with fewer than two
        // separators has no third token and throws ArrayIndexOutOfBoundsException.
        String[] tokens = printerLocalId.split(SEPARATOR, 3);
        return tokens[ADDRESS_INDEX];
    }

    public static PrinterInfo2.PrintProtocol getProtocol(PrinterId printerId)
    {
        return parseProtocol(printerId.getLocalId());
    }

    public static PrinterInfo2.PrintProtocol parseProtocol(String printerLocalId)
    {
        String[] ids = printerLocalId.split(SEPARATOR, 3);
        return PrinterInfo2.PrintProtocol.valueOf(ids[PRINT_PROTOCOL_INDEX]);
    }
}
