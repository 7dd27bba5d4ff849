package com.elsadex.fb.printlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** An image printed to a PCL XL printer: PJL header, one delta-row compressed page, PJL trailer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PCL6PrintTest {

    private StatusChangeListener.Status status;

    @Test
    public void imagePrintsAsPclXlPageBetweenPjlHeaderAndTrailer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A black image twice as tall as wide: fitted to A4 it leaves white bands left and right.
        File image = new File(context.getCacheDir(), "page.raw");
        Bitmap black = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        BitmapStore.saveBitmap(black, image);
        File spool = new File(context.getCacheDir(), "job.pcl");
        PrintSettings settings = new PrintSettings();
        settings.setColorType(PrintSettings.ColorType.MONO);

        try (FileOutputStream fos = new FileOutputStream(spool)) {
            PrintManager manager = new PrintManager(context, new StatusChangeListener() {
                @Override
                public void onStatusChanged(Status s, ErrorInfo info) {
                    status = s;
                }

                @Override
                public void onProgressChanged(int progress) {
                }
            });
            assertEquals(PrintManager.SUCCESS, manager.print(Collections.singletonList(image), settings,
                    OutputTargetFactory.createOutputTargetLocalFile(fos, PDLType.PCL)));
            for (int i = 0; i < 1200 && status == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
        assertEquals(StatusChangeListener.Status.COMPLETED, status);

        byte[] data = Files.readAllBytes(spool.toPath());
        String text = new String(data, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("\u001b%-12345X@PJL"));
        int enter = text.indexOf("@PJL ENTER LANGUAGE=PCLXL\r\n");
        assertTrue(enter > 0);
        assertTrue(text.startsWith("( HP-PCL XL;2;1\n", text.indexOf('\n', enter) + 1));
        assertTrue(text.contains("PHYSICALPAGES=1"));
        assertTrue(text.endsWith("@PJL EOJ\r\n"));

        // SourceWidth / SourceHeight of BeginImage, then the ReadImage data block.
        int width = uint16Before(data, 0x6c);
        int height = uint16Before(data, 0x6b);
        int p = text.indexOf("\u00b1\u00fa") + 2;
        int length = ((data[p] & 0xff) << 24) | ((data[p + 1] & 0xff) << 16) | ((data[p + 2] & 0xff) << 8) | (data[p + 3] & 0xff);
        p += 4;
        assertEquals(text.indexOf("\u00b2\u0044", p + length), p + length);

        // Undo the delta-row compression and read the middle row.
        byte[] row = new byte[width];
        byte[] middle = null;
        for (int y = 0; y < height; y++) {
            int end = p + 2 + ((data[p] & 0xff) | ((data[p + 1] & 0xff) << 8));
            p += 2;
            for (int x = 0; p < end; ) {
                int command = data[p++] & 0xff;
                int offset = command & 0x1f;
                if (offset == 31) {
                    int more;
                    do {
                        more = data[p++] & 0xff;
                        offset += more;
                    } while (more == 255);
                }
                x += offset;
                int count = (command >> 5) + 1;
                System.arraycopy(data, p, row, x, count);
                p += count;
                x += count;
            }
            if (y == height / 2) {
                middle = row.clone();
            }
        }
        assertEquals(0, middle[width / 2] & 0xff);
        assertEquals(255, middle[width / 20] & 0xff);
    }

    // The uint16 value written ahead of the attribute id (0xf8, id).
    private static int uint16Before(byte[] data, int id) {
        for (int i = 3; i < data.length - 1; i++) {
            if ((data[i] & 0xff) == 0xf8 && (data[i + 1] & 0xff) == id && (data[i - 3] & 0xff) == 0xc1) {
                return ((data[i - 2] & 0xff) << 8) | (data[i - 1] & 0xff);
            }
        }
        throw new AssertionError("attribute " + id + " not found");
    }
}
