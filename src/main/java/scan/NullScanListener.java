/*
 * ScanParam whose report discards both message and detail strings.
 */
package scan;

public class NullScanListener implements ScanParam {

    @Override
    public void report(String message, String detail) {

    }
}
