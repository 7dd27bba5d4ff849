package moral;

import android.os.NetworkOnMainThreadException;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * The static functions of CScanService can developer call scan job.
 */
public class CScanService
{
    /**
     * A scanner of any class other than CAbstractScanner is only logged, never removed, and no
     * exception reaches the caller.
     */
    public static void releaseScanner( IScanner scanner ) {
        try {
            CAbstractScanner as = (CAbstractScanner) scanner;
            sScannerManager.removeScanner( as );
        } catch ( ClassCastException ex ) {
            CLog.e( ex.getMessage(), ex );
        }
    }
    
    /**
     * Method for getting IScanner added plugin specified by functionID, using HTTP only.
     * 
     * @param functionID MORAL FunctionID
     * @param targetAddress IP address of multi-function devices
     * @param httpPortNumber HTTP port number which target device uses.
     * @param listener listener notified when scanner is gotten
     * @param timeout connection time out
     * @return true if getting the scanner has been started. false if targetAddress or the port number
     *         is not acceptable, or getScanner is already running.
     * @throws NullPointerException if targetAddress or listener are null
     * @throws IllegalArgumentException if functionID is invalid or timeout is out of range.
     */
    public static boolean getScanner( String functionID, String targetAddress,
                                      int httpPortNumber, IScannerListener listener, long timeout )
    {
        // The HTTPS port 443 only has to pass the range check here; with useSsl false the plugin
        // is called without it, along with the null TrustManager and HostnameVerifier.
        return getScanner( functionID, targetAddress, httpPortNumber, 443, listener, timeout, null, null, false, false );
    }
    
    /**
     * Not supported. Always throws UnsupportedOperationException.
     */
    public static boolean getScanner( String functionID, String targetAddress,
                                                    int httpPortNumber, IScannerListener listener, long timeout,
                                                    TrustManager trustManager, HostnameVerifier hostnameVerifier )
    {
        throw new UnsupportedOperationException();
    }
            
    /**
     * Shared worker for the public overloads. The checks run in this order: functionID,
     * targetAddress, ports, listener, timeout. A call with several bad arguments therefore fails
     * on the first of them, and a bad address returns false before a null listener can throw.
     */
    private static boolean getScanner( final String functionID, final String targetAddress,
                              final int httpPortNumber, final int httpsPortNumber, final IScannerListener listener, final long timeout, 
                              final TrustManager trustManager, final HostnameVerifier hostnameVerifier,
                              final boolean useSsl, final boolean isProtocolTls )
    {
        // Checking function ID validity 
        final IScanServicePlugin plugin = CScanServicePluginManager.plugin( functionID );
        if ( plugin == null ) {
            CLog.e( "Function ID is invalid." );
            throw new IllegalArgumentException( "Function ID is invalid." );
        }
        
        // Checking parameters
        if ( targetAddress == null ) {
            CLog.e( "targetAddress is null" );
            throw new NullPointerException( "targetAddress is null" );
        }
        final InetAddress ia;
        try {
            // This resolves only to check the form of the address. On the main thread a host name
            // that needs a lookup can throw NetworkOnMainThreadException, and that case is
            // reported as false, like an unknown host.
            ia = InetAddress.getByName( targetAddress );
        }
        catch ( UnknownHostException ex ) {
            CLog.d( "InetAddress.getByName threw " + ex.toString() );
            CLog.w( "targetAddress is not IP address : " + targetAddress );
            return false;
        }
        catch ( NetworkOnMainThreadException ex ) {
            CLog.d( "InetAddress.getByName threw " + ex.toString() );
            CLog.w( "targetAddress is not IP address : " + targetAddress );
            return false;
        }
        if ( !targetAddress.equals( ia.getHostAddress() ) ) {
            CLog.w( "targetAddress is host name : " + targetAddress );
            return false;
        }
        if ( httpPortNumber < 0 || 65535 < httpPortNumber ) {
            CLog.d( "httpPortNumber is illegal : " + httpPortNumber );
            return false;
        }
        if ( httpsPortNumber < 0 || 65535 < httpsPortNumber ) {
            CLog.d( "httpsPortNumber is illegal : " + httpsPortNumber );
            return false;
        }
        if ( listener == null ) {
            CLog.e( "listener is null" );
            throw new NullPointerException( "listener is null" );
        }
        // The timeout must lie in 1 to 120 inclusive. Unlike the address and port checks, this
        // throws instead of returning false.
        if ( timeout < 1 || 120 < timeout ) {
            throw new IllegalArgumentException( "Timeout value is out of range : " + timeout );
        }
        
        // Checking getScanner busy or not
        final CAbstractScanner preparedScanner;
        // Only one getScanner may be in flight at a time. The flag is set under the class lock,
        // and it is cleared on every path that ends: the cached hit below, plugin success, and
        // plugin failure.
        synchronized ( CScanService.class ) {
            if ( sGetScannerRunning == true ) {
                CLog.d( "getScanner is running." );
                return false;
            }
            else {
                sGetScannerRunning = true;
            }
            // A scanner already held by the manager for this functionID and address is handed back
            // again without contacting the device.
            preparedScanner = sScannerManager.scanner( functionID, targetAddress );
            if ( preparedScanner != null ) {
                sGetScannerRunning = false;
            }
        }
        if ( preparedScanner != null ) {
            // The listener always runs on the main thread, even when the result is available at
            // once. The call still returns before the callback fires.
            CMainThreadExecutor.instance().execute(
                    new Runnable() {
                        public void run() {
                            listener.onScanner( preparedScanner );
                        }
                    } );
            return true;
        }
        
        // Creating IScanner from given information.
        final Runnable getScannerRunnable = new Runnable() {
            // Runs on a new thread, because the plugin call blocks on network I/O for up to the
            // timeout. errorDetail collects the plugin's failure text for onScannerFailed.
            public void run() {
                final StringBuffer errorDetail = new StringBuffer();
                final IPluginScanner pluginScanner;
                if ( useSsl ) {
                    pluginScanner = plugin.getScanner( functionID, targetAddress,
                                                    httpPortNumber, httpsPortNumber, timeout, trustManager, hostnameVerifier, isProtocolTls, errorDetail );
                } else {
                    pluginScanner = plugin.getScanner( functionID, targetAddress,
                                                    httpPortNumber, timeout, errorDetail );
                }
                final Runnable listenerRunnable;
                if ( pluginScanner != null ) {
                    final CAbstractScanner result;
                    // The new scanner is registered and the busy flag cleared in one locked step.
                    // A following getScanner call therefore finds the cached scanner rather than
                    // building a second one.
                    synchronized ( CScanService.class ) {
                        // SCAN_TO_ONESELF gets its own wrapper class; every other function type
                        // gets the external one.
                        if ( pluginScanner.functionType() == IPluginScanner.EFunctionType.SCAN_TO_ONESELF ) {
                            result = new CScanToOneselfScanner( pluginScanner, functionID );
                        } else {
                            result = new CScanToExternalScanner( pluginScanner, functionID );
                        }
                        sScannerManager.addScanner( result );
                        sGetScannerRunning = false;                          
                    }
                    listenerRunnable = new Runnable() {
                        public void run() {
                            listener.onScanner( result );
                        }
                    };
                }
                else {
                    synchronized ( CScanService.class ) {
                        sGetScannerRunning = false;
                    }
                    listenerRunnable = new Runnable() {
                        public void run() {
                            listener.onScannerFailed( errorDetail.toString() );
                        }
                    };
                }
                CMainThreadExecutor.instance().execute( listenerRunnable );
            }
        };
        new Thread( getScannerRunnable ).start();
        return true;
    }
    
