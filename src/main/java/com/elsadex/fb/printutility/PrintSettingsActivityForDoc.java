/*
 * Shows a settings screen that hosts a PrintSettingsFragment, with printJob as the fragment
 * argument and the Up button closing the screen. printJob is passed on as it is, so it is null
 * unless it was set before onCreate runs.
 */
package com.elsadex.fb.printutility;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.prt.PrintUtility.R;

public class PrintSettingsActivityForDoc extends AppCompatActivity {

    public PrintSettingsFragment settingsFragment = null;

    protected PrintSettings3 printJob = null;

    protected void setUpSettingsFragment() {
        if (settingsFragment == null) {
            settingsFragment = new PrintSettingsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PrintSettingsFragment.printParameterKey, printJob);
            settingsFragment.setArguments(bundle);
        }

        // The transaction runs only when no fragment is registered under the tag, so a fragment
        // restored after recreation is kept and not replaced.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Print_Doc_Setting_Preference");
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.print_prefs_list, settingsFragment, "Print_Doc_Setting_Preference").commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_settings_activity_for_doc);
        getSupportActionBar().setTitle(getString(R.string.other_settings));
        setTitle(getString(R.string.other_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setUpSettingsFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so every menu selection is consumed whether or not it was
        // Up.
        return true;
    }
}
