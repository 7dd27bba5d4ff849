/*
 * Describes a printer service found by discovery, with its host, display name, address, id,
 * location, discovery method and service type. Each of the two constructors fixes one of those
 * fields. The first always sets the type to LPD. The second always marks the service as
 * Bonjour-discovered with the given type. equals compares only host name and service type.
 * ServiceList relies on that to treat an SNMP and a Bonjour record for the same host and type as
 * one entry.
 */
package app.discovery;

import app.prefs.PrinterInfo2;

class PrinterService {

    private String hostName;
    private String displayName;
    private String address;
    private String printerId;
    private String location;
    private DiscoveryMethod discoveryMethod;
    private ServiceType serviceType;

    /**
     * The service type is always LPD here, whatever the discovery method.
     */
    PrinterService(String hostName, String displayName, String address, String printerId, String location, DiscoveryMethod discoveryMethod) {
        this.hostName = hostName;
        this.displayName = displayName;
        this.address = address;
        this.printerId = printerId;
        this.location = location;
        this.discoveryMethod = discoveryMethod;
        this.serviceType = ServiceType.LPD;
    }

    /**
     * Passing a service type always marks the discovery method as BONJOUR.
     */
    PrinterService(String hostName, String displayName, String address, String printerId, String location, ServiceType serviceType) {
        this.hostName = hostName;
        this.displayName = displayName;
        this.address = address;
        this.printerId = printerId;
        this.location = location;
        this.discoveryMethod = DiscoveryMethod.BONJOUR;
        this.serviceType = serviceType;
    }

    public String getAddress() {
        return address;
    }

    public DiscoveryMethod getDiscoveryMethod() {
        return discoveryMethod;
    }

    public String getLocation() {
        return location;
    }

    public String getHostName() {
        return hostName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPrinterId() {
        return printerId;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof PrinterService))  {
            return false;
        }

        PrinterService other = (PrinterService)obj;
        // Address, id, location and discovery method are ignored, so an SNMP and a Bonjour record
        // for one host and type are equal. hostName must be non-null.
        return this.hostName.equals(other.getHostName()) && this.serviceType.equals(other.getServiceType());
    }

    public enum DiscoveryMethod {
        BONJOUR,
        SNMP;
    }

    public enum ServiceType {
        LPD("_printer._tcp.local.", PrinterInfo2.PrintProtocol.LPD),
        IPPS("_ipps._tcp.local.", PrinterInfo2.PrintProtocol.IPPS)
        ;

        private final String identifier;
        private final PrinterInfo2.PrintProtocol libraryType;

        ServiceType(String identifier, PrinterInfo2.PrintProtocol libraryType) {
            this.identifier = identifier;
            this.libraryType = libraryType;
        }

        /**
         * Requires an exact, case-sensitive match: "_ipps._tcp.local." gives IPPS, and
         * "_ipp._tcp.local." throws IllegalArgumentException.
         */
        public static ServiceType fromIdentifier(String type) throws IllegalArgumentException {
            for(ServiceType v : values()) {
                if(v.identifier.equals(type)) {
                    return v;
                }
            }

            throw new IllegalArgumentException("No ServiceType");
        }

        public PrinterInfo2.PrintProtocol getLibraryType() {
            return libraryType;
        }
    }
}
