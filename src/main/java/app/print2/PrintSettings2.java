/*
 * Holds one print job's options as public mutable fields, each starting at a default: default
 * media size, plain paper, single-sided, full color, auto rotation, no scaling, draft quality,
 * JPEG, one copy, borderless off and collation off.
 */
package app.print2;

import format.ImageFormat;

import media.ColorMode2;
import media.DuplexMode;
import media.MediaSize;
import media.Resolution;

import output.BorderMode;
import output.ContentScaling;
import output.LayoutOptions;
import output.MarginOptions;
import output.MediaType;
import output.PrintQuality;
import output.RotationMode;
import output.ScalingMode;
import output.Sharpness;

public class PrintSettings2 {
    public MediaSize mediaSize = MediaSize.DEFAULT;
    public MediaType mediaType = MediaType.Plain;
    public DuplexMode duplex = DuplexMode.Simplex;
    public ColorMode2 colorMode = ColorMode2.FullColor;
    public RotationMode rotation = RotationMode.AutoRotation;
    public ScalingMode scaling = ScalingMode.NoScalingAtPrintableAreaCenter;
    public PrintQuality printQuality = PrintQuality.Draft;
    /**
     * Each instance builds its own Resolution, starting at 300 by 300.
     */
    public Resolution resolution = new Resolution(300, 300);
    public Sharpness imageQuality = Sharpness.Normal;
    public ImageFormat imageFormat = ImageFormat.IMAGE_JPEG;
    public int copies = 1;
    public BorderMode borderless = BorderMode.OFF;
    public ContentScaling contentScaling = ContentScaling.ContentOriginal;
    /**
     * Layout and margin objects are created per instance, so two settings objects never share
     * them.
     */
    public LayoutOptions layout = new LayoutOptions();
    public MarginOptions margins = new MarginOptions();
    public boolean collate = false;
}
