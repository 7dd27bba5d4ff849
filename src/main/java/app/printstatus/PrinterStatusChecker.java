/*
 * Works out whether the currently selected printer can be reached and delivers one PrinterStatus
 * to a listener. checkStatus runs the chosen probe on a new thread: a TCP connect to the print
 * port, a printer query on port 631, or a copy-status check. For printers selected through
 * Bonjour, a NotFound leads to one fresh address resolution and one retry. The probe in progress
 * is kept in the socket, scanRequest, copyJob and resolving fields so that cancel, called from
 * another thread, can abort it. cancel also sets cancelled, which suppresses the result; otherwise
 * results return through a Handler to the thread that called checkStatus.
 */
package app.printstatus;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elsadex.fb.printutility.printer.PrinterBannerFragment;

import app.analytics.EventLogger;
import app.container.PrintUtilApp;
import app.discovery.DeviceManager2;
import app.discovery.NetworkPrinterFactory;
import app.discovery.TargetNetworkPrinter;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.printer.probe.ProbeFactory;
import app.printer.probe.StatusChecker;
import app.util.PrintUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PrinterStatusChecker {
    private Context context;

    public PrinterStatusChecker(Context context) {
        this.context = context;
        // The application context is cast to PrintUtilApp, so any other application class throws
        // ClassCastException here.
        application = (PrintUtilApp) context.getApplicationContext();
    }

    public enum PrinterStatus {
        Undefined,
        NotSelected,
        Ready,
        NotFound;

        /**
         * Maps each status to a fixed label string. The default branch returns the constant's name
         * for any constant without its own case.
         */
        public String getLabel() {
            switch (this) {
                case Undefined:
                    return "InComm";
                case NotSelected:
                    return "Unregistered";
                case Ready:
                    return "Enable";
                case NotFound:
                    return "Disable";
                default:
                    return this.toString();
            }
        }
    }

    public interface StatusListener {
        void onStatus(PrinterStatus status);
    }

    public static String TAG = "StatusChecker";

    private PrintUtilApp application = null;
    private Socket socket = null;
    private TargetNetworkPrinter scanRequest = null;
    private StatusChecker copyJob = null;
    /**
     * True only while the Bonjour resolve call is blocking, so cancel knows whether to reset
     * Bonjour.
     */
    private boolean resolving = false;
    /**
     * Cleared at the start of each checkStatus and set by cancel. It is tested before each
     * resolve, before each retry and before the result is delivered.
     */
    private boolean cancelled = false;

    public void checkStatus(StatusListener listener, PrinterBannerFragment.StatusCheckType statusCheckType) {
        // Clearing the flag here lets the same checker be used again after a cancel.
        cancelled = false;

        final PrinterBannerFragment.StatusCheckType checkType = statusCheckType;
        // The no-argument Handler binds to the calling thread's Looper. checkStatus therefore
        // needs a thread with a Looper, and onStatus runs on that thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                PrinterStatus status = (PrinterStatus)msg.obj;
                Log.d(TAG, "Status completed : " + status);
                listener.onStatus(status);
            }
        };

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as Undefined, which is also what is delivered when the check type matches
                // no case.
                Message msg = new Message();
                msg.obj = PrinterStatus.Undefined;

                // プリンター情報を取得
                PrinterInfo2 info = PrinterManager.getInstance().getCurrentPrinter();

                // With no current printer the result is NotSelected and no network probe runs.
                if (info == null) {
                    msg.obj = PrinterStatus.NotSelected;
                } else {

                    // WIFIをチェック
                    if (!PrintUtil.isWifiEnabled(context)) {
                        // With Wi-Fi off the result is NotFound and no probe is made.
                        msg.obj = PrinterStatus.NotFound;
                    } else {
                        String deviceAddress = info.getIpAddress();

                        PrinterStatus printStatus = PrinterStatus.Undefined;

                        switch (checkType) {

                            case SNMP_CONNECTION:
                                // SNMP疎通確認
                                printStatus = checkScanSnmp(deviceAddress);
                                Log.d(TAG, "Status[Scan] : " + printStatus);
                                // Retries only when the first probe says NotFound and the current
                                // printer was selected by Bonjour, in which case its address can
                                // be looked up again. The retry then probes the newly resolved
                                // host.
                                if (printStatus == PrinterStatus.NotFound && PrinterManager.getInstance().getCurrentPrinter().getSelectBy() == PrinterInfo2.SelectMethod.By_Bonjour) {
                                    // アドレス解決する
                                    if (!cancelled) {
                                        // The resolve can block, so cancelled is checked again
                                        // afterwards; a cancel during the resolve skips the retry.
                                        String newAddress = resolveHostName(application);
                                        if (newAddress != null) {
                                            if (!cancelled) {
                                                printStatus = checkScanSnmp(newAddress);
                                                Log.d(TAG, "Status[Scan](After Resolve) : " + printStatus);
                                            }
                                        }
                                    }
                                }
                                break;

                            case SOCKET_CONNECTION:
                                // デバイスの接続確認
                                printStatus = checkPrintSocket(deviceAddress);
                                Log.d(TAG, "Status[Print] : " + printStatus);
                                // Same Bonjour retry as the scan case, but with a fresh socket
                                // connect to the resolved host.
                                if (printStatus == PrinterStatus.NotFound && PrinterManager.getInstance().getCurrentPrinter().getSelectBy() == PrinterInfo2.SelectMethod.By_Bonjour) {
                                    // アドレス解決する
                                    if (!cancelled) {
                                        String newAddress = resolveHostName(application);
                                        if (newAddress != null) {
                                            if (!cancelled) {
                                                printStatus = checkPrintSocket(newAddress);
                                                Log.d(TAG, "Status[Print](After Resolve) : " + printStatus);
                                            }
                                        }
                                    }
                                }
                                break;

                            case MORAL_COPIER_OPEN:
                                // コピーの状態を確認
                                printStatus = checkCopyStatus();
                                Log.d(TAG, "Status[Copy] : " + printStatus);
                                if (printStatus == PrinterStatus.NotFound && PrinterManager.getInstance().getCurrentPrinter().getSelectBy() == PrinterInfo2.SelectMethod.By_Bonjour) {
                                    // アドレス解決する
                                    if (!cancelled) {
                                        String newAddress = resolveHostName(application);
                                        if (newAddress != null) {
                                            if (!cancelled) {
                                                printStatus = checkCopyStatus();
                                                Log.d(TAG, "Status[Copy](After Resolve) : " + printStatus);
                                            }
                                        }
                                    }
                                }
                                break;
                        }

                        msg.obj = printStatus;
                    }
                }

                // After a cancel no message is sent, so the listener is never called for this run.
                if (!cancelled)
                    handler.sendMessage(msg);
            }
        });
        t.start();
    }

    private String resolveHostName(Application application) {
        // The flag brackets the blocking resolve so that cancel, running on another thread, can
        // reset Bonjour while this call waits.
        resolving = true;
        InetSocketAddress resolved = DeviceManager2.resolveBonjourAddress(application, PrinterManager.getInstance().getCurrentPrinter());
        resolving = false;
        if (resolved != null) {
            // Returns the host name of the resolved address, or null when resolution produced
            // nothing.
            return resolved.getHostName();
        }
        else {
            return null;
        }
    }

    public void cancel() {
        try {
            // Set first so the worker thread drops its result even if one of the aborts below
            // throws.
            cancelled = true;

            if (socket != null) {
                // Closing the socket makes a connect in progress in checkPrintSocket fail with an
                // IOException, which that method reports as NotFound.
                socket.close();
                socket = null;
                Log.d(TAG, "Print status is cancelled");
            }

            if (scanRequest != null) {
                scanRequest.cancelAcquisition();
                scanRequest = null;
                Log.d(TAG, "Scan status is cancelled");
            }

            if (copyJob != null) {
                copyJob.cancel();
                copyJob = null;
                Log.d(TAG, "Copy status is cancelled");
            }

            if (resolving) {
                // Bonjour解決待ちを中断
                releaseResolver(application);
                Log.d(TAG, "Resolving device is cancelled");
            }
        } catch (Throwable t) {
            EventLogger logger = new EventLogger(context);
            logger.logPair("ERR_STATUS_CHECKER_CLOSE", t.toString());
        }
    }

    private void releaseResolver(PrintUtilApp application) {

        DeviceManager2.resetBonjour(application);
    }

    // プリンターのポートのステータス取得
    private PrinterStatus checkPrintSocket(String ipAddr) {

        // Returned unchanged when no printer is selected.
        PrinterStatus status = PrinterStatus.Undefined;

        PrinterInfo2 info = PrinterManager.getInstance().getCurrentPrinter();
        if (info != null) {
            int portNo = info.getPrintPort();

            Socket localSocket = null;
            try {
                Log.d(TAG, "Check connection(Print) : " + ipAddr + "/" + portNo);

                // The socket is kept in a field so that cancel can close it mid-connect. The
                // finally block always closes it and clears the field if it still holds it.
                localSocket = new Socket();
                socket = localSocket;
                // A host name is looked up here. A lookup failure is an IOException and ends as
                // NotFound.
                InetAddress inetAddress = InetAddress.getByName(ipAddr);
                InetSocketAddress sockaddr = new InetSocketAddress(inetAddress, portNo);
                // Waits at most 5000 ms for the connection. A timeout or refusal throws an
                // IOException and gives NotFound.
                localSocket.connect(sockaddr, 5000);
                status = PrinterStatus.Ready;

            } catch (IOException e) {
                status = PrinterStatus.NotFound;
            } catch (Throwable t) {
                EventLogger logger = new EventLogger(context);
                logger.logPair("ERR_STATUS_CHECKER_LPD", t.toString());
                status = PrinterStatus.NotFound;
            } finally {
                if (localSocket != null) {
                    try {
                        Log.d(TAG, "socket is closed");
                        localSocket.close();
                        if (socket == localSocket) {
                            socket = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return status;
    }

    // スキャン用の疎通確認
    private PrinterStatus checkScanSnmp(String ipAddr) {

        // Any throwable raised while building or querying the printer is logged and gives
        // NotFound.
        PrinterStatus status = PrinterStatus.Undefined;
        try {
            Log.d(TAG, "Check connection(Scan) : " + ipAddr);

            // Building the printer object on port 631 over IPPS and reading its model name is the
            // probe itself: an empty model name gives NotFound, and any other name gives Ready.
            NetworkPrinterFactory factory = new NetworkPrinterFactory(context, ipAddr, 631, "", PrinterInfo2.PrintProtocol.IPPS);
            // Kept in the field so that cancel can call cancelAcquisition on it.
            scanRequest = new TargetNetworkPrinter(factory, null, true);
            if (scanRequest.getModelName().length() == 0) {
                status = PrinterStatus.NotFound;
            } else {
                status = PrinterStatus.Ready;
            }

        } catch (Throwable t) {
            EventLogger logger = new EventLogger(context);
            logger.logPair("ERR_STATUS_CHECKER_SNMP", t.toString());

            status = PrinterStatus.NotFound;
        }
        return status;
    }

    // コピー機能の状態確認
    private PrinterStatus checkCopyStatus() {
        // The HTTPS preference defaults to false and is passed to the copy check together with
        // both ports.
        boolean https = AppPreferences.getBoolean(AppPreferences.PREF_HTTPS_ENABLED, Boolean.FALSE);
        PrinterInfo2 info = PrinterManager.getInstance().getCurrentPrinter();

        String addr = resolveDeviceAddress(info);

        // Stored in copyJob so that cancel can stop the check while it runs.
        copyJob = ProbeFactory.copyChecker(application);
        return copyJob.checkStatus(addr, https, info.getHttpPort(), info.getHttpsPort(), 12L);
    }

    // Deviceリゾルバーへのインターフェース
    private String resolveDeviceAddress(PrinterInfo2 info) {
        String serverNameOrAddrStr;

        int port;

        // The port to resolve follows the HTTPS preference: the HTTPS port when it is enabled, the
        // HTTP port otherwise.
        boolean https = AppPreferences.getBoolean(AppPreferences.PREF_HTTPS_ENABLED, Boolean.FALSE);
        if (https) {
            port = info.getHttpsPort();
        } else {
            port = info.getHttpPort();
        }
        DeviceManager2 manager = new DeviceManager2(application, info);
        InetSocketAddress resolved = manager.resolveAddress(port);
        // A resolved address yields its numeric host address. A null result, or an address left
        // unresolved, falls back to the stored IP address.
        if (resolved != null && resolved.getAddress() != null) {
            serverNameOrAddrStr = resolved.getAddress().getHostAddress();
        } else {
            Log.d(TAG, "Fail to resolveDeviceAddress(" + port + ")");
            serverNameOrAddrStr = info.getIpAddress();
        }
        return serverNameOrAddrStr;
    }
}
