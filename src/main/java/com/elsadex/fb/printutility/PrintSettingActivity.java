package com.elsadex.fb.printutility;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.function.Supplier;

import app.container.ExternalStorageObserver;
import app.container.PrintJobHelper;
import app.container.PrintUtilApp;
import app.favorite.FavoriteType;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.util.PrintJob2;
import app.util.PrintUtil;
import document.DocumentType;
import source.FileType;

/**
 * The print settings screen: a preview of the job above its settings, and a print button. The
 * job comes from the intent ("printJobID", built by PrintJobHelper.createPrintIntent); subclasses
 * read their own intents (parseIntent), add the fragments (setUpFragments) and start a job's
 * settings (initPrintJob). Printing opens InPrintingActivity for the current printer.
 */
public abstract class PrintSettingActivity extends AppCompatActivity
        implements PrintSettingsFragment.OnSettingChangedListener {
    public static final String EXTRA_FILE_TYPE = "EXTRA_FILE_TYPE";
    public static final String EXTRA_PRINT_SOURCE = "EXTRA_PRINT_SOURCE";
    private static final int REQUEST_PRINT = 1;

    /** Applies the settings shown on the screen to the job, so that preview and print follow. */
    public class SettingsController {
        public void applyPrintSettings(PrintSettings3 settings, FavoriteType type) {
            jobType = type;
            if (printSettingsHolder != null && settings != null) {
                printSettingsHolder.applySettings(settings);
            }
        }
    }

    /** The settings of the last job this screen printed; a new job starts from them. */
    public static class SettingsCache {
        private static JobRecord last;

        public boolean hasValue() {
            return last != null;
        }

        public Supplier<JobRecord> getSupplier() {
            return () -> (JobRecord) last.clone();
        }

        void set(JobRecord record) {
            last = record;
        }
    }

    protected PrintJob2 printSettingsHolder;
    protected PrintSettingsFragment settingsFragment;
    protected PreviewFragment previewFragment;
    protected final SettingsController printController = new SettingsController();
    protected int printMode;
    protected FavoriteType jobType = FavoriteType.NONE;
    protected FileType fileType;
    protected final SettingsCache settingsCache = new SettingsCache();
    protected String screenTitle;
    protected ExternalStorageObserver storageObserver;

    protected abstract boolean isDocumentMode();

    protected abstract void initPrintJob();

    protected abstract void onPrepareView();

    protected abstract void setUpFragments();

    /** Reads the intent (and may replace it with one naming a print job); returns the print mode. */
    protected abstract int parseIntent();

    protected abstract void clearInPrintingFlag();

    public abstract void onClickPrintButton(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_setting);
        fileType = (FileType) getIntent().getSerializableExtra(EXTRA_FILE_TYPE);
        printMode = parseIntent();
        printSettingsHolder = PrintJobHelper.getPrintJobFromActivity(this);
        if (printSettingsHolder == null) {
            return;
        }
        if (fileType != null) {
            jobType = FavoriteType.fromSourceKind(fileType);
        } else {
            jobType = isDocumentMode() ? FavoriteType.PRINT_DOCUMENT : FavoriteType.PRINT_IMAGE;
        }
        onPrepareView();
        setUpFragments();
        if (!settingsCache.hasValue()) {
            initPrintJob();
        } else if (settingsFragment != null) {
            settingsFragment.setSettings(printSettingsHolder.getJobSettings());
            printController.applyPrintSettings(printSettingsHolder.getJobSettings(), jobType);
        }
    }

    @Override
    public void onSettingChanged(PrintSettings3 settings) {
        printController.applyPrintSettings(settings, jobType);
        if (previewFragment != null) {
            previewFragment.showDocument(printSettingsHolder);
        }
    }

    protected void startPrinting(int mode) {
        PrinterInfo2 printer = PrinterManager.getInstance().getCurrentPrinter();
        if (printer == null) {
            PrintUtil.showSimpleAlertDialog(this, null, getString(R.string.err_no_current_printer),
                    "err_no_current_printer", true, null, null);
            return;
        }
        settingsCache.set(printSettingsHolder.getJobSettings());
        Intent intent = new Intent(this, InPrintingActivity.class);
        intent.putExtra("printJobID", getIntent().getIntExtra("printJobID", 0));
        intent.putExtra("printMode", mode);
        intent.putExtra(InPrintingActivity.extraIsImagePrinting,
                printSettingsHolder.getContentType() == DocumentType.IMAGE);
        intent.putExtra(InPrintingActivity.extraPrinterParameter, printer);
        getIntent().putExtra(InPrintingActivity.EXTRA_IN_PRINTING, true);
        startActivityForResult(intent, REQUEST_PRINT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PRINT) {
            ((PrintUtilApp) getApplication()).getUtility().logResult(printSettingsHolder, resultCode);
            clearInPrintingFlag();
        }
    }
}
