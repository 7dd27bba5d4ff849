/*
 * Holds the print settings for one job in a string-keyed parameter container, checking every
 * change against the printer's capability object given at construction. Values outside the
 * capability make a setter throw. A value that clashes with one already stored makes it return
 * CONFLICTED_VALUE and leaves the container unchanged. Because of this, the order of set calls
 * matters: a clashing parameter must be cleared or changed first. The generic setXxxParameter
 * methods route keys to the typed setters so the same checks apply. validate() then checks the
 * cross-parameter requirements that can only be judged once all values are set.
 */
package moral;

/**
 * IPrintParameters 実装クラス
 */
class CPrintParameters implements IPrintParameters, Cloneable {

    // コンストラクタ
    CPrintParameters(IPrintCapability capability) {
        // Every setter looks up the allowed values on this capability, so it must be present from
        // the start.
        CAssert.assertNotNull(capability);

        mCapability = capability;
    }

    // 複製を作成する
    @Override
    public synchronized CPrintParameters clone() {
        // Synchronized so the container is not changed while it is being copied.
        CPrintParameters clone;
        try {
            // Object.clone() copies fields shallowly: the clone shares mCapability with the
            // original, which is read-only here.
            clone = (CPrintParameters)super.clone();
        } catch (CloneNotSupportedException e) {
            // Cloneable を implements しているから、ここには来ないはず
            CAssert.fail(e.getMessage());
            return null;
        }
        // Replaces the container reference copied by super.clone() with a new container built from
        // this one, so the clone does not keep the original's container object.
        clone.mContainer = new CParametersContainer(mContainer);

        return clone;
    }

    /**
     * The conflict checks and validate() below treat a null result from these string getters as
     * "not set".
     */
    String collation() {
        return mContainer.stringParameter("Collation");
    }

    int copies() {
        return mContainer.intParameter("Copies");
    }

    String inputTray() {
        return mContainer.stringParameter("InputTray");
    }

    String numberUpFaces() {
        return mContainer.stringParameter("NumberUpFaces");
    }

    String numberUpOrder() {
        return mContainer.stringParameter("NumberUpOrder");
    }

    String numberUpStartPosition() {
        return mContainer.stringParameter("NumberUpStartPosition");
    }

    String plex() {
        return mContainer.stringParameter("Plex");
    }

    boolean reduction() {
        return mContainer.booleanParameter("Reduction");
    }

    @Override
    public ESettingResult setBooleanParameter(String key, boolean value) {
        // Only "Reduction" is recognised; it is routed through setReduction so the capability and
        // conflict checks still run.
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }

