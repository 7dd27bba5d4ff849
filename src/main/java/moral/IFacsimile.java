package moral;

/**
 * Fax service handle. fax returns a job ID, and cancel takes that same ID.
 */
public interface IFacsimile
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
     * @return ファクス用パラメータインスタンスの作成
     */
    public IFacsimileParameters createParameters();

    /**
     * IFacsimileParameters のインスタンスを指定してファクスを実行する
     */
    public int fax(final IFacsimileParameters       parameters,
                   final IFacsimileStatusListener   listener);

    /**
     * Takes the job ID that fax returned.
     */
    public boolean cancel(final int jobID);
    
    /**
     * @return ファクス機能の capability
     */
    public IFacsimileCapability capability();

    public IDeviceAuthentication deviceAuthentication();
}
