package com.elsadex.fb.printutility;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.container.IntentActions;
import app.container.PrintJobHelper;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.util.PrintImage;
import app.util.PrintUtil;
import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.printutility.settings.SourceType;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Trampoline for pictures: a print job with the image settings goes straight to
 * InPrintingActivity for the current printer, past the settings screen. The job is the one the
 * intent names ("printJobID", the settings QR code), or one made here from the shared or picked
 * pictures (EXTRA_STREAM, a list for SEND_MULTIPLE and the app's PRINT_MULTIPLE, or the intent's data).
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
        Intent intent = getIntent();
        if (!intent.hasExtra("printJobID")) {
            List<PrintImage> images = new ArrayList<>();
            for (Uri uri : pictures(intent)) {
                images.add(new PrintImage(uri, this));
            }
            intent = PrintJobHelper.createPrintIntent(this, InPrintingActivity.class,
                    new PrintSettings3(SourceType.Image, getApplicationContext()), images, false);
            if (intent == null || images.isEmpty()) {
                finish();
                return;
            }
        }
        // The intent is reused, so the job id and the extras pass through.
        intent.setClass(this, InPrintingActivity.class);
        intent.putExtra(InPrintingActivity.extraIsImagePrinting, true);
        intent.putExtra(InPrintingActivity.extraPrinterParameter, printer);
        startActivity(intent);
        finish();
    }

    private List<Uri> pictures(Intent intent) {
        List<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())
                || IntentActions.getPrintMultipleAction(this).equals(intent.getAction())) {
            ArrayList<Uri> stream = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (stream != null) {
                uris.addAll(stream);
            }
        } else if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            uris.add(intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        return uris;
    }
}
