/*
 * Static entry point that creates a private-charge printer for a device address through the plugin
 * registered under a Function ID. Arguments are checked on the caller's thread. A bad Function ID,
 * a null address or listener, or an out-of-range timeout throws. A non-literal address or an
 * out-of-range port returns false. Otherwise a worker thread asks the plugin for the printer, and
 * the outcome reaches the listener on the main thread. A true return therefore means only that the
 * request was started.
 */
package moral;

import android.os.NetworkOnMainThreadException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

public class CPrintService
{
    static {
        // Runs once when the class is loaded: it logs the library name and checks that the
        // dependent foundation library meets the minimum version, before any method here is used.
        CLog.i("loaded MORALPrintService-release-3.3.2");

        CVersionChecker.checkMinimumVersion(
            "moral.CFoundation",
            "2.1.1",
            true);
    }

    // インスタンス化させない
    private CPrintService(){}

    /**
     * 指定機器に対して印刷を行う準備をする プライベートチャージプリンタを生成します
     *
     * @param functionID          印刷を行うアプリケーションの Function ID
     * @param targetAddress       指定機器の IP アドレス(FQDN は未対応)
     * @param httpPortNumber      HTTP で使用するポート番号
     * @param httpsPortNumber     HTTPS で使用するポート番号
     * @param listener            プリントサービスから情報を受け取るリスナ
     * @param timeout             ネットワークタイムアウト時間(秒)
     * @param trustManager        プリンタの証明書を検証するトラストマネージャ
     * @param isProtocolTls       プロトコルはTLSかSSLか
     *
     * @return boolean 成功した場合、trueを返却する
     * @exception NullPointerException {@code targetAddress} が {@code null} の場合
     *     {@code listener} が {@code null} の場合
     * @exception IllegalArgumentException
     *     {@code functionID} が未登録の場合
     *     {@code timeout} の値が範囲外 (1～120) の場合
     */
    public static boolean getPrivateChargePrinter(
            final String functionID,                   // Function ID
            final String targetAddress,                // IPアドレス
            final int httpPortNumber,                  // HTTP Port
            final int httpsPortNumber,                 // HTTPS Port
            final IPrivateChargePrinterListener listener,  // リスナ
            final long timeout, // タイムアウト
            final TrustManager trustManager,
            final HostnameVerifier hostnameVerifier,
            final boolean isProtocolTls
    ) {
        // The plugin is looked up before any other argument is checked, so an unknown Function ID
        // throws even when the other arguments are bad too.
        final IPrintServicePlugin plugin = CPrintServicePluginManager.plugin(functionID);
        if (plugin == null) {
            CLog.e("Function ID is invalid.");
            throw new IllegalArgumentException("Function ID is invalid.");
        }

        // targetAddress のチェック
        if (targetAddress == null) {
            CLog.e("targetAddress is null");
            throw new NullPointerException("targetAddress is null");
        }

        // For a literal IP address, getByName returns it without a lookup. A host name needs a
        // lookup, which on the Android main thread raises NetworkOnMainThreadException and is
        // treated as a rejected address.
        InetAddress inetAddress;
        try {
            inetAddress = InetAddress.getByName(targetAddress);
        } catch (UnknownHostException | NetworkOnMainThreadException e) {
            CLog.d("InetAddress.getByName threw " + e.toString());
            CLog.w("targetAddress is not IP address : " + targetAddress);
            return false;
        }
        if (!targetAddress.equals(inetAddress.getHostAddress())) {
            CLog.w("targetAddress is host name : " + targetAddress);
            return false;
        }

        // httpPortNumber のチェック
        if (httpPortNumber < 0 || 65535 < httpPortNumber) {
            CLog.d("httpPortNumber is illegal : " + httpPortNumber);
            return false;
        }

        // httpsPortNumber のチェック
        if (httpsPortNumber < 0 || 65535 < httpsPortNumber) {
            CLog.d("httpsPortNumber is illegal : " + httpsPortNumber);
            return false;
        }

        // リスナのチェック
        if (listener == null) {
            CLog.e("listener is null");
            throw new NullPointerException("listener is null");
        }

        // The timeout is in seconds and must lie in 1..120, so 0 or 121 throws.
        if (timeout < 1L || 120L < timeout) {
            throw new IllegalArgumentException("Timeout value is out of range : " + timeout);
        }

        // The plugin call may block on the network, so it runs on a new thread and
        // getPrivateChargePrinter returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuffer failureReason = new StringBuffer();
                // The plugin writes its reason into failureReason when it returns null; that text
                // is handed to onPrivateChargePrinterFailed.
                final IPluginPrivateChargePrinter pluginPrinter = plugin.getPrivateChargePrinter(functionID, targetAddress, httpPortNumber, httpsPortNumber, timeout, trustManager, hostnameVerifier, isProtocolTls, failureReason);

                Executor executor;
                Runnable runnable;
                if (pluginPrinter != null) {
                    final CPrivateChargePrinter printerWork;
                    // Wrapper construction is serialized across concurrent requests by locking on
                    // the class.
                    synchronized (CPrintService.class) {
                        printerWork = new CPrivateChargePrinter(pluginPrinter);
                    }
                    // Both outcomes are posted to the main-thread executor, so listener callbacks
                    // always run on the main thread.
                    executor = CMainThreadExecutor.instance();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            listener.onPrivateChargePrinter(printerWork);
                        }
                    };
                } else {
                    CLog.e("pluginPrinter is null");
                    executor = CMainThreadExecutor.instance();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            listener.onPrivateChargePrinterFailed(failureReason.toString());
                        }
                    };
                }
                executor.execute(runnable);
            }
        }).start();

        return true;
    }

    /**
     * MORAL Print Serviceのバージョンを取得する
     *
     * @return moralバージョンを返却する
     */
    public static String version() {
        return "3.3.2";
    }
}
