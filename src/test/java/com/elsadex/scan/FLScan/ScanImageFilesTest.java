package com.elsadex.scan.FLScan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fwk.device.ScanParameters;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scan.core.ScanOptions;

/** Scanned raw rows to a JPEG file and a JPEG back to raw rows (libnative-lib), as the folder scan does. */
@RunWith(RobolectricTestRunner.class)
public class ScanImageFilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesRawRowsAsJpegAndDecodesThemBack() throws Exception {
        byte[] pixels = new byte[16 * 8 * 3];
        for (int i = 0; i < pixels.length; i += 3) {
            pixels[i] = (byte) 200; pixels[i + 1] = 60; pixels[i + 2] = 30;
        }
        File raw = tmp.newFile("page.raw"), jpg = new File(tmp.getRoot(), "img-1.jpg");
        Files.write(raw.toPath(), pixels);
        ScanOptions options = new ScanOptions();
        options.setResolution(300);
        ScanParameters params = new ScanParameters();
        params.setAreaRight(16);
        params.setLineCount(8);

        assertTrue(new FSEImageFileProvider().saveImageFile(raw.getPath(), jpg.getPath(), options, params, false));
        byte[] jpeg = Files.readAllBytes(jpg.toPath());
        // JFIF density: dots per inch, 300
        assertEquals(1, jpeg[13]);
        assertEquals(300, ((jpeg[14] & 0xff) << 8) | (jpeg[15] & 0xff));

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(jpeg);
        byte[] back = Files.readAllBytes(new File(FSEJpegDecode.extractRawFromJpeg(data, 16, 8, 3)).toPath());
        assertEquals(pixels.length, back.length);
        for (int i = 0; i < back.length; i++) {
            assertEquals(pixels[i] & 0xff, back[i] & 0xff, 12);
        }
    }
}
