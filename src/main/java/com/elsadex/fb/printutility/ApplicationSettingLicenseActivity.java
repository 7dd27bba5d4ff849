/*
 * Shows the end user license text, read from a raw HTML resource, on a screen whose Up button
 * closes it.
 */
package com.elsadex.fb.printutility;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.elsadex.fb.prt.PrintUtility.R;

import app.util.PrintUtil;

public class ApplicationSettingLicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_setting_license);
        setTitle(getString(R.string.str_end_user_license));
        enableHomeUp();
    	loadLicenseText();
    }

    private void enableHomeUp() {
        final ActionBar actionBar = getSupportActionBar();
        // Up is enabled only when an action bar is present; otherwise the method returns without
        // changes.
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    
    private void loadLicenseText() {
        final String rulesText = PrintUtil.readRawResource(R.raw.license, this);
        final TextView textView = (TextView) findViewById(R.id.license_text);
        // Legacy HTML mode renders the markup in the raw license text.
        textView.setText(HtmlCompat.fromHtml(rulesText, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        
        if(id == android.R.id.home) {
        	finish();
            // Returning true consumes the Up event after the screen is finished.
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }   
}