        if (key.equals("Reduction")) {
            return setReduction(value);
        } else {
            throw new IllegalArgumentException(
                "unsupported key : " + key
            );
        }
    }

    @Override
    public ESettingResult setCollation(String collation) {
        // Collation is checked only against the capability and has no conflict rules with other
        // parameters.
        if (!mCapability.collation().contains(collation)) {
            throw new IllegalArgumentException(
                "illegal parameter for setCollate() : " + collation
            );
        }

        mContainer.setStringParameter("Collation", collation);
        return ESettingResult.OK;
    }

    @Override
    public ESettingResult setCopies(int copies) {
        // Zero means "unset" and removes any stored count instead of being range-checked; e.g.
        // with an allowed range of 1..99, 0 clears, 5 is stored and 100 throws.
        if (copies == 0) {
            mContainer.clearParameter("Copies");
        } else if (copies < mCapability.copies().minimumIntValue() ||
            mCapability.copies().maximumIntValue() < copies) {
            throw new IllegalArgumentException(
                "illegal parameter for setCopies() : " + copies
            );
        } else {
            mContainer.setIntParameter("Copies", copies);
        }

        return ESettingResult.OK;
    }

    @Override
    public ESettingResult setFloatParameter(String key, float value) {
        // No float parameters exist, so every non-null key throws.
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }

        throw new IllegalArgumentException(
            "unsupported key : " + key
        );
    }

    @Override
    public ESettingResult setInputTray(String inputTray) {
        // Null clears the tray without consulting the capability.
        if (inputTray == null) {
            mContainer.clearParameter("InputTray");
            return ESettingResult.OK;
        }

        if (!mCapability.inputTrays().contains(inputTray)) {
            throw new IllegalArgumentException(
                "illegal parameter for setInputTray() : " + inputTray
            );
        }

        // Automatic tray selection cannot be combined with more than one page per sheet; e.g.
        // NumberUpFaces "Up2" stored, then InputTray "Auto" is refused.
        if (inputTray.equals("Auto") &&
            numberUpFaces() != null && !numberUpFaces().equals("Up1")) {
                CLog.e(
                    "conflicted value : " + "NumberUpFaces" + " = " + numberUpFaces() + " , " +
                    "InputTray" + " = " + inputTray
                );
                // A conflict is reported by return value rather than an exception, and the
                // previous tray value stays stored.
                return ESettingResult.CONFLICTED_VALUE;
        }

        mContainer.setStringParameter("InputTray", inputTray);
        return ESettingResult.OK;
    }

    @Override
    public ESettingResult setIntParameter(String key, int value) {
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }

        // Only "Copies" is recognised, so a value of 0 here also clears the count.
        if (key.equals("Copies")) {
            return setCopies(value);
        } else {
            throw new IllegalArgumentException(
                "unsupported key : " + key
            );
        }
    }

    @Override
    public ESettingResult setNumberUpFaces(String numberUpFaces) {
        // Null clears the layout without capability or conflict checks, which is how a caller
        // lifts a layout that blocks other settings.
        if (numberUpFaces == null) {
            mContainer.clearParameter("NumberUpFaces");
            return ESettingResult.OK;
        }

        if (!mCapability.numberUpFaces().contains(numberUpFaces)) {
            throw new IllegalArgumentException(
                "illegal parameter for setNumberUpFaces() : " + numberUpFaces
            );
        }

        // Mirror of the rule in setInputTray. With InputTray "Auto" stored,
        // setNumberUpFaces("Up4") returns CONFLICTED_VALUE until the tray is changed or cleared.
        if (!numberUpFaces.equals("Up1") &&
            inputTray() != null && inputTray().equals("Auto")) {
                CLog.e(
                    "conflicted value : " + "InputTray" + " = " + inputTray() + " , " +
                    "NumberUpFaces" + " = " + numberUpFaces
                );
                return ESettingResult.CONFLICTED_VALUE;
        }

        // Mirror of the rule in setReduction: reduction cannot be on while several pages go on one
        // sheet.
        if (!numberUpFaces.equals("Up1") &&
            reduction()) {
                CLog.e(
                    "conflicted value : " + "Reduction" + " = " + reduction() + " , " +
                    "NumberUpFaces" + " = " + numberUpFaces
                );
                return ESettingResult.CONFLICTED_VALUE;
        }

        // A start position is only meaningful with several pages per sheet, so Up1 is refused
        // while a start position is stored.
        if (numberUpFaces.equals("Up1") &&
            this.numberUpStartPosition() != null) {
                CLog.e(
                    "conflicted value : " + "NumberUpStartPosition" + " = " + numberUpStartPosition() + " , " +
                    "NumberUpFaces" + " = " + numberUpFaces
                );
                return ESettingResult.CONFLICTED_VALUE;
        }

        // A page order is refused for Up1 and Up2 as well, so a stored order needs a layout of at
        // least Up3 or other values besides these two.
        if ((numberUpFaces.equals("Up1") ||
            numberUpFaces.equals("Up2")) &&
            numberUpOrder() != null) {
                CLog.e(
                    "conflicted value : " + "NumberUpOrder" + " = " + numberUpOrder() + " , " +
                    "NumberUpFaces" + " = " + numberUpFaces
                );
                return ESettingResult.CONFLICTED_VALUE;
        }

        mContainer.setStringParameter("NumberUpFaces", numberUpFaces);
        return ESettingResult.OK;
    }

    @Override
    public ESettingResult setNumberUpOrder(String numberUpOrder) {
        // A null list from the capability means the device does not support page order at all.
        // This is checked before the null argument, so even clearing throws.
        if (mCapability.numberUpOrders() == null) {
            throw new UnsupportedOperationException(
                "NumberUpOrder is unsupported"
            );
        }

        if (numberUpOrder == null) {
            mContainer.clearParameter("NumberUpOrder");
            return ESettingResult.OK;
        }

        if (!mCapability.numberUpOrders().contains(numberUpOrder)) {
            throw new IllegalArgumentException(
                "illegal parameter for setNumberUpOrder() : " + numberUpOrder
            );
        }

        // Mirror of the page-order rule in setNumberUpFaces, checked against the layout already
        // stored.
        if (this.numberUpFaces() != null) {
            if (this.numberUpFaces().equals("Up1") ||
                this.numberUpFaces().equals("Up2")) {
                CLog.e(
                    "conflicted value : " + "NumberUpFaces" + " = " + numberUpFaces() + " , " +
                    "NumberUpOrder" + " = " + numberUpOrder
                );
                return ESettingResult.CONFLICTED_VALUE;
            }
        }

        mContainer.setStringParameter("NumberUpOrder", numberUpOrder);
        return ESettingResult.OK;
    }

    @Override
    public ESettingResult setNumberUpStartPosition(String numberUpStartPosition) {
        // Same unsupported-feature test as setNumberUpOrder, also applied before a clear request.
        if (mCapability.numberUpStartPositions() == null)
        {
            throw new UnsupportedOperationException(
                "NumberUpStartPosition is unsupported"
            );
        }

        if (numberUpStartPosition == null) {
            mContainer.clearParameter("NumberUpStartPosition");
            return ESettingResult.OK;
        }

        if (!mCapability.numberUpStartPositions().contains(numberUpStartPosition)) {
            throw new IllegalArgumentException(
                "illegal parameter for setNumberUpStartPosition() : " + numberUpStartPosition
            );
        }

        // Mirror of the start-position rule in setNumberUpFaces.
        if (numberUpFaces() != null && numberUpFaces().equals("Up1")) {
            CLog.e(
                "conflicted value : " + "NumberUpFaces" + " = " + numberUpFaces() + " , " +
                "NumberUpStartPosition" + " = " + numberUpStartPosition
            );
            return ESettingResult.CONFLICTED_VALUE;
        }

        mContainer.setStringParameter("NumberUpStartPosition", numberUpStartPosition);
        return ESettingResult.OK;
    }

    @Override
    public ESettingResult setPlex(String plex) {
        // Null clears; plex has no conflict rules with other parameters.
        if (plex == null) {
            mContainer.clearParameter("Plex");
        } else if (!mCapability.plexes().contains(plex)) {
            throw new IllegalArgumentException(
                "illegal parameter for setPlex() : " + plex
            );
        } else {
            mContainer.setStringParameter("Plex", plex);
        }

        return ESettingResult.OK;
    }

    @Override
    public ESettingResult setReduction(boolean reduction) {
        // The capability lists the allowed boolean values. For example, if it holds only false,
        // setReduction(true) throws.
        if (!mCapability.reduction().contains(reduction)) {
            throw new IllegalArgumentException(
                "illegal parameter for setReduction() : " + reduction
            );
        }

        // Turning reduction on is refused while a multi-page layout is stored; turning it off is
        // never a conflict.
        if (reduction &&
            numberUpFaces() != null &&
            !numberUpFaces().equals("Up1")) {
                CLog.e(
                    "conflicted value : " + "NumberUpFaces" + " = " + numberUpFaces() + " , " +
                    "Reduction" + " = " + reduction
                );
                return ESettingResult.CONFLICTED_VALUE;
        }

        mContainer.setBooleanParameter("Reduction", reduction);
        return ESettingResult.OK;
    }

    @Override
    public ESettingResult setStaple(String staple) {
        // Null clears; staple has no conflict rules with other parameters.
        if (staple == null) {
            mContainer.clearParameter("Staple");
        } else if (!mCapability.staples().contains(staple)) {
            throw new IllegalArgumentException(
                "illegal parameter for setStaple() : " + staple
            );
        } else {
            mContainer.setStringParameter("Staple", staple);
        }

        return ESettingResult.OK;
    }

    @Override
    public ESettingResult setStringParameter(String key, String value) {
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }

        // Each key goes to its typed setter, so a null value keeps that setter's meaning; for most
        // keys that is a clear.
        switch (key) {
            case "Collation":
                return setCollation(value);

            case "InputTray":
                return setInputTray(value);

            case "NumberUpFaces":
                return setNumberUpFaces(value);

            case "NumberUpOrder":
                return setNumberUpOrder(value);

            case "NumberUpStartPosition":
                return setNumberUpStartPosition(value);

            case "Plex":
                return setPlex(value);

            case "Staple":
                return setStaple(value);

            default:
                throw new IllegalArgumentException("unsupported key : " + key);
        }
    }

    String staple() {
        return mContainer.stringParameter("Staple");
    }

    @Override
    public boolean validate() {
        // Cross-parameter requirements that set-time checks cannot enforce, because they depend on
        // what is left unset. Example: NumberUpFaces "Up2" with no InputTray fails here.
        if (numberUpFaces() != null && !numberUpFaces().equals("Up1")) {
            if (inputTray() == null) {
                CLog.e("CScanParameters.validate() failed. Following parameter is missing: " + "InputTray");
                return false;
            }
        }

        // A start position or a page order set without any layout is incomplete.
        if (numberUpStartPosition() != null && numberUpFaces() == null) {
            CLog.e("CScanParameters.validate() failed. Following parameter is missing: " + "NumberUpFaces");
            return false;
        }

        if (numberUpOrder() != null && numberUpFaces() == null) {
            CLog.e("CScanParameters.validate() failed. Following parameter is missing: " + "NumberUpFaces");
            return false;
        }

        return true;
    }

    // メンバ変数
    CParametersContainer mContainer = new CParametersContainer();    // パラメータの格納先
    /**
     * Shared with every clone of this object.
     */
    final IPrintCapability mCapability;
}
