/*
 * Declares what a print destination offers: a connection and status check, format support, job
 * transfer with a progress ratio, printer resolution, and the spool file lifecycle. As the
 * existing comments say, checkConnectionWithErrorString must come before transferJobData. The
 * spool methods create, open, close and delete the file that holds the job data.
 */
package com.elsadex.fb.printlib;

import java.io.FileOutputStream;

/*
 * ---------------------------------------------------------------------------
 *
 * a class for print device centorolling module
 *
 * Encapsulation of printer hardwere interface of TCP/IP network printer
 *
 * ---------------------------------------------------------------------------
 */
public interface IOutputTarget {

  /*
   * ---------------------------------------------------------------------------
   *
   * Connects with the printer device, checks that the printer device operating status
   * and returns whether or not the specified print data can be output.
   *
   * ---------------------------------------------------------------------------
   */
  String checkConnectionWithErrorString();
  /*
   * ---------------------------------------------------------------------------
   *
   * Gets the progress of spooled file transferring to the printer
   *
   * Return value     Progress ratio (min: 0.0, max: 1.0)
   *
   * ---------------------------------------------------------------------------
   */
  float geTransferProgressRatio();
  /*
   * ---------------------------------------------------------------------------
   *
   * Determines if a plugin is supported for th format passed in.
   *
   * ---------------------------------------------------------------------------
   */
  boolean isSupportFormat(String format);
  /*
   * ---------------------------------------------------------------------------
   *
   * Transfers the print data saved in the file to the printer device.
   * After verifying the device status with the call of checkConnectionWithErrorString() method,
   * call this mathod.
   *
   * ---------------------------------------------------------------------------
   */
  void transferJobData(PrintContext printContext);
  /*
   * ---------------------------------------------------------------------------
   *
   * Resolves the printer connection.
   *
   * Return value     information on the resolved printer
   * ---------------------------------------------------------------------------
   */
  PrintController.PrinterInfo resolvePrinter();
  /*
   * ---------------------------------------------------------------------------
   *
   * Deletes the spool file.
   *
   * ---------------------------------------------------------------------------
   */
  void deleteSpoolFile();

  /**
   * Returns nothing, so the return value cannot tell callers whether closing worked.
   */
  void closeSpoolFile();

  /**
   * Reports success as a boolean rather than by exception, so callers check the result before
   * opening the file.
   */
  boolean createSpoolFile();

  /**
   * Hands the caller a FileOutputStream for writing spool data; no checked exception is declared,
   * so any failure shows only in the returned value or in an unchecked exception.
   */
  FileOutputStream openSpoolFile();
}
