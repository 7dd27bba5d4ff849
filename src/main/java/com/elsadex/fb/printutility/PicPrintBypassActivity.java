package com.elsadex.fb.printutility;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.util.PrintUtil;
import com.elsadex.fb.prt.PrintUtility.R;

/**
 * Trampoline for a picture the app made itself (the settings QR code): its print job, already
 * registered with the image settings (intent extra "printJobID"), goes straight to
 * InPrintingActivity for the current printer, past the settings screen.
 */
public class PicPrintBypassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PrinterInfo2 printer = PrinterManager.getInstance().getCurrentPrinter();
        if (printer == null) {
            PrintUtil.showAlertDialogFull(this, null, getString(R.string.err_no_current_printer),
                    "err_no_current_printer", null, null, false, (dialog, which) -> finish(), null, null);
            return;
        }
        // The incoming intent is reused, so the job id and the extras pass through.
        Intent intent = getIntent();
        intent.setClass(this, InPrintingActivity.class);
        intent.putExtra(InPrintingActivity.extraIsImagePrinting, true);
        intent.putExtra(InPrintingActivity.extraPrinterParameter, printer);
        startActivity(intent);
        finish();
    }
}
