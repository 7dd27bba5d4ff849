package com.elsadex.fb.printutility.pic.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Images to PDF (libpic), as ImagePdfConverter hands it its 300-dpi sheets. */
@RunWith(RobolectricTestRunner.class)
public class ImageTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesOnePagePerImageWithTheJpegEmbedded() throws Exception {
        File a = jpeg("a.jpg", 600, 300), b = jpeg("b.jpg", 300, 600), pdf = new File(tmp.getRoot(), "out.pdf");
        Image.convertToPdf(new String[] {a.getPath(), b.getPath()}, 300, pdf.getPath());

        byte[] bytes = Files.readAllBytes(pdf.toPath());
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-"));
        assertEquals(2, count(text, "/Type /Page\\s"));
        // 600 x 300 pixels at 300 dpi is 144 x 72 points
        assertTrue(text.contains("/MediaBox [0 0 144.00 72.00]"));
        // every xref entry points at its object
        Matcher x = Pattern.compile("xref\n0 (\\d+)\n").matcher(text);
        assertTrue(x.find());
        int pos = x.end() + 20;
        for (int n = 1; n < Integer.parseInt(x.group(1)); n++, pos += 20) {
            int offset = Integer.parseInt(text.substring(pos, pos + 10));
            assertTrue(text.startsWith(n + " 0 obj", offset));
        }
        byte[] second = Files.readAllBytes(b.toPath());
        int at = text.indexOf("stream\n", text.lastIndexOf("/DCTDecode")) + 7;
        assertArrayEquals(second, Arrays.copyOfRange(bytes, at, at + second.length));
    }

    private File jpeg(String name, int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(w / 2, h / 2, 0xff0000);
        File f = new File(tmp.getRoot(), name);
        ImageIO.write(image, "jpg", f);
        return f;
    }

    private static int count(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        int n = 0;
        while (m.find()) n++;
        return n;
    }
}
