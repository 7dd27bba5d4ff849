package wifi;

/**
 * Told once per connect, on the thread that made the connector, with the printer's address.
 */
public interface ConnectCallback
{
    void onConnectFinished(ConnectResult result, String printerIp);
}
