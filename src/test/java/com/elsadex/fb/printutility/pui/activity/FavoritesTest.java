package com.elsadex.fb.printutility.pui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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

import app.store.JobDatabase;

import com.elsadex.fb.printutility.LicenseActivity;
import com.elsadex.fb.printutility.MainActivity;
import com.elsadex.fb.prt.PrintUtility.R;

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
 * agreement prunes the kinds that can't be kept.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /** Saves the scan-to-e-mail screen's settings through its "save as favourite" menu. */
    private static void save(String name, String address) {
        ScanToEmailActivity mail = Robolectric.buildActivity(ScanToEmailActivity.class).setup().get();
        ((EditText) mail.findViewById(R.id.mail_edt_address)).setText(address);
        shadowOf(mail).clickMenuItem(R.id.common_btn_favorite);
        Intent intent = shadowOf(mail).getNextStartedActivity();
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
}
