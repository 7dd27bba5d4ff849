/*
 * Prepares and starts printing for a document that arrives through a send, print, view or main
 * intent. parseIntent turns the incoming intent into a print intent and returns the print mode.
 * setUpFragments attaches the preview and settings fragments, reusing any already registered under
 * their tags. The print button goes through a Wi-Fi check and, for XDW and XBD content, an
 * optional warning before startPrinting runs. startPrinting and the back key both let the preview
 * fragment finish an update before they continue. The preview status reported through onStatus is
 * kept in fields and survives recreation through the saved instance state.
 */
package com.elsadex.fb.printutility;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.prefs.AppPreferences;
import app.util.PrintUtil;

import app.container.ExternalStorageObserver;
import app.container.IntentActions;
import app.container.PrintCallback;
import app.container.PrintJobHelper;
import app.container.PrintUtilApp;

import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.printutility.settings.SourceType;
import com.elsadex.fb.prt.PrintUtility.R;

import document.DocumentType;
import dialog.DialogHelper2;
import message.MessageDialog;

import java.io.File;
import java.io.IOException;

public class PrintActivityForDoc extends PrintSettingActivity implements DialogInterface.OnClickListener, PrintCallback {

    /**
     * Tag used for the Log.d calls in parseIntent.
     */
    private String logTag = "PrintActivityForDoc";

    /**
     * These three fields are set only by onStatus, written out in onSaveInstanceState and read
     * back in onCreate.
     */
    private String printFilePath = null;
    private String previewFolderPath = null;
    private boolean isReferenceDir = false;

    /**
     * When a preview fragment is attached, it shows the canceling message and the activity
     * finishes only in its completion callback. Without a preview fragment, the default back
     * handling runs at once.
     */
    private void cancelPreview() {
        PreviewFragment childFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_PREVIEW");

        if(childFragment != null) {
            childFragment.updateChildPreview(new PrintPreviewFragment.OnCompleteListener2() {
                @Override
                public void onComplete() {
                    finish();
                }
                },getString(R.string.csh_msg_canceling));

        } else {
            // This calls super directly because this class's onBackPressed routes here, so calling
            // onBackPressed() would recurse.
            super.onBackPressed();
        }
    }

    private void confirmWysiwygWarning() {
        // The flag becomes true once the user picks the "always OK" button, which is handled in
        // onClick, so the dialog is then skipped for good.
        if (AppPreferences.get(AppPreferences.wysiwygWarningKey, false)) {
            startPrinting(printMode);

        } else {
            // The activity is the listener for all three buttons; onClick decides between going
            // back, printing once, or remembering the choice and printing.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.wrn_xdw_wysiwyg)
                    .setTitle(R.string.wrn_title)
                    .setPositiveButton(android.R.string.ok, this)
                    .setNeutralButton(R.string.always_ok, this)
                    .setNegativeButton(R.string.back, this)
                    .create()
                    .show();
            ((PrintUtilApp)getApplication()).getUtility().logQuery("wrn_xdw_wysiwyg");
        }
    }
    private void finishTask(DialogInterface dialog) {
        // finishAndRemoveTask also takes the task off the recent-apps list; the dialog argument is
        // not used.
        finishAndRemoveTask();
    }

    private void startPrintCheck() {
        // Printing needs Wi-Fi; without it the settings dialog is shown and nothing is printed.
        if (! PrintUtil.isWifiEnabled(this)) {
            PrintUtil.showWifiSettingsDialog(this);
            return;
        }

        DocumentType type = printSettingsHolder.getContentType();

        // Only XDW and XBD content gets the WYSIWYG warning; every other type prints directly.
        if (type == DocumentType.XDW || type == DocumentType.XBD) {
            confirmWysiwygWarning();
        } else {
            startPrinting(printMode);
        }
    }
    @Override
    protected boolean isDocumentMode() {
        return true;
    }

    @Override
    protected void initPrintJob() {
        // The new document settings object is handed to the holder, the settings fragment and the
        // controller, so all three refer to the same instance.
        PrintSettings3 newSettings = new PrintSettings3(SourceType.Document, this);
        printSettingsHolder.setJobSettings(newSettings);
        settingsFragment.setSettings(newSettings);
        printController.applyPrintSettings(newSettings, jobType);
    }

    @Override
    public void onPageDone(int pageNumber) {
        // The page number is ignored; any call shows the secure-preview error, and OK closes the
        // whole task.
        new DialogHelper2.AlertBuilder(this)
                .setTitle(R.string.err_title)
                .setMessage(R.string.err_secure_preview)
                .setPositiveListener(which -> finishTask(which))
                .show();

    }

