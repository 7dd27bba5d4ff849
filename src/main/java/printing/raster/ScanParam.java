package printing.raster;

import java.io.IOException;

/** A print-format step returned the native error code instead of a data length. */
class ScanParam extends IOException {
    ScanParam(int code) {
        super("print format error " + code);
    }
}
