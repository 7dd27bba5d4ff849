/*
 * Wraps a plugin's private-charge printer, passing capability and authentication queries through
 * to it. It supplies its own parameter objects and print flow. print() accepts only parameters
 * created by createParameters(), checks that they validate, and hands them to the plugin with a
 * new job ID.
 */
package moral;

/**
 * IPrivateChargePrinter 実装クラス
 */
class CPrivateChargePrinter implements IPrivateChargePrinter {

    CPrivateChargePrinter(IPluginPrivateChargePrinter pluginPrinter) {
        mPluginPrinter = (pluginPrinter);
    }

    @Override
    public boolean canExecuteWithPanelLogin() {
        return (mPluginPrinter.canExecuteWithPanelLogin());
    }

    @Override
    public IPrivateChargePrintParameters createParameters() {
        // Each call returns a new, empty parameter object; print() accepts only this type.
        return (new CPrivateChargePrintParameters());
    }

    @Override
    public IDeviceAuthentication deviceAuthentication() {
        return (mPluginPrinter.deviceAuthentication());
    }

    /**
     * プライベートチャージ印刷を実行する
     *
     * @param   parameters      印刷パラメータ
     * @param   listener        印刷に従事する Status を受け取るリスナ
     * @return  印刷ジョブ識別子 {@code printID} 失敗した場合、戻り値は {@code 0} になる
     */
    @Override
    public int print(
            IPrivateChargePrintParameters parameters,
            IStatusListener listener
    ) {
        if (parameters == null) {
            CLog.e("parameters is null");
            throw new NullPointerException("parameters is null");
        }

        if (listener == null) {
            CLog.e("listener is null");
            throw new NullPointerException("listener is null");
        }

        String errorMessage;
        // The instanceof test keeps the later cast from failing, so other
        // IPrivateChargePrintParameters implementations are rejected with a 0 result.
        if (!(parameters instanceof CPrivateChargePrintParameters)) {
            errorMessage = "parameters is invalid.";
        } else if (!parameters.validate()) {
            errorMessage = "parameters is invalidate";
        } else {
            // The ID is taken before the plugin runs, so a plugin failure still uses up an ID and
            // the caller gets 0 instead.
            int printID = CSequenceIDGenerator.nextSequenceID();
            if (!mPluginPrinter.print(printID, (CPrivateChargePrintParameters)parameters, listener)) {
                printID = 0;
            }
            return printID;
        }

        CLog.e(errorMessage);
        // 0 is the failure value for both rejected parameters and a failed plugin call.
        return 0;
    }

    private final IPluginPrivateChargePrinter mPluginPrinter;
}
