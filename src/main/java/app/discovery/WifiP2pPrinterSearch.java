/*
 * Finds and registers a printer over Wi-Fi Direct. initialize fills the intent filter and obtains
 * the P2P manager and channel. startListening then registers a receiver that is given this object
 * as its connection listener, and that listener records the peer's name, address and type.
 * connectPrinter shows a cancellable progress dialog while a connector sets the printer up over
 * LPD. On success it selects the printer through the printer manager and then calls the
 * onDeviceSelected hook. initialize must run before startListening, because without a channel
 * listening is skipped.
 */
package app.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.elsadex.fb.printutility.printer.PrinterConnector;
import com.elsadex.fb.prt.PrintUtility.R;

import app.prefs.PrinterInfo2;
import app.prefs.PrinterInfo2.PrintProtocol;
import app.prefs.PrinterManager;

import app.util.WifiP2pReceiver;

public class WifiP2pPrinterSearch implements WifiP2pReceiver.ConnectionListener {

    private static String TAG = "WifiP2pBased";

    /**
     * Gets its actions in initialize and is reused for each receiver registration.
     */
    private final IntentFilter intentFilter = new IntentFilter();

    private WifiP2pManager wifiP2pManager;
    /**
     * Stays null when the P2P service is missing, which turns startListening into a no-op.
     */
    private WifiP2pManager.Channel channel = null;
    /**
     * Non-null only while a receiver is registered, so stopListening unregisters it at most once.
     */
    private BroadcastReceiver receiver = null;

    /**
     * 発見した機器名（display用）
     */
    protected String deviceName = null;

    /**
     * 発見した機器アドレス
     */
    protected String deviceAddress = null;

    /**
     * 発見した機器種別
     */
    protected String deviceType = null;

    private Context context;

    public WifiP2pPrinterSearch(Context context) {
        this.context = context;
    }

    /**
     * Each report replaces all three stored fields, so only the latest peer is kept.
     */
    @Override
    public void onConnectionChanged(String deviceName, String deviceAddress, String deviceType) {
        Log.d(TAG, "setWifiDirectDevice:" + deviceName);
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.deviceType = deviceType;
    }

    /**
     * A disconnection leaves the last recorded details in place.
     */
    @Override
    public void onDisconnected() {
    }

    /**
     * The filter actions are added even when the P2P service turns out to be unavailable.
     */
    public void initialize() {
        // Indicates a change in the Wi-Fi P2P status.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);

        // Indicates a change in the list of available peers.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);

        //Indicates the state of Wi-Fi P2P connectivity has changed.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);

        // Indicates this device's details have changed.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        wifiP2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        if (wifiP2pManager == null) {
            return;
        }

        // Callbacks for this channel arrive on the main looper. A null channel also leaves
        // listening disabled.
        channel = wifiP2pManager.initialize(context, context.getMainLooper(), null);
    }

    /**
     * Runs on the setup success path after the printer is selected and the dialog is dismissed; it
     * does nothing here.
     */
    public void onDeviceSelected() {

    }

    /**
     * The dialog is shown before the connection starts, and both listener outcomes dismiss it.
     * deviceAddress is used as the host, with port 0x203 (515 decimal), an empty path and the LPD
     * protocol.
     */
    public void connectPrinter(String deviceName, String deviceAddress, String model) {

        CancelableProgressDialog dialog = new CancelableProgressDialog(context, R.style.MyProgressDialog);
        PrinterConnector connector = new PrinterConnector(context, new PrinterSetupListener() {
            @Override
            public void onSetupFailed(ConnectResult error) {
                Log.w(TAG, "printer setup failed: " + error);
                dialog.dismiss();
            }

            @Override
            public void onSetupSucceeded(PrinterInfo2 info2, boolean connected) {
                // The setup result is overwritten with the Wi-Fi Direct device name and a product
                // name derived from model. This happens before selection, so the selected printer
                // carries these values.
                info2.setSelectBy(PrinterInfo2.SelectMethod.By_BonjourP2p);
                info2.setProductName(DeviceManager2.firstField(model));
                info2.setPrinterName(deviceName);
                PrinterManager.getInstance().select(info2);
                dialog.dismiss();

                onDeviceSelected();
            }
        });
        // Cancelling the dialog also cancels the pending connection attempt.
        dialog.setOnCancelListener(dialogInterface -> closeDialog(connector, dialog, dialogInterface));
        dialog.show();
        connector.connectAsync(deviceAddress, 0x203, "", PrintProtocol.LPD);
    }

    private static void closeDialog(PrinterConnector connector, CancelableProgressDialog dialog, DialogInterface dialogInterface) {
        // The connector is cancelled before the dialog is dismissed.
        connector.cancel();
        dialog.dismiss();
    }

    public void startListening() {
        // Returns without registering when initialize was not called or found no P2P service.
        if (channel == null) {
            return;
        }

        receiver = new WifiP2pReceiver(wifiP2pManager, channel, this);
        context.registerReceiver(receiver, intentFilter);
    }

    public void stopListening() {
        // Once the receiver has been cleared, further calls do nothing.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

}
