/*
 * Public copier handle: identity accessors, a factory for ICopyParameters that copy takes together
 * with a status listener, cancel by an int job ID, and access to capability, components and device
 * authentication.
 */
package moral;

public interface ICopier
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
     * @return コピー用パラメータインスタンスの作成
     */
    public ICopyParameters createParameters();

    /**
     * ICopyParameters のインスタンスを指定してコピーを実行する
     */
    public int copy(final ICopyParameters parameters,
                    final ICopyStatusListener listener);

    public boolean cancel(final int jobID);
    
    /**
     * @return コピー機能の capability
     */
    public ICopyCapability capability();

    public ICopierComponents components();

    /**
     * The listener has two outcomes, the ICopierComponents or an error message; the boolean is
     * returned to the caller separately.
     */
    public boolean reloadComponents(final ICopierComponentsListener listener);

    public IDeviceAuthentication deviceAuthentication();
}
