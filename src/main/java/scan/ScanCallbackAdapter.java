/*
 * Implements every ScanCallback method as a no-op, so a listener can extend it and override only
 * the events it cares about; each method ignores its arguments and returns nothing.
 */
package scan;

import android.net.Uri;

import java.util.ArrayList;

import com.elsadex.fb.printutility.printer.PrinterRegisterResult;

public class ScanCallbackAdapter implements ScanCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(ScanProgress progressData) {

    }

    @Override
    public void onResult(ScanError result, ArrayList<Uri> pages, PrinterRegisterResult printerInfo, String contentType, ScanTarget target) {

    }

    @Override
    public void onError(ScanError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
    }
}
