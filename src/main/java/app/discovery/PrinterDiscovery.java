/*
 * Publishes printers to the Android print framework for one discovery session. Starting discovery
 * first adds the printer currently selected in the application, then starts a LAN search whose
 * handler message 0 adds its results, and starts a Wi-Fi Direct listener whose connection callback
 * adds the connected peer. Every printer goes through addPrinter, which attaches fixed
 * capabilities and an info intent that opens the status screen. Each path may also store a
 * per-printer config in the print service, keyed by the same PrinterId. Stopping discovery clears
 * and stops the search and the listener, and a later start reuses the same instances.
 */
package app.discovery;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintAttributes.MediaSize;
import android.print.PrintAttributes.Resolution;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrinterDiscoverySession;
import android.text.TextUtils;
import android.util.Log;

import com.elsadex.fb.printutility.MyPrintService;
import com.elsadex.fb.printutility.printer.status.StatusMonitorActivity;
import com.elsadex.fb.printutility.PrinterIdCodec;
import com.elsadex.fb.prt.PrintUtility.R;

import app.prefs.PrinterInfo2;
import app.prefs.PrinterInfo2.PrintProtocol;
import app.prefs.PrinterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of printer discovery session. Reports the printer currently selected in the
 * application, printers found on the LAN and printers connected over Wi-Fi Direct.
 */
@TargetApi(19) public class PrinterDiscovery extends PrinterDiscoverySession
{
  private static String				  logTag			 = "MyPrinterDescoverySession";

  /**
   * Application context taken from the service; used for resources, the intents and both
   * searchers.
   */
  private Context						context;
  private MyPrintService                  printService;
  /**
   * LAN search; its results are read only when its handler posts message 0.
   */
  private DiscoveryManager				searcher;
  /**
   * Wi-Fi Direct listener, created and initialized once here and started and stopped with each
   * discovery.
   */
  private WifiP2pPrinterSearch			scanner;
  // Media size ids
  public static String				  mediaNameA4		 = "PU_A4";
  public static String				  mediaNameA3		 = "PU_A3";
  public static String				  mediaNameA5		 = "PU_A5";
  public static String				  mediaNameB4		 = "PU_B4";
  public static String				  mediaNameB5		 = "PU_B5";
  public static String				  mediaNameLetter	 = "PU_Letter";
  public static String				  mediaNameLegal	 = "PU_Legal";
  public static String			      mediaNameLedger	 = "PU_Ledger";
  public static String				  mediaNameHagaki	 = "PU_Hagaki";

  /**
   * The listener's overrides forward each connection change to addP2pPrinter. The LAN search is
   * only created here and does not run until onStartPrinterDiscovery.
   */
  public PrinterDiscovery(MyPrintService myPrintService)
  {
    super();
    printService = myPrintService;
    context = myPrintService.getApplication().getApplicationContext();
    scanner = new WifiP2pPrinterSearch(context)
    {
      @Override
      public void onConnectionChanged(
          String theDeviceName, String theIpAddress, String thePinCode)
      {
        super.onConnectionChanged(theDeviceName, theIpAddress, thePinCode);
        // Runs after the base handling; addP2pPrinter returns at once when the address is null.
        addP2pPrinter(theDeviceName, theIpAddress, thePinCode);
      }

      @Override
      public void onDisconnected()
      {
        super.onDisconnected();
        // This dispatches to the override above, so a disconnect reaches addP2pPrinter with all
        // nulls and is ignored there because the address is null.
        onConnectionChanged(null, null, null);
      }
    };
    scanner.initialize();
    searcher = new DiscoveryManager(context);
  }

