package register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.elsadex.fb.printutility.printer.NFCQRRegisterActivity;
import com.elsadex.fb.printutility.printer.QrCodeReadInViewActivity;
import com.elsadex.fb.printutility.printer.RegisterPrinterActivity;
import com.elsadex.fb.prt.PrintUtility.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The QR reader turns a printer's code, seen in a camera preview frame, into the NDEF message that
 * registration reads (the same record an NFC tag carries).
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class QrCodeReadTest {
    private static final int SIZE = 240;

    /** An NV21 preview frame showing the code: the luminance plane, then neutral chroma. */
    private static byte[] frameOf(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                frame[y * SIZE + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    private static Camera cameraWithPreviewSize() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        return camera;
    }

    @Test
    public void aPrintersCodeComesBackAsItsNdefRecord() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrCodeReadInViewActivity.class)
                .putExtra("isRegister", true);
        QrCodeReadInViewActivity activity = Robolectric.buildActivity(QrCodeReadInViewActivity.class, intent).setup().get();
        Camera camera = cameraWithPreviewSize();

        activity.onPreviewFrame(new byte[SIZE * SIZE * 3 / 2], camera);
        assertFalse(activity.isFinishing());

        String printer = "ip=127.0.0.1;model=MFP C2200";
        activity.onPreviewFrame(frameOf(printer), camera);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("isRegister", false));
        NdefMessage message = result.getParcelableExtra("NDEFMessage");
        NdefRecord record = message.getRecords()[0];
        assertEquals(NdefRecord.TNF_MIME_MEDIA, record.getTnf());
        assertArrayEquals(printer.getBytes(StandardCharsets.UTF_8), record.getPayload());
    }

    @Test
    public void aCodeReadFromTheSearchPageGoesOnToRegistration() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity search = Robolectric.buildActivity(RegisterPrinterActivity.class).setup().get();
        search.findViewById(R.id.btn_register_nfc_qr).performClick();
        Intent reading = shadowOf(search).getNextStartedActivity();
        QrCodeReadInViewActivity reader = Robolectric.buildActivity(QrCodeReadInViewActivity.class, reading).setup().get();

        String printer = "ip=127.0.0.1;model=MFP C2200";
        reader.onPreviewFrame(frameOf(printer), cameraWithPreviewSize());

        Intent registering = shadowOf(reader).getNextStartedActivity();
        assertEquals(NFCQRRegisterActivity.class.getName(), registering.getComponent().getClassName());
        NdefMessage message = registering.getParcelableExtra("NDEFMessage");
        assertArrayEquals(printer.getBytes(StandardCharsets.UTF_8), message.getRecords()[0].getPayload());
        // The registration screen starts it at once; here it stops at the signature check.
        Robolectric.buildActivity(NFCQRRegisterActivity.class, registering).setup();
    }
}