    private static final CScannerManager sScannerManager;
    /**
     * Reads and writes of this flag inside this class happen under the CScanService.class lock.
     * setGetScannerRunning writes it without that lock.
     */
    private static boolean sGetScannerRunning;
    
    /**
     * static initializer for CScanService
     */
    static {
        CLog.i( "loaded MORALScanService-release-3.3.2" );
        // The trailing boolean differs between the two checks. Its meaning lies in
        // CVersionChecker.
        CVersionChecker.checkMinimumVersion( "moral.CFoundation", "3.1.0", true );
        CVersionChecker.checkMinimumVersion( "moral.CImageProcessing", "2.1.0", false );
        
        sScannerManager = new CScannerManager(); 
        sGetScannerRunning = false;
    }
    
    private CScanService() {
    }
    
    static CScannerManager scannerManager() {
        return sScannerManager;
    }
    
    /**
     * Package-level setter with no lock, unlike the writes made inside getScanner.
     */
    static void setGetScannerRunning( boolean b ) {
        sGetScannerRunning = b;
    }
    
    /**
     * Method for getting IScanner added plugin specified by functionID, using SSL connections.
     * 
     * @param functionID MORAL FunctionID
     * @param targetAddress IP address of multi-function devices
     * @param httpPortNumber HTTP port number which target device uses.
     * @param httpsPortNumber HTTPS port number which target device uses.
     * @param listener listener notified when scanner is gotten
     * @param timeout connection time out
     * @param trustManager TrustManager that is used for SSL connections.
     * @param hostnameVerifier HostnameVerifier that is used for SSL connections.
     * @param isProtocolTls passed on to the plugin for the SSL connection
     * @return true if getting the scanner has been started. false if targetAddress or a port number
     *         is not acceptable, or getScanner is already running.
     * @throws NullPointerException if targetAddress or listener are null
     * @throws IllegalArgumentException if functionID is invalid or timeout is out of range.
     */
    public static boolean getScanner( String functionID, String targetAddress, int httpPortNumber, 
                                int httpsPortNumber, IScannerListener listener, long timeout, 
                                TrustManager trustManager, HostnameVerifier hostnameVerifier,
                                boolean isProtocolTls )
    {
        // This overload passes useSsl true, so the plugin receives httpsPortNumber, trustManager,
        // hostnameVerifier and isProtocolTls.
        return getScanner( functionID, targetAddress, httpPortNumber, httpsPortNumber, listener, timeout, trustManager, hostnameVerifier, true, isProtocolTls );
    }
    
    /**
     * Not supported. Always throws UnsupportedOperationException.
     */
    public static boolean getScannerWithHttps( String functionID, String targetAddress,
                                                int httpPortNumber, IScannerListener listener, long timeout,
                                                TrustManager trustManager, HostnameVerifier hostnameVerifier )
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Get MORAL for scan service Version
     * 
     * @return Current version of this library.
     */
    public static String version() {
        // Keep this in step with the version string logged by the static initializer.
        return "3.3.2";
    }
}
