package printformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Print data from page images (libprintformat), in the order the raster spool plugin asks for it. */
@RunWith(RobolectricTestRunner.class)
public class PrintJob2Test {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesHeaderPageAndTrailer() throws Exception {
        PrintJob2 job = new PrintJob2(RuntimeEnvironment.getApplication());
        PrintSettings2 settings = new PrintSettings2();
        settings.copies = 2;
        settings.duplexMode = DuplexMode.LongEdge;

        byte[] header = new byte[job.startJob(settings)];
        assertEquals(header.length, job.readStartJob(header, header.length));
        String h = new String(header, StandardCharsets.ISO_8859_1);
        assertTrue(h.startsWith("\033%-12345X@PJL JOB"));
        assertTrue(h.contains("@PJL SET COPIES=2\r\n@PJL SET DUPLEX=ON\r\n@PJL SET BINDING=LONGEDGE"));
        assertTrue(h.contains("\033&l26A"));

        // 16 x 2 gray pixels: a black row, then a white one
        File raw = tmp.newFile("page.raw");
        byte[] pixels = new byte[32];
        java.util.Arrays.fill(pixels, 16, 32, (byte) 0xff);
        Files.write(raw.toPath(), pixels);
        byte[] page = new byte[job.renderPage(raw.getPath(), 16, 2, ColorMode2.GrayScale, null)];
        assertEquals(page.length, job.readOutputPage(page, page.length));
        assertEquals("\033*p0x0Y\033*r16S\033*r2T\033*b2M\033*r1A\033*b2W\u00ff\u00ff\033*b2W\u00ff\u0000\033*rC\f",
                new String(page, StandardCharsets.ISO_8859_1));

        byte[] trailer = new byte[32];
        int n = job.endJob(trailer, trailer.length);
        assertTrue(new String(trailer, 0, n, StandardCharsets.ISO_8859_1).endsWith("@PJL EOJ\r\n\033%-12345X"));
    }

    @Test
    public void readsStartJobInChunks() throws Exception {
        PrintJob2 whole = new PrintJob2(RuntimeEnvironment.getApplication());
        byte[] expected = new byte[whole.startJob(new PrintSettings2())];
        assertEquals(expected.length, whole.readStartJob(expected, expected.length));

        // A small buffer takes the same data in order, one chunk after another.
        PrintJob2 job = new PrintJob2(RuntimeEnvironment.getApplication());
        assertEquals(expected.length, job.startJob(new PrintSettings2()));
        java.io.ByteArrayOutputStream read = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[7];
        for (int n; (n = job.readStartJob(chunk, chunk.length)) > 0; ) {
            read.write(chunk, 0, n);
        }
        assertEquals(new String(expected, StandardCharsets.ISO_8859_1),
                new String(read.toByteArray(), StandardCharsets.ISO_8859_1));
    }
}
