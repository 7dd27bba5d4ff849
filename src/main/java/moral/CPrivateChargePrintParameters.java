/*
 * Print settings for a private-charge job. The only supported key is DocumentHandling, which is
 * stored as given when set and checked for validity only in validate() through CDocumentHandling.
 */
package moral;

/**
 * IPrivateChargePrintParameters 実装クラス
 */
class CPrivateChargePrintParameters implements IPrivateChargePrintParameters {

    @Override
    public IParameters.ESettingResult setBooleanParameter(String key, boolean value) {
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }

        // No boolean keys exist, so every non-null key throws.
        throw new IllegalArgumentException("unsupported key : " + key);
    }

    @Override
    public IParameters.ESettingResult setDocumentHandling(String documentHandling) {
        // Null clears the value; other strings are stored without checks, so an invalid value
        // shows up only when validate() runs.
        if (documentHandling == null) {
            mContainer.clearParameter("DocumentHandling");
        }
        else {
            mContainer.setStringParameter("DocumentHandling", documentHandling);
        }

        return IParameters.ESettingResult.OK;
    }

    @Override
    public IParameters.ESettingResult setFloatParameter(String key, float value) {
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }

        // No float keys exist, so every non-null key throws.
        throw new IllegalArgumentException("unsupported key : " + key);
    }

    @Override
    public IParameters.ESettingResult setIntParameter(String key, int value) {
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }

        // No int keys exist, so every non-null key throws.
        throw new IllegalArgumentException("unsupported key : " + key);
    }

    @Override
    public IParameters.ESettingResult setStringParameter(String key, String value) {
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }

        if (key.equals("DocumentHandling")) {
            // Routed through setDocumentHandling, so a null value clears.
            return setDocumentHandling(value);
        }
        else {
            throw new IllegalArgumentException("unsupported key : " + key);
        }
    }

    @Override
    public boolean validate() {
        // The whole result rests on CDocumentHandling.isValid, including for an unset value.
        return (CDocumentHandling.isValid(documentHandling()));
    }

    String documentHandling() {
        return (mContainer.stringParameter("DocumentHandling"));
    }

    private CParametersContainer mContainer = new CParametersContainer();    // パラメータの格納先
}
