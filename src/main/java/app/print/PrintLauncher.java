/*
 * Before starting a print, checks that NFC is on, that Credentials and AfterDeleteSetting are
 * enabled, and that the credential value is non-empty. If all hold, a PrintTask runs on its own
 * background thread. If any check fails, UnsupportedPrinter is reported on the caller's thread and
 * no task starts.
 */
package app.print;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;

import app.prefs.AfterDeleteSetting;
import app.prefs.Credentials;
import app.prefs.PrinterInfo2;
import app.util.PrintJob2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrintLauncher {
    private final Context context;
    private final PrinterInfo2 printSettings;
    private final PrintJob2 jobIdProvider;

    public PrintLauncher(Context context, PrinterInfo2 printSettings, PrintJob2 jobIdProvider) {
        this.context = context;
        this.printSettings = printSettings;
        this.jobIdProvider = jobIdProvider;
    }

    public static boolean isPrintable(Context context) {
        // The conditions short-circuit, so credential settings are read only when NFC is on.
        return isNfcEnabled(context) &&
                Credentials.isEnabled() &&
                AfterDeleteSetting.isEnabled() &&
                !Credentials.getValue().isEmpty();
    }

    private static boolean isNfcEnabled(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        return (nfcAdapter != null) && nfcAdapter.isEnabled();
    }

    public void print(Activity activity, PrintCallback callback) {
        if (!PrintLauncher.isPrintable(context)) {
            callback.onPrintError(PrintError.UnsupportedPrinter);
            return;
        }

        // Each call creates a new single-thread executor. Calling shutdown right after submit lets
        // the task finish and then lets the thread end.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new PrintTask(context, activity, printSettings, jobIdProvider, callback));
        executorService.shutdown();
    }
}
