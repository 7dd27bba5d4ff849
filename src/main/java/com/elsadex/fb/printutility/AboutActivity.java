package com.elsadex.fb.printutility;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.elsadex.fb.prt.PrintUtility.R;

import app.analytics.EventLogger;
import app.container.PrintUtilApp;
import app.util.PrintUtil;

/**
 * Activity to handle the 'about' screen of the activity
 *
 */
public class AboutActivity extends AppCompatActivity {

    private static final int[][] columnWidthsA = { {125, 185, 245},{205, 345, 457} };
	private static final int[][] columnWidthsB = { {87, 150, 206},{47, 70, 101} };
	private static final int[] rowHeights = { 23, 27, 29 };
    private static final int[][] columnWidthsC = { {175, 300, 412},{95, 140, 200} };
    private static final int[] rowHeightsB = { 17, 23, 23 };


	/**
     * Obtains the build number of the application
     */
    private String getBuildNumber() {
        // Returns a fixed string, which onCreate formats into the build number line.
        return "202504240940";
    }


    /**
     * Shows the invalid-code alert. Its button listener calls showSupportCodeDialog with the same
     * fragment manager, so pressing it starts a new code entry. It is static so the nested
     * fragment can call it without an activity instance.
     */
    private static void buildInvalidCodeDialog(final FragmentManager fragmentManager,
                                               final Context context) {
    	
        PrintUtil.showSimpleAlertDialog(context, null, context.getString(R.string.dlg_about_err_invalidSupportCode), "dlg_about_err_invalidSupportCode", false,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        showSupportCodeDialog(fragmentManager);
                    }
                }, null
        );
    }


    /**
     * A new SupportCodeDialogFragment is created on each call. The isDestroyed check means nothing
     * is shown once the fragment manager's host is gone, for example when the alert button is
     * pressed after the activity has closed.
     */
    private static void showSupportCodeDialog(final FragmentManager fragmentManager) {
        final DialogFragment dialogFragment = new SupportCodeDialogFragment();
        if (!fragmentManager.isDestroyed()) {
            dialogFragment.show(fragmentManager, "support_code_fragment");
        }
    }



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        // enable to support back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set title text
        final String version_title = String.format(getString(R.string.version_title), "3.4.30");
        final String copyright_title = getString(R.string.copyright_title);
        // The version and build strings are format templates, each filled with a single argument.
        final String build_number_title = String.format(getString(R.string.build_number_title), getBuildNumber());

        final TextView version_txt = (TextView) findViewById(R.id.version_txt_number);
        final TextView copyright_txt = (TextView) findViewById(R.id.copyright_text);
        final TextView build_txt = (TextView) findViewById(R.id.about_build_number);

        version_txt.setText(version_title);
        copyright_txt.setText(copyright_title);
        build_txt.setText(build_number_title);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ID 10 is the value matched in onOptionsItemSelected; group and order are both 0.
        menu.add(0, 10, 0, R.string.act_about_msg_sendJobLog);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean bool;
        switch (item.getItemId()) {
            case 10:
            	final PrintUtilApp app = (PrintUtilApp) getApplication();
            	// Job settings are logged before the prompt opens, so this happens even if the
            	// user then cancels the code entry.
            	app.getUtility().logJobSetting();
                //show send job log dialog
                showSupportCodeDialog(getFragmentManager());
                bool = true;
                break;

            case android.R.id.home:
                // Up navigation goes to the parent activity declared for this activity.
                NavUtils.navigateUpFromSameTask(AboutActivity.this);
                bool = true;
                break;

            default:
                bool = super.onOptionsItemSelected(item);
                break;
        }
        return bool;
    }





    /**
     * The class is public static so the framework can recreate the dialog through its no-argument
     * constructor.
     */
    public static class SupportCodeDialogFragment extends DialogFragment {

        /**
         * This field is set in onCreateDialog, and the positive listener reads its text when OK is
         * pressed.
         */
        EditText pinCode = null;

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);

            final PrintUtilApp app = (PrintUtilApp) getActivity().getApplication();
        	final EventLogger eventLogger = app.getUtility();

            this.pinCode = new EditText(getActivity());
            this.pinCode.setSingleLine(true);
            // The password variation hides the typed characters.
            pinCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pinCode.setTextColor(getActivity().getResources().getColor(R.color.TXD_P));
            final DialogInterface.OnClickListener listenerPositive = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog,
                                    final  int id) {
                    final Editable input = SupportCodeDialogFragment.this.pinCode.getEditableText();
                    // Only an exact match of the whole entered text opens the job log screen. Any
                    // other text, including an empty field, leads to the invalid-code alert and a
                    // false result being logged.
                    if (input.toString().equals("1962")) {
                        final Intent intent = new Intent(SupportCodeDialogFragment.this.getActivity(),
                               SendLogJobActivity.class);
                        startActivity(intent);
                        eventLogger.logJobPincode(true);
                    
                    } else {
                        buildInvalidCodeDialog(getFragmentManager(), getActivity());
                        eventLogger.logJobPincode(false);
                    }
                }
            };
            final DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog,
                                    final int id) {
                    eventLogger.logPincodeCancel();
                }
            };

            builder.setMessage(R.string.dlg_about_msg_enterSupportCode)
                    .setCancelable(true)
                    .setView(this.pinCode)
                    .setPositiveButton(android.R.string.ok, listenerPositive)
                    .setNegativeButton(android.R.string.cancel, listenerNegative);
            final AlertDialog alertDialog = builder.create();
            // Touching outside does not dismiss the dialog, but setCancelable(true) still lets the
            // back key cancel it. A back-key cancel does not run listenerNegative, so
            // logPincodeCancel is logged only for the Cancel button.
            alertDialog.setCanceledOnTouchOutside(false);
            return alertDialog;
        }
    }
}
