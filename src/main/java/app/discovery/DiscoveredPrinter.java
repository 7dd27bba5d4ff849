/*
 * Holds one printer found by discovery: its name, optional host name, address, id and whether
 * Bonjour or SNMP found it.
 */
package app.discovery;

public class DiscoveredPrinter {
    public enum DiscoveryType {
        BONJOUR,
        SNMP
    }

    public String hostName;
    public String name;
    public String address;
    public String printerId;
    public DiscoveryType method;

    public DiscoveredPrinter(String name, String address, String printerId, DiscoveryType method) {
        // This shorter constructor leaves hostName null.
        this(name, null, address, printerId, method);
    }

    public DiscoveredPrinter(String name, String hostName, String address, String printerId, DiscoveryType method) {
        this.name = name;
        this.hostName = hostName;
        this.address = address;
        this.printerId = printerId;
        this.method = method;
    }
}
