/*
 * Scan outcomes, each with a fatal flag set at declaration and read through isFatal. Address
 * resolution, no response, connection failure, generic failure and timeout are fatal; every other
 * value, including no_error and scan_canceled, is not.
 */
package scan;

public enum ScanError {
    no_error(false),
    no_printer_selected(false),
    resolve_address_failed(true),
    printer_not_responded(true),
    scan_not_supported(false),
    scan_fail_to_connect(true),
    scan_failed(true),
    scan_canceled(false),
    scan_Timeout(true),
    scan_processing(false),
    scan_xdw_not_supported(false),
    scan_illegal_parameter(false),
    scan_authenticate_fail(false),
    scan_invalid_certificate(false),
    scan_unverified_hostname(false),
    wifi_p2p_disconnected(false),
    wifi_disconnected(false),
    wifi_connect_different_ssid(false),
    cannot_connect_device(false);

    private final boolean fatal;

    ScanError(boolean fatal) {
        this.fatal = fatal;
    }

    public boolean isFatal() {
        return this.fatal;
    }
}
