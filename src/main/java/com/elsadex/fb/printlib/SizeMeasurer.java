/*
 * Builds a PrintJob with no images and default settings except the output size. It returns that
 * size's print frame as origin x, origin y, width and height.
 */
package com.elsadex.fb.printlib;

import java.util.ArrayList;

public class SizeMeasurer {
    public static float[] getPrintFrame(PrintSettings.OutputSize size) {
        PrintSettings settings = new PrintSettings();
        settings.setOutputSize(size);
        PrintJob printJob = new PrintJob(new ArrayList<>(), settings);
        printJob.setMediaType(size);
        CGRect rect = printJob.getPrintFrame(printJob.getMediaSize());
        return new float[] { rect.origin.x, rect.origin.y, rect.size.width, rect.size.height };
    }
}
