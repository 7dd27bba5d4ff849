package com.elsadex.fb.printutility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ListView;

import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import com.elsadex.fb.prt.PrintUtility.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Map;

import nfc.tag.NdefPayload;
import provider.PrinterInfoSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The settings' "print QR code" row: a QR code that registers the current printer, sent to the photo print. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsQrTest {

    @Test
    public void theQrCodeOfTheSettingsCarriesTheCurrentPrinter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(AppPreferences.acceptedVersionKey, version).commit();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrinterManager.getInstance().select(PrinterInfo2.createFromAddress("127.0.0.1"));
        shadowOf(home).clickMenuItem(1);
        Activity settings = Robolectric.buildActivity(ApplicationSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        ListView list = settings.findViewById(R.id.setting_lst_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Map<?, ?>) list.getAdapter().getItem(i)).get("item_resId").equals(R.string.str_print_qr)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent print = shadowOf(settings).getNextStartedActivity();
        assertEquals(PicPrintBypassActivity.class.getName(), print.getComponent().getClassName());

        Uri image = print.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();

        NdefPayload payload = new NdefPayload(text);
        assertEquals(context.getPackageName(), payload.getCreatedBy());
        assertEquals("127.0.0.1", new PrinterInfoSource()
                .read(new NdefMessage[] {payload.getNdefMessage()}).get("ip"));

        // The bypass hands the QR job on to the printing screen, for the current printer.
        Activity bypass = Robolectric.buildActivity(PicPrintBypassActivity.class, print).setup().get();
        Intent printing = shadowOf(bypass).getNextStartedActivity();
        assertEquals(InPrintingActivity.class.getName(), printing.getComponent().getClassName());
        assertEquals(print.getIntExtra("printJobID", -1), printing.getIntExtra("printJobID", -2));
        assertEquals("127.0.0.1", ((PrinterInfo2) printing.getSerializableExtra(
                InPrintingActivity.extraPrinterParameter)).getIpAddress());
    }
}