  /**
   * Builds the printer info with its capabilities and status intent and adds it
   * to the discovered printers.
   *
   * @param printerId
   *            id of printer
   * @param label
   *            name to use for this printer
   * @param protocol
   *            print protocol to use
   */
  private void addPrinter(PrinterId printerId, String label, PrintProtocol protocol)
  {
    // Every printer gets the same capabilities, whatever its protocol or model.
    PrinterCapabilitiesInfo.Builder capsBuilder = new PrinterCapabilitiesInfo.Builder(printerId);
    addMediaSizes(capsBuilder);
    PrinterInfo.Builder infoBuilder = new PrinterInfo.Builder(
        printerId, label, PrinterInfo.STATUS_IDLE);
    infoBuilder.setCapabilities(capsBuilder.build());
    // The description shown under the printer name is the localized label of its protocol.
    infoBuilder.setDescription(context.getString(protocol.getLabelResId()));

    // The status screen gets the address decoded back out of the printer id, not a separately
    // stored value.
    String printerIpAddress = PrinterIdCodec.getPrinterAddress(printerId);
    Intent statusIntent = new Intent(context, StatusMonitorActivity.class);
    statusIntent.putExtra("key_ip_address", printerIpAddress);
    statusIntent.putExtra("key_is_select_printer", 2);
    statusIntent.putExtra("key_print_method", protocol.name());
    // The request code is derived from the printer id, so FLAG_CANCEL_CURRENT replaces only the
    // pending intent of the same printer.
    PendingIntent infoPendingIntent = PendingIntent.getActivity(context, printerId.hashCode(), statusIntent, 
            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    infoBuilder.setInfoIntent(infoPendingIntent);
    List<PrinterInfo> printers = new ArrayList<PrinterInfo>();
    printers.add(infoBuilder.build());
    // Reported as a one-item list; the framework updates an entry that already has the same id
    // instead of adding a second one.
    addPrinters(printers);
  }

  /**
   * Reads the discovery method from the config the print service holds for this id. Callers
   * compare it with NOT_DISCOVERED to decide whether a config still has to be stored.
   */
  private PrinterIdCodec.DiscoveryMethod getDiscoveryState(PrinterId printerId)
  {
    return printService.getPrinterConfig(printerId).discoveryMethod;
  }

  /**
   * Linear scan of the printers already reported to this session, matching on local id only. It
   * returns the method decoded from the first matching entry's id, or NOT_DISCOVERED when nothing
   * matches.
   */
  private PrinterIdCodec.DiscoveryMethod findListedState(PrinterId printerId)
  {
    List<PrinterInfo> printers = getPrinters();
    for (int i = 0; i < printers.size(); ++i)
    {
      PrinterId id = printers.get(i).getId();
      PrinterIdCodec.DiscoveryMethod discoveryState = PrinterIdCodec.getDiscoveryMethod(id);
      if (id.getLocalId().equals(printerId.getLocalId()))
      {
        return discoveryState;
      }
    }
    return PrinterIdCodec.DiscoveryMethod.NOT_DISCOVERED;
  }

  /**
   * Runs on every message 0 and walks the search's whole result list each time, so printers
   * handled earlier are seen again. The list and config checks below keep those repeats from being
   * re-added or re-stored. Entries without a host name are skipped, and the label is the service's
   * address.
   */
  private void addDiscoveredPrinters()
  {
    List<PrinterService> printServices = searcher.getPrinters();
    for (int i = 0; i < printServices.size(); ++i)
    {
      PrinterService p = printServices.get(i);
      String label = p.getAddress();
      String host = p.getHostName();
      String port = p.getDisplayName();
      String div = p.getPrinterId();
      PrinterService.ServiceType serviceType = p.getServiceType();
      if (host == null)
      {
        continue;
      }
      PrinterId printerId =
          			printService.createPrinterId(
          					PrinterIdCodec.DiscoveryMethod.DISCOVERED_BONJOUR_SNMP,
          					serviceType.getLibraryType(), host);
      PrinterIdCodec.DiscoveryMethod listState = findListedState(printerId);
      PrinterIdCodec.DiscoveryMethod discoveryCache = getDiscoveryState(printerId);
      // A printer is added when no listed entry shares its local id. It is also added when the
      // listed entry came from LAN discovery and this result came through Bonjour, so a Bonjour
      // result refreshes that entry.
      if ((listState == PrinterIdCodec.DiscoveryMethod.NOT_DISCOVERED)
          || (listState == PrinterIdCodec.DiscoveryMethod.DISCOVERED_BONJOUR_SNMP &&
          p.getDiscoveryMethod() == PrinterService.DiscoveryMethod.BONJOUR)
      )
      {
        addPrinter(printerId, label, serviceType.getLibraryType());
      }
      // A config is stored when none is recorded for this id, or under the same list-state and
      // Bonjour test used for adding.
      if ((discoveryCache == PrinterIdCodec.DiscoveryMethod.NOT_DISCOVERED)
          || (listState == PrinterIdCodec.DiscoveryMethod.DISCOVERED_BONJOUR_SNMP &&
          p.getDiscoveryMethod() == PrinterService.DiscoveryMethod.BONJOUR)
      )
      {
        // The stored strings are the service's printer id and its display name.
        printService.putPrinterConfig(printerId, div, port, 
            PrinterIdCodec.DiscoveryMethod.DISCOVERED_BONJOUR_SNMP, serviceType.getLibraryType());
      }
    }
  }

  /**
   * Handles one Wi-Fi Direct connection. The printer is always keyed by its IP address with
   * protocol LPD. It is added only when no listed entry shares its local id, and a config is
   * stored only when none exists yet.
   */
  private void addP2pPrinter(
      String theDeviceName,
      String theIpAddress,
      String thePinCode)
  {
    if (theIpAddress == null)
    {
      return;
    }
    PrinterId printerId =
        printService.createPrinterId(
            PrinterIdCodec.DiscoveryMethod.DISCOVERED_P2P,
            PrintProtocol.LPD,
            theIpAddress);
    PrinterIdCodec.DiscoveryMethod listState = findListedState(printerId);
    PrinterIdCodec.DiscoveryMethod discoveryCache = getDiscoveryState(printerId);
    if (listState == PrinterIdCodec.DiscoveryMethod.NOT_DISCOVERED)
    {
      addPrinter(printerId, theDeviceName, PrintProtocol.LPD);
    }
    if ((discoveryCache == PrinterIdCodec.DiscoveryMethod.NOT_DISCOVERED))
    {
      // The model name stored is whatever DeviceManager2.firstField returns for the pin code; no
      // port is stored.
      String modelName = DeviceManager2.firstField(thePinCode);
      printService.putPrinterConfig(printerId, modelName, null,
          PrinterIdCodec.DiscoveryMethod.DISCOVERED_P2P, PrintProtocol.LPD);
    }
  }

  /**
   * Adds the supported media sizes, resolution, color modes and duplex modes
   * into the supplied <code>PrinterCapabilitiesInfo.Builder</code>.
   *
   * @param capsBuilder
   *            capabilities builder
   */
  @SuppressLint("NewApi")
  private void addMediaSizes(PrinterCapabilitiesInfo.Builder capsBuilder)
  {
    // Each size takes its width and height from the matching platform constant but gets a PU_ id
    // and a localized label.
    MediaSize a4 = new MediaSize(mediaNameA4, context.getString(R.string.act_printDiscoverySession_msg_a4), 
        MediaSize.ISO_A4.getWidthMils(), MediaSize.ISO_A4.getHeightMils());
    MediaSize a3 = new MediaSize(mediaNameA3, context.getString(R.string.act_printDiscoverySession_msg_a3), 
        MediaSize.ISO_A3.getWidthMils(), MediaSize.ISO_A3.getHeightMils());
    MediaSize a5 = new MediaSize(mediaNameA5, context.getString(R.string.act_printDiscoverySession_msg_a5), 
        MediaSize.ISO_A5.getWidthMils(), MediaSize.ISO_A5.getHeightMils());
    MediaSize b4 = new MediaSize(mediaNameB4, context.getString(R.string.act_printDiscoverySession_msg_b4), 
        MediaSize.ISO_B4.getWidthMils(), MediaSize.ISO_B4.getHeightMils());
    MediaSize b5 = new MediaSize(mediaNameB5, context.getString(R.string.act_printDiscoverySession_msg_b5), 
        MediaSize.ISO_B5.getWidthMils(), MediaSize.ISO_B5.getHeightMils());
    MediaSize letter = new MediaSize(mediaNameLetter, context.getString(R.string.act_printDiscoverySession_msg_letter), 
        MediaSize.NA_LETTER.getWidthMils(), MediaSize.NA_LETTER.getHeightMils());
    MediaSize legal = new MediaSize(mediaNameLegal, context.getString(R.string.act_printDiscoverySession_msg_legal), 
        MediaSize.NA_LEGAL.getWidthMils(), MediaSize.NA_LEGAL.getHeightMils());
    MediaSize ledger = new MediaSize(mediaNameLedger, context.getString(R.string.act_printDiscoverySession_msg_ledger), 
        MediaSize.NA_LEDGER.getWidthMils(), MediaSize.NA_LEDGER.getHeightMils());
    MediaSize hagaki = new MediaSize(mediaNameHagaki, context.getString(R.string.act_printDiscoverySession_msg_hagaki), 
        MediaSize.JPN_HAGAKI.getWidthMils(), MediaSize.JPN_HAGAKI.getHeightMils());
    
    // A4 is the only size marked as default; the builder's build() requires a default media size.
    capsBuilder.addMediaSize(a4, true);

    capsBuilder.addMediaSize(a3, false);

    capsBuilder.addMediaSize(a5, false);

    capsBuilder.addMediaSize(b4, false);

    capsBuilder.addMediaSize(b5, false);

    capsBuilder.addMediaSize(letter, false);

    capsBuilder.addMediaSize(legal, false);

    capsBuilder.addMediaSize(ledger, false);

    capsBuilder.addMediaSize(hagaki, false);

    // A single 300 by 300 dpi resolution is offered, and it is also the default.
    capsBuilder.addResolution(new Resolution("Default", "default resolution", 300, 300), true);

    // Color and monochrome are both offered, with color as the default.
    capsBuilder.setColorModes(PrintAttributes.COLOR_MODE_COLOR | PrintAttributes.COLOR_MODE_MONOCHROME, PrintAttributes.COLOR_MODE_COLOR);
    // All three duplex modes are offered, with one-sided as the default.
    capsBuilder.setDuplexModes(PrintAttributes.DUPLEX_MODE_LONG_EDGE | PrintAttributes.DUPLEX_MODE_SHORT_EDGE |
                               PrintAttributes.DUPLEX_MODE_NONE, PrintAttributes.DUPLEX_MODE_NONE);
  }

  @Override
  public void onDestroy() 
  {
    Log.d(logTag, "onDestroy()");
  }

  /**
   * The ids passed in by the framework are only logged. The selected printer is added first, then
   * the LAN search and the Wi-Fi Direct listener start.
   */
  @Override
  public void onStartPrinterDiscovery(List<PrinterId> printerList)
  {
    Log.d(logTag, "onStartPrinterDiscovery()");
    for (PrinterId printerId : printerList)
    {
      Log.d(logTag, "printerId:" + printerId.getLocalId());
    }
    PrinterInfo2 cur = PrinterManager.getInstance().getCurrentPrinter();
    if (cur != null)
    {
      String ocurLabel = cur.getPrinterName();
      String ocurAddress = cur.getIpAddress();
      PrintProtocol ocurProtocol = cur.getPrintMethod();
      // A selected printer with an empty name or address is not published.
      if (!TextUtils.isEmpty(ocurLabel) && !TextUtils.isEmpty(ocurAddress))
      {
        PrinterId ocurId = printService.createPrinterId(
            PrinterIdCodec.DiscoveryMethod.DISCOVERED_IN_APP,
            ocurProtocol,
            ocurAddress);
        PrintProtocol protocol = cur.getPrintMethod();
        addPrinter(ocurId, ocurLabel, protocol);
        String id = cur.getProductName();
        String port = String.valueOf(cur.getPrintPort());
        // Stored on every start without checking for an existing config, unlike the LAN and Wi-Fi
        // Direct paths. The print port is stored in string form.
        printService.putPrinterConfig(ocurId, id, port, 
            PrinterIdCodec.DiscoveryMethod.DISCOVERED_IN_APP, protocol);
      }
    }
    // new Handler() binds to the looper of the calling thread, so addDiscoveredPrinters runs on
    // that thread. The handler is set before start() so that the first result message has a
    // receiver.
    searcher.setHandler(new Handler(){
      @Override
      public void handleMessage(Message msg)
      {
        // Other message codes are ignored.
        if (msg.what == 0)
        {
          addDiscoveredPrinters();
        }
      }
    });
    searcher.start();
    scanner.startListening();
  }

  @Override
  public void onStartPrinterStateTracking(PrinterId printerId) 
  {
    Log.d(logTag, "onStartPrinterStateTracking printerID:" + printerId.getLocalId());
  }

  @Override
  public void onStopPrinterDiscovery() 
  {
    Log.d(logTag, "onStopPrinterDiscovery");
    // Results are cleared so that the next start does not report entries from this run. The
    // handler is detached after the search stops.
    searcher.clearResults();
    searcher.stop();
    searcher.setHandler(null);
    scanner.stopListening();
  }

  @Override
  public void onStopPrinterStateTracking(PrinterId printerId)
  {
    Log.d(logTag, "onStopPrinterStateTracking printerId:" + printerId.getLocalId());
    
  }

  /**
   * Only logs; no printer's information is updated here.
   */
  @Override
  public void onValidatePrinters(List<PrinterId> printerIds)
  {
    Log.d(logTag, "onValidatePrinters.");
    for (PrinterId printerId : printerIds)
    {
      Log.d(logTag, "printerID:" + printerId.getLocalId());
    }
  }
}
