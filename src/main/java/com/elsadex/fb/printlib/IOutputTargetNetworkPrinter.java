/*
 * Extends the output target contract for TCP/IP printers. It adds addressing (IP address, ports,
 * queue, resolved socket address), SNMP access, host-resources status values, model and capability
 * data, and the toner list. It also adds flags that change spool-file and direct-print behaviour.
 * JobMonitorFactory accepts this type but works only with the concrete OutputTargetNetworkPrinter
 * and rejects other implementations. Several setters return boolean, so an implementation can
 * report whether a value was accepted.
 */
package com.elsadex.fb.printlib;

import com.elsadex.fb.printlib.exception.PrintLibSnmpException;
import com.elsadex.fb.printlib.snmp.ISnmpManager;
import com.elsadex.fb.printlib.snmp.ISysObjectId;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;

/*
 * ---------------------------------------------------------------------------
 *
 * a class for print device centorolling module
 *
 * Encapsulation of printer hardwere interface of TCP/IP network printer
 *
 * ---------------------------------------------------------------------------
 */
public interface IOutputTargetNetworkPrinter extends IOutputTarget {
  /**
   * Returns nothing, so the caller cannot tell from this call whether an acquisition was in
   * progress.
   */
  void cancelPrinterInfoAcquisition();
  /*
   * -----------------------------------------------------------------------------
   *
   * check mediaType
   *
   * -----------------------------------------------------------------------------
   */
  boolean checkMediaType(PrintSettings.OutputSize outputSize);
  /*
   * -----------------------------------------------------------------------------
   *
   * Sets whether or not to check the connection.
   *
   * -----------------------------------------------------------------------------
   */
  boolean disableCheckConnection(boolean flag);

  int getCounter();
  /*
   * -----------------------------------------------------------------------------
   *
   * ModelName getter/setter
   *
   * -----------------------------------------------------------------------------
   */
  String getModelName();
  /*
   * ---------------------------------------------------------------------------
   *
   * Gets the HR device status of the Printer
   *
   * ---------------------------------------------------------------------------
   */
  int getHrDeviceStatus();
  /*
   * ---------------------------------------------------------------------------
   *
   * Gets the HR_PRINTER_DETECTED_ERROR of the Printer
   *
   * ---------------------------------------------------------------------------
   */
  boolean[] getHrPrinterDetectedErrorStatus();
  /*
   * ---------------------------------------------------------------------------
   *
   * Gets the HR printer status of the Printer
   *
   * ---------------------------------------------------------------------------
   */
  int getHrPrinterStatus();
  /*
   * ---------------------------------------------------------------------------
   *
   * Gets the IP address of the printer to direct to the printer.
   *
   * ---------------------------------------------------------------------------
   */
  String getIpAddress();
  /*
   * ---------------------------------------------------------------------------
   *
   * Gets the listening port number supported by the printer device
   *
   * ---------------------------------------------------------------------------
   */
  int getLPRPort();
  /*
   * -----------------------------------------------------------------------------
   * Gets the PDL type used for images
   * -----------------------------------------------------------------------------
   */
  PDLType getPDLTypeForImage();
  /*
   * -----------------------------------------------------------------------------
   *
   * Gets the printer device capability
   *
   * -----------------------------------------------------------------------------
   */
  PrintCapability getPrintCapability();
  /*
   * ---------------------------------------------------------------------------
   *
   * Gets the listening port number supported by the printer device
   *
   * ---------------------------------------------------------------------------
   */
  int getPort();
  /*
   * ---------------------------------------------------------------------------
   *
   * Gets the IPP printer queue name
   *
   * ---------------------------------------------------------------------------
   */
  String getQueue();

  PrintingProtocol getPrintingProtocol();

  /*
   * -----------------------------------------------------------------------------
   * SNMP
   * -----------------------------------------------------------------------------
   */
  ISnmpManager getSnmpManager();
  /*
   * ---------------------------------------------------------------------------
   *
   * Gets the spool file
   *
   * ---------------------------------------------------------------------------
   */
  File getSpoolFile();

  /*
   * ---------------------------------------------------------------------------
   * Returns Printer's SysObjectID
   * ---------------------------------------------------------------------------
   */
  ISysObjectId getSysObjectId() throws PrintLibSnmpException;
  /*
   * ---------------------------------------------------------------------------
   * Returns Printer's sysOID
   * ---------------------------------------------------------------------------
   */
  String getSysOid();

  /**
   * The declaration does not say whether the list may be empty or null, so callers should handle
   * both.
   */
  List<Toner> getTonerList();
  /*
   * ---------------------------------------------------------------------------
   * Resolves the printer's socket address
   * ---------------------------------------------------------------------------
   */
  InetSocketAddress resolveAddress();
  /*
   * -----------------------------------------------------------------------------
   *
   * ModelName getter/setter
   *
   * -----------------------------------------------------------------------------
   */
  boolean setModelName(String modelName);
  /*
   * ---------------------------------------------------------------------------
   *
   * Sets PDF direct support.
   *
   * ---------------------------------------------------------------------------
   */
  boolean setPdfDirectSupport(PrintCapability.Support flag);
  /*
   * ---------------------------------------------------------------------------
   *
   * Sets the status of "Remain created spoolfile"
   *
   * ---------------------------------------------------------------------------
   */
  void setRemainSpoolFileFlag(boolean enableFlag);
  /*
   * -----------------------------------------------------------------------------
   *
   * sets XDW direct support flag
   *
   * -----------------------------------------------------------------------------
   */
  boolean setXdwDirectSupport(PrintCapability.Support support);
}
