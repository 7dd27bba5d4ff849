/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package device;

/** The region whose rules a device is used under, from an ISO 3166 country code. */
public final class Region {
    public final String country;

    private Region(String country) {
        this.country = country;
    }

    public static Region fromCountry(String country) {
        return new Region(country == null ? "" : country.toUpperCase(java.util.Locale.ROOT));
    }
}
