/*
 * Callback that receives the scanner capabilities found by a capability query, along with an
 * integer result.
 */
package app.scanner;

public abstract class CapabilityCallback {


    public abstract void getCapabilityFinished(ScanCapabilities capabilities, int result);


}
