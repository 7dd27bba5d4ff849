/*
 * Describes a print-data converter: it reports supported types and media, JPEG compression use,
 * and page-drawing skipping. It also writes a spool job from the source files into outFile and
 * receives transfer progress.
 */
package com.elsadex.fb.printlib;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

public interface IPlugin {

  String getId();
  BooleanSupplier getIsSkippingPageDrawing();
  boolean isSupported(String type);

  boolean isSupportedMediaType(PrintSettings.OutputSize mediaType);
  boolean isUseJpegCompress();

  boolean createSpoolJob(PrintSettings printSettings,
                         List<File> fileList,
                         File outFile,
                         Context context);

  void setJobTransferProgress(float value);
}
