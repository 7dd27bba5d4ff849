/*
 * Status listener for plugin spool jobs: it keeps the shared completion handling but passes
 * transfer progress, as a 0 to 1 ratio, to the plugin.
 */
package app.util;

import com.elsadex.fb.printlib.IPlugin;

class SpoolProgressListener extends PrintController.PrintStatusListener {

    private final IPlugin plugin;

    SpoolProgressListener(PrintController printController, PrintJob2 settings, boolean restoreSettings, IPlugin plugin){
        printController.super(settings,restoreSettings);
        this.plugin = plugin;
    }

    @Override
    public void onProgressChanged(int percent) {
        plugin.setJobTransferProgress(percent / 100f);
    }
}
