/*
 * Immutable progress report for ScanCallback.onProgress; the private constructor means instances
 * come only from the three factories.
 */
package scan;

public class ScanProgress {

    public enum Stage {
        CreatingPreviewImage,
        Scanning,
        ScanningPage
    }

    private final Stage stage;
    private final int pageIndex;

    private ScanProgress(Stage stage, int pageIndex) {
        this.stage = stage;
        this.pageIndex = pageIndex;
    }
    public static ScanProgress forPreview() {
        return new ScanProgress(Stage.CreatingPreviewImage, 0);
    }

    public static ScanProgress forScanning() {
        return new ScanProgress(Stage.Scanning, 0);
    }

    /**
     * Only this factory sets a page index; the preview and scanning factories fix it at 0.
     */
    public static ScanProgress forPage(int i) {
        return new ScanProgress(Stage.ScanningPage, i);
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public Stage getStage() {
        return this.stage;
    }
}
