package com.elsadex.fb.printutility.pui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.copy.BaseDialogActivity;
import app.store.JobDatabase;

import com.elsadex.fb.printutility.LicenseActivity;
import com.elsadex.fb.printutility.MainActivity;
import com.elsadex.fb.printutility.ui.scan.ScanSettingActivity;
import com.elsadex.fb.prt.PrintUtility.R;

import device.standin.StandInDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Scan-to-e-mail favourites saved from the job's screen (a name can't be empty or taken twice, nor
 * more than thirty kept),
 * listed by new screens (as after a restart), one opened with its settings, one deleted; the EULA's
 * agreement prunes the kinds that can't be kept. Copy, fax, scan-to-phone and mailbox favourites
 * are saved, reopened and updated, and the copy and mailbox ones run on the stand-in MFP (registered at 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /** Picks the item of the screen's own options menu. */
    private static void pick(Activity screen, int id) {
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        screen.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(id));
        screen.onOptionsItemSelected(menu.findItem(id));
        CopyFaxScreensTest.settle();
    }

    /** Saves the scan-to-e-mail screen's settings through its "save as favourite" menu. */
    private static void save(String name, String address) {
        ScanToEmailActivity mail = Robolectric.buildActivity(ScanToEmailActivity.class).setup().get();
        ((EditText) mail.findViewById(R.id.mail_edt_address)).setText(address);
        save(mail, name);
    }

    /** Saves the screen's settings under the name through its "save as favourite" menu. */
    private static void save(Activity job, String name) {
        pick(job, R.id.common_btn_favorite);
        Intent intent = shadowOf(job).getNextStartedActivity();
        FavoriteSaveActivity screen = Robolectric.buildActivity(FavoriteSaveActivity.class, intent).setup().get();
        EditText nameEdit = screen.findViewById(R.id.favorite_edt_name);
        Button ok = screen.findViewById(R.id.favorite_btn_Right);
        nameEdit.setText("");
        assertFalse(ok.isEnabled());
        nameEdit.setText(name);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The favourites list as the user opens it from the start: home (its EULA agreed to), then the tile. */
    private static ListView openList() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        if (next != null && LicenseActivity.class.getName().equals(next.getComponent().getClassName())) {
            Robolectric.buildActivity(LicenseActivity.class, next).setup().get().onClickAgreeButton(null);
        }
        home.onMenuClick(null, R.drawable.service_favorite);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(FavoriteListActivity.class, intent).setup().get().findViewById(R.id.favorite_lst_list);
    }

    /** Opens the listed favourite from the favourites list, as the user does from the start. */
    private static BaseDialogActivity reopen(String name, Class<? extends BaseDialogActivity> screen) {
        ListView list = openList();
        shadowOf(list).performItemClick(positionOf(list, name));
        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        BaseDialogActivity job = Robolectric.buildActivity(screen, opened).setup().get();
        CopyFaxScreensTest.settle();
        assertEquals(name, job.getSupportActionBar().getTitle());
        return job;
    }

    /** The settings rows that the screen shows. */
    private static List<Object> rows(Activity screen) {
        ListView list = screen.findViewById(screen instanceof ScanSettingActivity ? R.id.scan_setting_list : R.id.common_lst_parameter);
        shadowOf(list).populateItems();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** Picks the value of the scan-to-phone screen's row. */
    private static void chooseScan(Activity scan, int row, int value) {
        shadowOf((ListView) scan.findViewById(R.id.scan_setting_list)).performItemClick(row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, value, value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int positionOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void twoSavedAreListedAfterARestartOneOpensWithItsSettingsAndOneIsDeleted() {
        save("Office", "alice@example.com");
        save("Home", "bob@example.com");
        save("Office", "carol@example.com");
        TextView refused = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Msg_ErrorFavoriteNameRepeated),
                refused.getText().toString());

        ListView list = openList();
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(positionOf(list, "Office"));
        Intent opened = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        ScanToEmailActivity mail = Robolectric.buildActivity(ScanToEmailActivity.class, opened).setup().get();
        assertEquals("alice@example.com", ((EditText) mail.findViewById(R.id.mail_edt_address)).getText().toString());
        assertEquals("Office", mail.getSupportActionBar().getTitle());
        Menu menu = new PopupMenu(mail, mail.getWindow().getDecorView()).getMenu();
        mail.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.common_btn_favoriteOverwrite));

        list.getOnItemLongClickListener().onItemLongClick(list, null, positionOf(list, "Home"), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, openList().getAdapter().getCount());
    }

    @Test
    public void copyFaxScanToPhoneAndMailboxFavouritesAreSavedReopenedUpdatedAndTheCopyAndMailboxOnesRun() throws Exception {
        StandInDevice device = CopyFaxScreensTest.startDevice();
        try {
            CopyActivity copy = CopyFaxScreensTest.openTile(R.drawable.service_copy, CopyActivity.class);
            CopyFaxScreensTest.setCopies(copy, "3");
            CopyFaxScreensTest.choose(copy, 3, 2); // duplex to duplex
            FaxActivity fax = CopyFaxScreensTest.openTile(R.drawable.service_fax, FaxActivity.class);
            CopyFaxScreensTest.choose(fax, 0, 1); // Fine (200 dpi)
            ((EditText) fax.findViewById(R.id.fax_edt_number)).setText("0312345678");
            ScanSettingActivity scan = CopyFaxScreensTest.openTile(R.drawable.scan, ScanSettingActivity.class);
            chooseScan(scan, 2, 1); // greyscale
            ScanToMailBoxActivity box = CopyFaxScreensTest.openTile(R.drawable.service_scan_to_mb, ScanToMailBoxActivity.class);
            ((EditText) box.findViewById(R.id.mb_edt_number)).setText("7");
            ((EditText) box.findViewById(R.id.mb_edt_password)).setText("1234");
            BaseDialogActivity[] screens = { copy, fax, scan, box };
            String[] names = { "Copy", "Fax", "Scan", "Mailbox" };
            for (int i = 0; i < screens.length; i++) {
                List<Object> chosen = rows(screens[i]);
                save(screens[i], names[i]);
                // Reset: the kind's next screen opens with the defaults.
                pick(screens[i], R.id.common_btn_reset);
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                assertEquals(chosen, rows(screens[i] = reopen(names[i], screens[i].getClass())));
            }
            assertEquals(4, openList().getAdapter().getCount());
            assertEquals("0312345678", ((EditText) screens[1].findViewById(R.id.fax_edt_number)).getText().toString());
            assertEquals("7", ((EditText) screens[3].findViewById(R.id.mb_edt_number)).getText().toString());
            assertEquals("1234", ((EditText) screens[3].findViewById(R.id.mb_edt_password)).getText().toString());

            CopyFaxScreensTest.choose(screens[0], 1, 1); // black and white
            ((EditText) screens[1].findViewById(R.id.fax_edt_number)).setText("0698765432");
            chooseScan(screens[2], 4, 0); // the lowest resolution
            ((EditText) screens[3].findViewById(R.id.mb_edt_number)).setText("12");
            for (int i = 0; i < screens.length; i++) {
                List<Object> chosen = rows(screens[i]);
                pick(screens[i], R.id.common_btn_favoriteOverwrite);
                assertEquals(screens[i].getString(R.string.favorite_update_success), CopyFaxScreensTest.latestMessage());
                assertEquals(chosen, rows(screens[i] = reopen(names[i], screens[i].getClass())));
            }
            assertEquals("0698765432", ((EditText) screens[1].findViewById(R.id.fax_edt_number)).getText().toString());
            assertEquals("12", ((EditText) screens[3].findViewById(R.id.mb_edt_number)).getText().toString());

            screens[0].findViewById(R.id.copy_btn_start).performClick();
            String done = copy.getString(R.string.job_complete_message);
            assertEquals(done, CopyFaxScreensTest.runJob(screens[0], done));
            String request = device.jobs().get(0).controlText();
            assertTrue(request, request.contains("<jt:Copies>3</jt:Copies>"));
            assertTrue(request, request.contains("<jt:Plex>Duplex</jt:Plex>"));
            assertTrue(request, request.contains("<jt:ColorMode>BlackAndWhite</jt:ColorMode>"));

            screens[3].findViewById(R.id.mb_btn_start).performClick();
            assertEquals(done, CopyFaxScreensTest.runJob(screens[3], done));
            request = device.jobs().get(1).controlText();
            assertTrue(request, request.contains("<jt:BoxIdentifier>12</jt:BoxIdentifier>"));
            assertTrue(request, request.contains(">1234<"));
        } finally {
            device.stop();
        }
    }

    /** Adds rows to the job database's favourites, as the given select lists them. */
    private static void copyFavorites(String select) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("vnm.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("insert into favorite(datatype, appdata) " + select);
        }
    }

    @Test
    public void noMoreThanThirtyCanBeSaved() {
        save("Office", "alice@example.com");
        for (int rows = 1; rows < 30; rows++) {
            copyFavorites("select datatype, appdata from favorite limit 1");
        }
        save("Home", "bob@example.com");
        TextView refused = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Msg_ErrorFavoriteNumUpperLimit),
                refused.getText().toString());
    }

    @Test
    public void agreeingToTheEulaPrunesTheKindsThatCantBeKept() {
        Context context = RuntimeEnvironment.getApplication();
        save("Office", "alice@example.com");
        // A private charge print favourite (kind 10), as an earlier version could have stored it.
        copyFavorites("select 10, appdata from favorite");
        // The first start's EULA is agreed to on the way to the list.
        assertEquals("Office", ((Map<?, ?>) openList().getAdapter().getItem(0)).get("name"));
        try (JobDatabase db = new JobDatabase(context)) {
            db.openDefault();
            assertEquals(1, db.countFavorites());
        }
    }

    @Test
    public void resettingAFavouriteThatIsGoneLeavesTheDatabaseOpen() {
        try (JobDatabase db = new JobDatabase(RuntimeEnvironment.getApplication())) {
            db.openDefault();
            db.resetFavoriteSettings(1);
            assertEquals(0, db.countFavorites());
        }
    }
}
