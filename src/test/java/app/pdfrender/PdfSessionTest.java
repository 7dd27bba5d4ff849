package app.pdfrender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elsadex.fb.printutility.pic.jni.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A PDF's page count and page images through the native renderer (libcbridge), as the print preview asks. */
@RunWith(RobolectricTestRunner.class)
public class PdfSessionTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void countsThePagesAndRendersEachToJpeg() throws Exception {
        File a = jpeg("a.jpg", 40, 20), b = jpeg("b.jpg", 20, 40), pdf = new File(tmp.getRoot(), "scan");
        Image.convertToPdf(new String[] {a.getPath(), b.getPath()}, 300, pdf.getPath());
        File out = tmp.newFolder("out");
        List<String> results = new ArrayList<>();

        PdfSession session = new PdfSession((context, status, page, path) -> results.add(status + " " + page + " " + path),
                RuntimeEnvironment.getApplication(), pdf.getPath(), out.getPath(), 300, PdfSession.MODE_JPG_LOW);
        assertEquals(2, session.getPageCount());
        session.pushPages(0, 0);
        for (int i = 0; i < 200 && results.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("0 1 " + out + "/1.jpg", "0 2 " + out + "/2.jpg"), results);
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(out, "2.jpg").toPath()));
    }

    @Test
    public void aFileThatIsNoPdfEndsWithOneFailedPageInsteadOfHanging() throws Exception {
        File notPdf = tmp.newFile("note.pdf"), out = tmp.newFolder("out");
        Files.write(notPdf.toPath(), "no pdf".getBytes());
        List<String> results = new ArrayList<>();

        PdfSession session = new PdfSession((context, status, page, path) -> results.add((status < 0) + " " + page),
                RuntimeEnvironment.getApplication(), notPdf.getPath(), out.getPath(), 300, PdfSession.MODE_JPG_LOW);
        Thread push = new Thread(() -> session.pushPages(0, 0));
        push.start();
        push.join(5000);
        assertFalse("pushPages keeps pushing pages", push.isAlive());
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("true 1"), results);
    }

    private File jpeg(String name, int w, int h) throws Exception {
        File f = new File(tmp.getRoot(), name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }
}
