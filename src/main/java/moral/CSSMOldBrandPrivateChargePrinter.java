/*
 * Old-brand private-charge printer built on CSSMOldBrandDevice. createInstance keeps an instance
 * only if setup succeeds, and setup adds an SSMI version floor of 1.17.0 on top of the base device
 * setup. Each print call starts a new CSSMOldBrandPrivateChargePrintJob thread on the shared
 * client and returns true at once; the result arrives later through the status listener.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * IPluginPrivateChargePrinter の実装
 */
public class CSSMOldBrandPrivateChargePrinter extends CSSMOldBrandDevice implements IPluginPrivateChargePrinter {

    private CSSMOldBrandPrivateChargePrinter(String host, int port, long timeoutMilliseconds, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean useSSL)
    {
        super(host, port, timeoutMilliseconds, trustManager, hostnameVerifier, useSSL);
    }

    static IPluginPrivateChargePrinter createInstance(String host, int port, long timeoutMilliseconds, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean useSSL, StringBuffer errorBuffer)
    {
        CSSMOldBrandPrivateChargePrinter instance = new CSSMOldBrandPrivateChargePrinter(host, port, timeoutMilliseconds, trustManager, hostnameVerifier, useSSL);
        // A failed setup yields null, and its reason is left in errorBuffer for the caller.
        if (!instance.setup(errorBuffer))
        {
            return null;
        }
        return instance;
    }

    @Override
    public boolean canExecuteWithPanelLogin()
    {
        return false;
    }

    @Override
    public synchronized boolean print(int sequenceID, CPrivateChargePrintParameters parameters, IStatusListener statusListener)
    {
        Runnable job = new CSSMOldBrandPrivateChargePrintJob(sequenceID, mClient, parameters, statusListener);

        Thread thread = new Thread(job);
        thread.start();
        return true;
    }

    private static final CSSMVersion SSMI_SUPPORT_GET_STORED_DOCUMENT = new CSSMVersion("1.17.0");
    @Override
    boolean setup(StringBuffer errorBuffer)
    {
        if (!super.setup(errorBuffer))
            return false;
        // The version check reads mMFPSSMIVersion only after super.setup succeeds. Devices below
        // 1.17.0 fail with the same not-supported text that the print service's fallback looks
        // for.
        if (!mMFPSSMIVersion.isGreaterThanOrEqualTo(SSMI_SUPPORT_GET_STORED_DOCUMENT))
        {
            CLog.e("SSMI version is lower than " + SSMI_SUPPORT_GET_STORED_DOCUMENT);
            errorBuffer.append("The operation is not supported on the device.");
            return false;
        }
        return true;
    }
}
