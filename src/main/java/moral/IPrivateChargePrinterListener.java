/*
 * Callback receiving either the private-charge printer or a failure message.
 */
package moral;

public interface IPrivateChargePrinterListener
{
    public void onPrivateChargePrinter(final IPrivateChargePrinter privateChargePrinter);
    public void onPrivateChargePrinterFailed(final String errorMessage);
}
