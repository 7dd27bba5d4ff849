/*
 * Package-private plugin scanner. It reports which of four destination kinds it serves, runs scans
 * with CScanParameters and a plugin status listener, with or without a long timeout argument,
 * cancels by job ID, and exposes identity, capability and authentication.
 */
package moral;

interface IPluginScanner
{
    /**
     * The four destination kinds that functionType can report.
     */
    enum EFunctionType
    {
        SCAN_TO_ONESELF,
        SCAN_TO_MAILBOX,
        SCAN_TO_EMAIL,
        SCAN_TO_SERVER
    };

    public EFunctionType functionType();

  /**
   * Same as the overload below plus a long timeoutMillisec.
   */
  public boolean scan(final int scanJobId,
                      final CScanParameters parameters,
                      final IPluginScanStatusListener listener,
                      final long timeoutMillisec);

  public boolean scan(final int scanJobId,
                      final CScanParameters parameters,
                      final IPluginScanStatusListener listener);

    public boolean cancel(final int jobID);

    /**
     * @return peering service の名称
     */
    public String serviceName();

    /**
     * @return 機種名
     */
    public String modelName();
    
    /**
     * @return 製造元名
     */
    public String manufacturer();

    /**
     * @return アクセスしてくるアドレス
     */
    public String address();
    
    public IScanCapability capability();

    public IDeviceAuthentication deviceAuthentication();
}
