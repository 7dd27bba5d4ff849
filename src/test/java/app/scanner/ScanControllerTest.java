package app.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scanning through the native scanner driver (libffscanlib), which finds no scanner here. */
@RunWith(RobolectricTestRunner.class)
public class ScanControllerTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void scanStartsAtTheAddressAndReportsTheFailure() {
        ScanParams params = new ScanParams();
        params.ipAddress = "127.0.0.1";
        params.resolution = Resolution._300dpi;
        ScanController controller = new ScanController();

        assertTrue(controller.startScan("/tmp/scans", new ScanCallback() {
            @Override public void scanProgress(double progress) { events.add("progress " + progress); }
            @Override public void scanSucceeded() { events.add("succeeded"); }
            @Override public void scanFailed(int errorCode) { events.add("failed " + errorCode); }
            @Override public void scanPageFinished(String filename) { events.add("page " + filename); }
        }, params));
        assertEquals(List.of("progress 0.0", "failed 0"), events);

        params.ipAddress = "not an address";
        assertFalse(controller.startScan("/tmp/scans", null, params));
    }
}
