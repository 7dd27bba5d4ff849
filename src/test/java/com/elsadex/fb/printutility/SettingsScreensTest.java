package com.elsadex.fb.printutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.container.LogExporter;
import app.prefs.AppPreferences;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings and information screens, reached as the user reaches them: home, then the
 * settings menu (or the home-tiles menu), then a row. The classes are named by their strings, as
 * the start command names them, so that this test compiles apart from the application chain.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private static final String PKG = "com.elsadex.fb.printutility.";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    private static void acceptLicense() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(AppPreferences.acceptedVersionKey, version).commit();
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Activity home() throws Exception {
        acceptLicense();
        return start(new Intent().setClassName(RuntimeEnvironment.getApplication(), PKG + "MainActivity"));
    }

    /** Opens the screen that the menu item starts, as the user does from home. */
    private static Activity openFromMenu(Activity from, int itemId, String expected) throws Exception {
        shadowOf(from).clickMenuItem(itemId);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PKG + expected, next.getComponent().getClassName());
        return start(next);
    }

    /** The settings screen, opened from home as the user opens it. */
    static Activity settings() throws Exception {
        return openFromMenu(home(), 1, "ApplicationSettingActivity");
    }

    /** The position of the settings row with the given title. */
    private static int rowOf(ListView list, int titleRes) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Map<?, ?>) list.getAdapter().getItem(i)).get("item_resId").equals(titleRes)) {
                return i;
            }
        }
        throw new AssertionError("no row " + titleRes);
    }

    static Intent clickRow(Activity screen, int titleRes) {
        ListView list = screen.findViewById(R.id.setting_lst_list);
        int position = rowOf(list, titleRes);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        return (AlertDialog) dialog;
    }

    @Test
    public void eachSettingsRowOpensItsScreen() throws Exception {
        Activity settings = settings();
        Map<Integer, String> screens = new HashMap<>();
        screens.put(R.string.Str_User_ID, "AuthActivity");
        screens.put(R.string.OSSLicense_title, "OSSLicenseActivity");
        screens.put(R.string.SupportButton_Title, "SupportActivity");
        screens.put(R.string.str_end_user_license, "ApplicationSettingLicenseActivity");
        screens.put(R.string.Version_Title, "AboutActivity");
        screens.put(R.string.ipm_setting_title, "ipm.IPMFlutterActivity");
        for (Map.Entry<Integer, String> row : screens.entrySet()) {
            Intent next = clickRow(settings, row.getKey());
            assertEquals(PKG + row.getValue(), next.getComponent().getClassName());
            assertFalse(row.getValue(), start(next).isFinishing());
        }
        Intent privacy = clickRow(settings, R.string.Str_Privacy_Policy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(context.getString(R.string.Str_Privacy_Policy_URI), privacy.getDataString());
        Intent guide = clickRow(settings, R.string.setting_menu_user_guide);
        assertEquals(context.getString(R.string.setting_menu_user_guide_url), guide.getDataString());

        // The licence screens show their texts.
        Activity eula = start(clickRow(settings, R.string.str_end_user_license));
        assertTrue(((TextView) eula.findViewById(R.id.license_text)).getText().length() > 0);
        Activity oss = start(clickRow(settings, R.string.OSSLicense_title));
        assertTrue(((TextView) oss.findViewById(R.id.license_text)).getText().toString().contains("ZXing"));
    }

    @Test
    public void switchedSettingsStayForTheNextVisit() throws Exception {
        Activity settings = settings();
        ListView list = settings.findViewById(R.id.setting_lst_list);
        View fax = list.getAdapter().getView(rowOf(list, R.string.Str_Fax_Confirm_State), null, list);
        fax.findViewById(R.id.setting_layout_switch).performClick();

        // HTTPS: the second choice of the dialog.
        clickRow(settings, R.string.Str_HttpSetting_Title);
        ListView choices = latestDialog().getListView();
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);

        // Analytics: the agreement's box unticked, then OK.
        clickRow(settings, R.string.Str_GALogSetting);
        AlertDialog ga = latestDialog();
        ((CheckBox) ga.findViewById(R.id.sending_agreement_cb)).setChecked(false);
        ga.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity again = settings();
        ListView list2 = again.findViewById(R.id.setting_lst_list);
        View fax2 = list2.getAdapter().getView(rowOf(list2, R.string.Str_Fax_Confirm_State), null, list2);
        assertTrue(((Checkable) fax2.findViewById(R.id.common_swt_switch)).isChecked());
        View https = list2.getAdapter().getView(rowOf(list2, R.string.Str_HttpSetting_Title), null, list2);
        assertEquals(context.getString(R.string.Str_Https),
                ((TextView) https.findViewById(android.R.id.text2)).getText().toString());
        clickRow(again, R.string.Str_GALogSetting);
        assertFalse(((CheckBox) latestDialog().findViewById(R.id.sending_agreement_cb)).isChecked());
    }

    private Activity aboutWithCode(String code) throws Exception {
        Activity about = start(clickRow(settings(), R.string.Version_Title));
        shadowOf(about).clickMenuItem(10);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return about;
    }

    @Test
    public void theSupportCodeOpensTheLogScreenAndAWrongOneDoesNot() throws Exception {
        Activity about = aboutWithCode("1962");
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(PKG + "SendLogJobActivity", next.getComponent().getClassName());

        Activity wrong = aboutWithCode("1963");
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                context.getString(R.string.dlg_about_err_invalidSupportCode)));
    }

    @Test
    public void jobLogSavingTurnsOnForADay() throws Exception {
        Intent intent = new Intent().setClassName(context, PKG + "SendLogJobActivity");
        Activity log = start(intent);
        ((Checkable) log.findViewById(R.id.switch_sendLogJob_saveJob)).setChecked(true);

        assertTrue(LogExporter.isSendLogEnabled(context));
        long expiry = PreferenceManager.getDefaultSharedPreferences(context).getLong("save_job_expire_time", 0);
        long day = 24L * 60 * 60 * 1000;
        assertTrue(Math.abs(expiry - System.currentTimeMillis() - day) < 60_000);
        Activity again = start(intent);
        assertTrue(((Checkable) again.findViewById(R.id.switch_sendLogJob_saveJob)).isChecked());
        assertTrue(again.findViewById(R.id.btn_sendLogJob_send).isEnabled());

        ((Checkable) again.findViewById(R.id.switch_sendLogJob_saveJob)).setChecked(false);
        assertFalse(LogExporter.isSendLogEnabled(context));
        assertFalse(again.findViewById(R.id.btn_sendLogJob_send).isEnabled());
    }

    @Test
    public void aHiddenTileLeavesTheHomeScreen() throws Exception {
        Activity home = home();
        int tiles = ((RecyclerView) home.findViewById(R.id.main_rcv_menu)).getAdapter().getItemCount();
        Activity custom = openFromMenu(home, 2, "CustomUIActivity");
        ListView list = custom.findViewById(R.id.custom_ui_list);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount() && position < 0; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.custom_ui_switch).getVisibility() == View.VISIBLE
                    && ((Checkable) row.findViewById(R.id.custom_ui_switch)).isChecked()) {
                position = i;
                row.findViewById(R.id.custom_ui_layout_holder).performClick();
            }
        }
        assertTrue("a tile that can be hidden", position >= 0);

        Activity again = openFromMenu(home(), 2, "CustomUIActivity");
        ListView list2 = again.findViewById(R.id.custom_ui_list);
        assertFalse(((Checkable) list2.getAdapter().getView(position, null, list2)
                .findViewById(R.id.custom_ui_switch)).isChecked());
        assertEquals(tiles - 1, ((RecyclerView) home().findViewById(R.id.main_rcv_menu)).getAdapter().getItemCount());
    }

    @Test
    public void theEulaIsAskedUntilAcceptedAndDecliningLeavesTheApp() throws Exception {
        Activity main = start(new Intent().setClassName(context, PKG + "MainActivity"));
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PKG + "LicenseActivity", ask.getComponent().getClassName());
        Activity eula = start(ask);
        withText(eula.getWindow().getDecorView(), context.getString(R.string.item_no)).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eula).getResultCode());
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, new Intent());
        assertTrue(main.isFinishing());

        Activity eula2 = start(ask);
        withText(eula2.getWindow().getDecorView(), context.getString(R.string.btn_agree)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eula2).getResultCode());
        assertNull(shadowOf(start(new Intent().setClassName(context, PKG + "MainActivity"))).getNextStartedActivity());

        // An update asks again.
        AppPreferences.putString(AppPreferences.acceptedVersionKey, "0.9");
        Intent again = shadowOf(start(new Intent().setClassName(context, PKG + "MainActivity"))).getNextStartedActivity();
        assertEquals(PKG + "LicenseActivity", again.getComponent().getClassName());
    }
}
