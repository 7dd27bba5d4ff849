package printing.raster;

import java.io.IOException;

/**
 * A print-format call of PrintJob2 returned no data; the negative or zero length it gave is the
 * error code.
 */
class ScanParam extends IOException {
    ScanParam(int code) {
        super("print format failed: " + code);
    }
}
