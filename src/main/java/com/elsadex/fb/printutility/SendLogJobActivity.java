/*
 * Lets the user turn job-log saving on or off and send the saved logs as a zip file. The switch
 * and the send button start from LogExporter's stored setting, so sending is possible only while
 * saving is on. Turning the switch on persists the choice and sets an expiry; turning it off
 * persists it and deletes old logs; both choices are logged. Send builds a zip, asks for
 * confirmation while showing the file's size, and on confirmation shares it through ACTION_SEND.
 */
package com.elsadex.fb.printutility;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.elsadex.fb.prt.PrintUtility.R;

import java.io.File;

import app.analytics.EventLogger;
import app.container.LogExporter;
import app.container.PrintUtilApp;
import app.util.PrintUtil;

public class SendLogJobActivity extends AppCompatActivity {

    private void shareLogFile(File logFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("application/zip");
        // The file is shared as a URI from PrintUtil.getFileUri with the zip MIME type.
        intent.putExtra(Intent.EXTRA_STREAM, PrintUtil.getFileUri(this, logFile));

        // startActivity would throw ActivityNotFoundException if no app handled the intent, so an
        // error dialog is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // The read grant lets the receiving app open the shared URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            PrintUtil.showSimpleAlertDialog(this, null,
                    getString(R.string.dlg_support_err_cannotHandleZip),
                    "dlg_support_err_cannotHandleZip", false, null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_log_job);
        getSupportActionBar().setTitle(getString(R.string.act_about_msg_sendJobLog));
        setTitle(getString(R.string.act_about_msg_sendJobLog));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SwitchCompat saveJobSwitch = (SwitchCompat) findViewById(R.id.switch_sendLogJob_saveJob);
        Button sendButton = (Button) findViewById(R.id.btn_sendLogJob_send);
        EventLogger eventLogger = ((PrintUtilApp)getApplication()).getUtility();

        // One stored value sets both the switch and the button, so the button is enabled only
        // while log saving is on.
        boolean isChecked = LogExporter.isSendLogEnabled(this);
        saveJobSwitch.setChecked(isChecked);
        sendButton.setEnabled(isChecked);

        saveJobSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button state and the stored setting follow each toggle at once, before the
                // expiry is set or the old logs are deleted.
                sendButton.setEnabled(isChecked);
                LogExporter.setSendLogEnabled(SendLogJobActivity.this, isChecked);

                if (isChecked) {
                    LogExporter.setSaveJobExpiry(SendLogJobActivity.this);
                    eventLogger.logJobSave(true);
                } else {
                    LogExporter.deleteOldLogs(SendLogJobActivity.this);
                    eventLogger.logJobSave(false);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogExporter logExporter = new LogExporter();
                // createLogZip returns null on failure; that case shows the unexpected-error toast
                // and no dialog.
                File logFile = logExporter.createLogZip(SendLogJobActivity.this);

                // Both listeners stay null when no zip was built; they are only created for a real
                // file.
                DialogInterface.OnClickListener onPosListener = null;
                DialogInterface.OnClickListener onNegListener = null;
                if (logFile != null) {
                    onPosListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareLogFile(logFile);
                            eventLogger.logShareChoice(EventLogger.ShareChoice.Share);
                        }
                    };
                    onNegListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            eventLogger.logShareChoice(EventLogger.ShareChoice.Cancel);
                        }
                    };
                    // Integer division truncates the size: 1,500 bytes shows as 1 KB, and anything
                    // under 1,024 bytes shows as 0 KB.
                    long logFileSize = logFile.length() / 1024;
                    PrintUtil.showAlertDialog(SendLogJobActivity.this, null,
                                getString(R.string.dlg_support_msg_askSend) + "\n"
                                        + getString(R.string.dlg_support_msg_size) + logFileSize + "KB",
                                "dlg_support_msg_askSend", getString(R.string.btn_send), null,
                                true, onPosListener, onNegListener);
                } else {
                    Toast.makeText(SendLogJobActivity.this, getString(R.string.err_unexpected_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Up closes the screen and consumes the event; every other item goes to the default
            // handling.
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
