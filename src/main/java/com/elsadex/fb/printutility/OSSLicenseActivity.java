package com.elsadex.fb.printutility;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.elsadex.fb.prt.PrintUtility.R;

import app.util.PrintUtil;

/**
 * Shows the licences of the open source software that the app uses (raw/oss_licenses).
 */
public class OSSLicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_setting_license);
        setTitle(getString(R.string.OSSLicense_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String text = PrintUtil.readRawResource(R.raw.oss_licenses, this);
        ((TextView) findViewById(R.id.license_text))
                .setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
