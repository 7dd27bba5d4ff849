package com.elsadex.fb.printutility.pui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.favorite.FavoriteType;

import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Two scan-to-e-mail favourites saved, listed by name, one deleted; an empty name can't be saved. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private void save(String name) {
        LayoutSettings settings = new LayoutSettings();
        settings.setProfile("alice@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteSaveActivity.class)
                .putExtra("param", settings).putExtra("jobType", FavoriteType.SCAN_TO_MAIL);
        FavoriteSaveActivity screen = Robolectric.buildActivity(FavoriteSaveActivity.class, intent).setup().get();
        EditText nameEdit = screen.findViewById(R.id.favorite_edt_name);
        Button ok = screen.findViewById(R.id.favorite_btn_Right);
        nameEdit.setText("");
        assertFalse(ok.isEnabled());
        nameEdit.setText(name);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(FavoriteListActivity screen) {
        return screen.findViewById(R.id.favorite_lst_list);
    }

    @Test
    public void twoSavedAreListedAndOneIsDeleted() {
        save("Office");
        save("Home");
        FavoriteListActivity screen = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        ListView listView = list(screen);
        assertEquals(2, listView.getAdapter().getCount());

        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listView.getAdapter().getCount());
    }
}
