package fwk.connection;

import fwk.device.ScanSession;
import fwk.model.ScannerError;
import fwk.model.ValueHolder;

/**
 * The link to one scanner that FSEScanExecute sends its commands over (SoapCommandHandler: SOAP
 * over HTTP). The reply data comes back in outData.
 */
public abstract class DeviceConnection {

    public abstract void setCancelled(boolean isCancelled);

    public abstract ScannerError sendCommand(byte statusCommand, ValueHolder<byte[]> outData, byte[] postData,
                                             ScanSession scanSession);
}
