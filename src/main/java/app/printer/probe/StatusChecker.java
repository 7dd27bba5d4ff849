package app.printer.probe;

import com.elsadex.fb.printutility.printer.status.PrinterStatusChecker.QueryResult;
import com.elsadex.fb.printutility.printer.status.PrinterStatusChecker.StatusListener;

import app.printstatus.PrinterStatusChecker.PrinterStatus;

/**
 * Interface for checking printer status and ability.
 */
public interface StatusChecker {
    /**
     * Check if the device is available.
     *
     * @param ip Printer's IP address (e.g., "192.168.1.100")
     * @param useHttps Whether to use HTTPS (true) or HTTP (false)
     * @param httpPort HTTP/HTTPS port
     * @param httpsPort Second port passed to the service
     * @param timeout Timeout in milliseconds
     * @return PrinterStatus (Ready, NotFound, etc.)
     */
    PrinterStatus checkStatus(String ip, boolean useHttps, int httpPort, int httpsPort, long timeout);

    /**
     * Check if the device is available and supports the requested feature.
     *
     * @param ip Printer's IP address
     * @param useHttps Whether to use HTTPS (true) or HTTP (false)
     * @param httpPort HTTP/HTTPS port
     * @param httpsPort Second port passed to the service
     * @param timeout Timeout in milliseconds
     * @param listener Notified of unknown certificates and hostnames
     * @return QueryResult (ENABLED, FAIL, TIMEOUT)
     */
    QueryResult queryAbility(String ip, boolean useHttps, int httpPort, int httpsPort, long timeout, StatusListener listener);

    /**
     * Cancel the current check.
     */
    void cancel();
}
