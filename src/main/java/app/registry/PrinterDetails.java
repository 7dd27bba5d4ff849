/*
 * Declares read access to a printer's status, copies, description, host, addresses, firmware,
 * port, model, location, ink level, serial number and connection state, plus error text for an int
 * argument and handling of NDEF messages.
 */
package app.registry;

import android.nfc.NdefMessage;

import java.util.ArrayList;

public interface PrinterDetails {
    int getStatusCode();
    int getCopies();
    String getDescription();
    String getHostName();
    ArrayList<String> getIpAddress();
    String getFirmwareVersion();
    int getPort();
    String getModelName();
    String getLocation();
    String getErrorText(int status2);
    int getInkLevel();
    void handleNdefMessages(NdefMessage[] messages);

    String getSerialNumber();
    boolean isConnected();
}