    @Override
    public void onComplete() {
        finish();
    }

    @Override
    protected void onPrepareView() {
    }

    @Override
    protected void setUpFragments() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Fragments are looked up by tag before being created, because after recreation the
        // fragment manager restores them and adding new ones would duplicate them.
        previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_PREVIEW");
        if (previewFragment == null) {
            previewFragment = new PreviewFragment();
            Bundle args = new Bundle();
            previewFragment.setCachedDocument(printSettingsHolder);
            args.putBoolean("KEY_PREVIEW_MODE_TYPE", false);
            previewFragment.setArguments(args);
            ft.add(R.id.layout_preview_fragment, previewFragment, "TAG_FRAGMENT_PREVIEW");
        }

        settingsFragment = (PrintSettingsFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SETTING");
        // The settings fragment is built only when a settings holder exists. It receives the job
        // type and the result of job.clone(), which must be a PrintSettings3 for the cast to
        // succeed.
        if (settingsFragment == null && printSettingsHolder != null) {
            settingsFragment = new PrintSettingsFragment();
            Bundle args = new Bundle();
            JobRecord job = printSettingsHolder.getJobSettings();

            args.putSerializable(PrintSettingsFragment.jobTypeKey, jobType);
            args.putBoolean("BUNDLE_BOOLEAN_STORE_PREVIOUS_SETTINGS", true);
            args.putSerializable(PrintSettingsFragment.printParameterKey, (PrintSettings3)job.clone());

            settingsFragment.setArguments(args);

            ft.add(R.id.layout_setting_fragment, settingsFragment, "TAG_FRAGMENT_SETTING");
        }

        // One commit covers both adds, and it runs even when both fragments were already present.
        ft.commit();
        TextView titleTv = findViewById(R.id.common_txt_settingTitle);
        titleTv.setText(R.string.print_settings);
    }

    @Override
    public void onErrorCode(int code) {

    }

