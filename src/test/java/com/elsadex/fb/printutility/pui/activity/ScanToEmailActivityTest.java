package com.elsadex.fb.printutility.pui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The scan-to-e-mail screen refuses an address without "@" and hands a good one to the favourite it saves. */
@RunWith(RobolectricTestRunner.class)
public class ScanToEmailActivityTest {

    @Test
    public void anAddressWithoutAtIsRefusedAndAGoodOneGoesToTheFavouriteSaved() {
        ScanToEmailActivity screen = Robolectric.buildActivity(ScanToEmailActivity.class).setup().get();
        EditText address = screen.findViewById(R.id.mail_edt_address);
        address.setText("alice.example.com");
        shadowOf(screen).clickMenuItem(R.id.common_btn_favorite);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.Msg_Mail_Format_Error), String.valueOf(message.getText()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Past the screen's 500 ms input block.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        address.setText("alice@example.com");
        shadowOf(screen).clickMenuItem(R.id.common_btn_favorite);
        Intent save = shadowOf(screen).getNextStartedActivity();
        assertEquals(FavoriteSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals("alice@example.com", ((LayoutSettings) save.getSerializableExtra("param")).getMailTo());
    }
}
