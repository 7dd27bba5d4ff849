package app.discovery;

/**
 * A printer's address, name, model and port as mDNS resolved them.
 */
public class DeviceDetails {
    private final String address;
    private final String name;
    private final String model;
    private final int port;

    public DeviceDetails(String address, String name, String model, int port) {
        this.address = address;
        this.name = name;
        this.model = model;
        this.port = port;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public int getPort() {
        return port;
    }
}
