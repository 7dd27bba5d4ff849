/*
 * Reuses the shared completion handling, but maps library progress onto the spooling share of the
 * bar that follows drawing.
 */
package app.util;

class PrintProgressListener extends PrintController.PrintStatusListener {
    private final PrintController printController;

    PrintProgressListener(PrintController printController, PrintJob2 settings, boolean restoreSettings) {
        printController.super(settings,restoreSettings);
        this.printController = printController;
    }

    @Override
    public void onProgressChanged(int percent) {
        printController.updateSpoolProgress(percent / 100.0f);
    }
}
