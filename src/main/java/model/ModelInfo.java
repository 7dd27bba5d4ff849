package model;

/** Printer model information; its class name tags the log of the raster spool plug-in. */
public final class ModelInfo {
    private ModelInfo() {
    }
}
