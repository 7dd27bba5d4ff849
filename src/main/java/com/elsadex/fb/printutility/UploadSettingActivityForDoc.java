package com.elsadex.fb.printutility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.elsadex.fb.printutility.ipm.IPMUploadActivity;
import com.elsadex.fb.printutility.ipm.IPMUploaderInfoReceivingActivity;
import com.elsadex.fb.printutility.parameter.job.JobParameter;
import com.elsadex.fb.printutility.settings.SourceType;
import com.elsadex.fb.prt.PrintUtility.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.copy.BaseDialogActivity;
import app.util.PrintUtil;
import print.authority.PrintOptions;
import print.authority.PrintRequest;

/**
 * Cloud upload of a shared document: fetches the uploader's settings from the cloud screen, shows
 * them in UploadParameterFragment for editing, and hands the file with the edited options to the
 * upload screen.
 */
public class UploadSettingActivityForDoc extends BaseDialogActivity implements UploadParameterFragment.ParameterChangeListener {
    private static final String TAG = "UploadSettingActivityForDoc";
    static final int REQUEST_UPLOADER_INFO = 1;
    static final int REQUEST_UPLOAD = 2;

    private JobParameter jobParameter;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_setting);
        findViewById(R.id.upload_btn_upload).setOnClickListener(view -> upload());

        filePath = copyDocument(getIntent());
        if (filePath == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            startActivityForResult(IPMUploaderInfoReceivingActivity.createIntent(this), REQUEST_UPLOADER_INFO);
        }
    }

    /** The shared document copied into the cache, as the upload takes a file path. */
    private String copyDocument(Intent intent) {
        Uri uri = Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getData() : intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            return null;
        }
        File folder = new File(getCacheDir(), MainActivity.EXTRA_PRINT);
        folder.mkdirs();
        try {
            File copy = PrintUtil.copyUriToFile(this, uri, folder);
            return copy == null ? null : copy.getPath();
        } catch (IOException e) {
            Log.e(TAG, "can't read the shared document", e);
            return null;
        }
    }

    private void showParameters(PrintRequest uploaderInfo) {
        jobParameter = new JobParameter.JobParameterBuilder()
                .setContext(this)
                .setPrintDefaultType(SourceType.Document)
                .fromIpmJob(uploaderInfo)
                .setFileNameValue(new File(filePath).getName())
                .build();
        UploadParameterFragment fragment = new UploadParameterFragment();
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_KEY_MENU_UPLOAD_PARAMETER", jobParameter);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.upload_frame_parameter, fragment).commitNow();
    }

    private void upload() {
        if (jobParameter == null) {
            return;
        }
        Intent intent = IPMUploadActivity.createIntent(this);
        intent.putExtra("KEY_BUNDLE_UPLOAD_PARAMETER", new PrintOptions(jobParameter));
        intent.putExtra("KEY_BUNDLE_UPLOAD_FILEPATH", filePath);
        startActivityForResult(intent, REQUEST_UPLOAD);
    }

    @Override
    public void onParameterChanged(JobParameter jobParameter) {
        this.jobParameter = jobParameter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPLOADER_INFO) {
            ArrayList<PrintRequest> infos = data == null ? null : data.getParcelableArrayListExtra("KEY_BUNDLE_UPLOADER_INFO");
            if (resultCode != Activity.RESULT_OK || infos == null || infos.isEmpty()) {
                finish();
                return;
            }
            showParameters(infos.get(0));
        } else if (requestCode == REQUEST_UPLOAD && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
