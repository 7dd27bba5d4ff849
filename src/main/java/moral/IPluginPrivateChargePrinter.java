/*
 * Package-private private-charge printer: panel-login check, boolean print with
 * CPrivateChargePrintParameters, and authentication.
 */
package moral;

interface IPluginPrivateChargePrinter
{
  public boolean canExecuteWithPanelLogin();

    public boolean print(final int jobID,
                         final CPrivateChargePrintParameters parameters,
                         final IStatusListener listener);
    
    public IDeviceAuthentication deviceAuthentication();
}
