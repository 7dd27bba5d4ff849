/*
 * Provides private-charge printing for one device. createInstance keeps the instance only when
 * setup succeeds, and setup also requires a minimum device version. print starts each request on a
 * new thread running a CSSMPrivateChargePrintJob, which shares this device's client.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

public class CSSMPrivateChargePrinter extends CSSMDevice implements IPluginPrivateChargePrinter {

    /**
     * Devices that report a lower version fail setup.
     */
    private static final CSSMVersion SSMI_SUPPORT_GET_STORED_DOCUMENT = new CSSMVersion("1.17.0");

    private CSSMPrivateChargePrinter(String address, int port, long timeout, TrustManager trustManager,
            HostnameVerifier hostnameVerifier, boolean isHTTPS) {
        super(address, port, timeout, trustManager, hostnameVerifier, isHTTPS);
    }

    /**
     * Returns null when setup fails, with the reason left in errorMessage.
     */
    static IPluginPrivateChargePrinter createInstance(String address, int port, long timeout,
            TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean isHTTPS, StringBuffer errorMessage) {
        CSSMPrivateChargePrinter plugin = new CSSMPrivateChargePrinter(address, port, timeout, trustManager,
                hostnameVerifier, isHTTPS);
        if (plugin.setup(errorMessage))
            return plugin;
        else
            return null;
    }


    @Override
    public boolean canExecuteWithPanelLogin() {
        return mClient.canExecuteWithPanelLogin(mMFPSSMIVersion);
    }

    @Override
    public synchronized boolean print(int sequenceID, CPrivateChargePrintParameters parameters, IStatusListener listener) {
        Runnable job = new CSSMPrivateChargePrintJob(sequenceID, mClient, mMFPSSMIVersion, parameters, listener);
        Thread thread = new Thread(job);
        thread.start();
        return true;
    }

    @Override
    boolean setup(StringBuffer errorMessage) {
        if (!super.setup(errorMessage))
            return false;

        // Checked only after base setup succeeds. For example, a device reporting 1.16.0 fails
        // here with a not-supported message.
        if (!mMFPSSMIVersion.isGreaterThanOrEqualTo(SSMI_SUPPORT_GET_STORED_DOCUMENT)) {
            CLog.e("SSMI version is lower than " + SSMI_SUPPORT_GET_STORED_DOCUMENT);
            errorMessage.append("The operation is not supported on the device.");
            return false;
        }

        return true;
    }
}
