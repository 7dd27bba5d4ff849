package moral;

public interface IPrivateChargePrinter
{
    /**
     * Returns true when printing may run under the panel login.
     */
    public boolean canExecuteWithPanelLogin();

    /**
     * @return プリンタ実行パラメータ新規インスタンスの取得
     */
    public IPrivateChargePrintParameters createParameters();

    /**
     * @return プリントJob IDの取得
     * @param parameters ジョブ実行パラメータ
     * @param listener ジョブの経過ステート
     *
     */
    public int print(final IPrivateChargePrintParameters parameters,
                     final IStatusListener listener);

    public IDeviceAuthentication deviceAuthentication();
}
