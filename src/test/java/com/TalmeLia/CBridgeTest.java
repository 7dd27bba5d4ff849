package com.TalmeLia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elsadex.fb.printutility.pic.jni.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page count and page images of a PDF (libcbridge), as PdfSession asks for them. */
@RunWith(RobolectricTestRunner.class)
public class CBridgeTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void countsThePagesAndRendersAPage() throws Exception {
        File a = jpeg("a.jpg", 40, 20), b = jpeg("b.jpg", 20, 40), pdf = new File(tmp.getRoot(), "scan.pdf");
        Image.convertToPdf(new String[] {a.getPath(), b.getPath()}, 300, pdf.getPath());
        String fonts = tmp.newFolder("fonts").getPath(), out = tmp.newFolder("out").getPath();

        CBridge bridge = CBridge.getInstance();
        assertEquals(2, bridge.getPageNum(pdf.getPath(), fonts, out));
        assertEquals(0, bridge.createJpeg(pdf.getPath(), 2, 300, fonts, out));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(out, "2.jpg").toPath()));
        assertEquals(0, bridge.createPng(pdf.getPath(), 1, 300, fonts, out));
        assertEquals(40, ImageIO.read(new File(out, "1.png")).getWidth());
        assertEquals(-1, bridge.createJpeg(pdf.getPath(), 3, 300, fonts, out));
        assertEquals(-1, bridge.getPageNum(a.getPath(), fonts, out));
    }

    private File jpeg(String name, int w, int h) throws Exception {
        File f = new File(tmp.getRoot(), name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }
}
