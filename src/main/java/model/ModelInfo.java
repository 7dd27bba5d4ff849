package model;

/**
 * The printer model a spool plugin renders for; RasterSpoolPlugin names its log tag after it.
 */
public class ModelInfo {
}
