/*
 * Listener for a scan's lifecycle: start, progress, a final result with error code, page URIs,
 * printer info, content type and target, plus error, cancel and completion.
 */
package scan;

import android.net.Uri;

import java.util.ArrayList;

import com.elsadex.fb.printutility.printer.PrinterRegisterResult;

public interface ScanCallback {

    void onStart();

    void onProgress(ScanProgress scanProgress);

    void onResult(ScanError scanError, ArrayList<Uri> arrayList, PrinterRegisterResult printerRegisterResult, String contentType, ScanTarget scanTarget);

    void onError(ScanError scanError);

    void onCancel();

    void onComplete();
}