    @Override
    @TargetApi(19)
    protected int parseIntent() {
        Log.d(logTag, "setUpFromIntent for doc");

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        Log.d(logTag, "Action : " + action);

        if (!PrintUtil.isSupportedIntent(this, intent, PrintUtil.FileSupportLevel.SUPPORT_DOCUMENT_FILES)) {
            String msg = getString(R.string.msg_file_acceptable) + "\n"
                            + getString(R.string.acceptable_images) + "\n"
                            + getString(R.string.acceptable_documents);
            new MessageDialog(this,msg).show();
            if (fileType == null) {
                Uri uri;
                // VIEW intents carry the file in the data field; other actions carry it in
                // EXTRA_STREAM.
                if (Intent.ACTION_VIEW.equals(action)) {
                    uri = intent.getData();
                } else {
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                }

                if (uri != null) {
                    if(uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                        fileType = PrintUtil.getFileTypeByExtension(uri.getPath());
                    } else {
                        fileType = PrintUtil.getFileTypeOfUri(uri);
                    }
                }
            }
            return printMode;
        }

        int modeToBeReturned = 2;
        // Shared or sent for printing from another app
        if (Intent.ACTION_SEND.equals(action)
                || IntentActions.getPrintAction(this).equals(action)) {
            // The sender may request a mode through the extra; if it is absent, the mode stays 2.
            modeToBeReturned = intent.getIntExtra(IntentActions.getExtraRequestModeKey(this), 2);

            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            if (uri != null) {
                if(uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                    if (fileType == null) {
                        fileType = PrintUtil.getFileTypeByExtension(uri.getPath());
                    }
                    AppPreferences.putString(AppPreferences.printFilePathKey, uri.getPath());
                } else {
                    AppPreferences.putString(AppPreferences.printFilePathKey, null);
                }

                // The MIME type can be null, so it is converted to a string before logging.
                Log.d("test-Print", String.valueOf(type));
                if (fileType == null) {
                    fileType = PrintUtil.getFileTypeOfUri(uri);
                }

                // Cached settings are reused when present; otherwise fresh document settings are
                // built.
                PrintSettings3 printSettings = (settingsCache.hasValue())
                        ? (PrintSettings3) settingsCache.getSupplier().get()
                        : new PrintSettings3(SourceType.Document, this);

                // The current intent is replaced by a print intent aimed at this activity,
                // carrying the requested mode. If no intent can be built, the activity finishes.
                Intent newIntent = PrintJobHelper.createPrintIntent(this, PrintActivityForDoc.class,
                        printSettings, uri, type);
                if (newIntent != null) {
                    newIntent.putExtra(IntentActions.getExtraRequestModeKey(this), modeToBeReturned);
                    setIntent(newIntent);
                } else {
                    finish();
                }
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            // File opened from another app: copy it to the cache first
            Uri uri = intent.getData();
            try {
                // The viewed content is copied into the external cache under the fixed name
                // MainActivity.EXTRA_PRINT, so every VIEW intent targets the same path.
                File printFile = new File(getExternalCacheDir(), MainActivity.EXTRA_PRINT);
                printFile = PrintUtil.copyUriToFile(this, uri, printFile);

                if (fileType == null) {
                    fileType = PrintUtil.getFileTypeByExtension(printFile.getPath());
                }
                AppPreferences.putString(AppPreferences.printFilePathKey, printFile.getPath());

                Intent newIntent = PrintJobHelper.createPrintIntent(this, PrintActivityForDoc.class,
                        new PrintSettings3(SourceType.Document, this), uri, type);
                if (newIntent != null) {
                    // VIEW intents always use mode 2; no mode extra is read for them.
                    newIntent.putExtra(IntentActions.getExtraRequestModeKey(this), 2);
                    setIntent(newIntent);
                } else {
                    finish();
                }
            } catch (IOException e) {
                // If the copy fails, the stack trace is printed, the intent is left unchanged and
                // mode 2 is still returned.
                e.printStackTrace();
            }
        } else if (Intent.ACTION_MAIN.equals(action)) {
            // A MAIN launch keeps its own intent as it is.
            setIntent(intent);
        }

        return modeToBeReturned;
    }

    @Override
    public void onStatus(String printFilePath, String previewFolderPath, boolean isReferenceDir) {
        this.printFilePath = printFilePath;
        this.previewFolderPath = previewFolderPath;
        this.isReferenceDir = isReferenceDir;
    }

    @Override
    protected void clearInPrintingFlag() {
        // The flag on the stored intent is set to false, so later reads of getIntent() see that
        // printing is no longer under way.
        Intent intent = getIntent();
        intent.putExtra(InPrintingActivity.EXTRA_IN_PRINTING, false);
        setIntent(intent);
    }

    @Override
    protected void startPrinting(int mode) {
        // When a preview fragment exists, it first builds the printing image while showing an
        // indicator message. The superclass print starts only in its completion callback; without
        // a preview fragment it starts at once.
        Fragment childFragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_PREVIEW");
        if(childFragment != null) {
            ((PreviewFragment) childFragment).updateChildPreview(new PrintPreviewFragment.OnCompleteListener2() {
                @Override
                public void onComplete() {
                    // The qualified super call is needed to reach the superclass method from
                    // inside the anonymous listener.
                    PrintActivityForDoc.super.startPrinting(mode);
                }
            },getString(R.string.indicator_make_printingimage));
        } else {
            super.startPrinting(mode);
        }
    }

    @Override
    public void onBackPressed() {
        cancelPreview();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // "Back" closes the dialog without printing.
                return;

            case DialogInterface.BUTTON_NEUTRAL:
                // "Always OK" stores the preference so the warning is skipped next time, then
                // falls through to print like OK.
                AppPreferences.put(AppPreferences.wysiwygWarningKey, true);
                // NOTE: No break, FALL THRU

            case DialogInterface.BUTTON_POSITIVE:
                startPrinting(printMode);

        }
    }

    @Override
    public void onClickPrintButton(View view) {
        startPrintCheck();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // screenTitle is assigned after super.onCreate has returned.
        screenTitle = "Print Document Preview ";
        // With neither a settings holder nor an intent action there is nothing to print, so the
        // activity closes before any more setup.
        if (printSettingsHolder == null && getIntent().getAction() == null) {
            finish();
            return;
        }

        if (storageObserver != null)
            storageObserver = new ExternalStorageObserver(this) {
                @Override
                protected void onStorageMounted() {
                }
            };

        if (savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState.
            printFilePath = savedInstanceState.getString("bundle_key_print_file_path");
            previewFolderPath = savedInstanceState.getString("bundle_key_preview_folder_path");
            isReferenceDir = savedInstanceState.getBoolean("bundle_key_is_reference_dir");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("bundle_key_is_reference_dir", isReferenceDir);
        outState.putString("bundle_key_print_file_path", printFilePath);
        outState.putString("bundle_key_preview_folder_path", previewFolderPath);
        super.onSaveInstanceState(outState);
    }
}
