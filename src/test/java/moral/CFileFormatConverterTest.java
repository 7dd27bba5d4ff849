package moral;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Scanned pages into one PDF through the image processing library (libmoral_imageprocessing), as scan to this phone does. */
@RunWith(RobolectricTestRunner.class)
public class CFileFormatConverterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertsScannedJpegsIntoOnePdf() throws Exception {
        File scans = tmp.newFolder("scans"), out = tmp.newFolder("out");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(scans, "scan1.jpg"));
        ImageIO.write(new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(scans, "scan2.jpg"));
        IFileFormatConverter converter = CImageProcessing.fileFormatConverter();
        IFileFormatConversionParameters parameters = converter.createParameters();
        parameters.setFileFormats("JFIF", "PDF");
        parameters.setOriginalFilePaths(scans.getPath(), List.of("scan1.jpg", "scan2.jpg"));
        parameters.setFileStoragePath(out.getPath());
        List<String> results = new ArrayList<>();

        converter.convert(parameters, new IFileFormatConversionListener() {
            @Override public void onFileConverted(int tag, String outputDirectory, List<String> outputFiles) { results.addAll(outputFiles); }
            @Override public void onFailed(int tag, String errorMessage) { results.add(errorMessage); }
        });
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("scan1.pdf"), results);
        String pdf = new String(Files.readAllBytes(new File(out, "scan1.pdf").toPath()), StandardCharsets.ISO_8859_1);
        assertEquals(2, Pattern.compile("/Type /Page\\s").matcher(pdf).results().count());
    }
}
