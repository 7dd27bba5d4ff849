/*
 * Contract for a scanner connection: report whether it is busy or available, give a numeric state,
 * start or stop it, and send data with the outcome written into a holder.
 */
package fwk.device;

import com.elsadex.scan.FWKCommunication.ScannerState;

import fwk.model.ValueHolder;

public interface ScanSession {

    public boolean isBusy();
    public boolean isAvailable();
    public int getState();
    public void start();
    public void stop();
    public void sendData(byte[] data, ScannerState scannerState, boolean firstOption, boolean secondOption, ValueHolder<Boolean> result);

}
