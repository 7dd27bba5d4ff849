package scan;

/**
 * Takes the key/value pairs that a scan reports along the way (error codes with their details),
 * e.g. for the analytics log.
 */
public interface ScanParam {

    void report(String key, String value);
}
