package moral;

/**
 * Scan service handle. scan returns a sequence ID (0 when refused), and cancel takes that same ID.
 */
public interface IScanner
{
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
     * @return 通信アドレス（実機の場合はベンダ依存）
     */
    public String address();

    /**
     * @return スキャン用パラメータインスタンスの作成
     */
    public IScanParameters createParameters();

    public int scan(final IScanParameters parameters,
                    final IScanStatusListener listener);

    /**
     * The timeout is for the transfer of each file.
     */
    public int scan(final IScanParameters parameters,
                    final IScanStatusListener listener,
                    final long fileTransferTimeout);

    /**
     * Takes the sequence ID that scan returned.
     */
    public boolean cancel(final int sequenceID);

    public IScanCapability capability();

    public IDeviceAuthentication deviceAuthentication();
}
