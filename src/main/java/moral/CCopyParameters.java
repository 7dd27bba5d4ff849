/*
 * Holds the settings for a copy job: copy-level keys (AutoRotation, AutoRotationDirection,
 * Reversal) live in a parameter container, while scan and print settings live in inner subclasses
 * that narrow what the scan and print parameter classes accept for copy. Each setter first checks
 * the value against the capability, throwing IllegalArgumentException when it is not offered, then
 * checks it against related settings and returns CONFLICTED_VALUE without storing anything on a
 * clash. The print subclass reads AutoRotationDirection through its owner reference, so the two
 * objects must stay paired, which clone() keeps. validate() passes only when both the scan and
 * print parameters pass.
 */
package moral;

/**
 * Copy service parameter setting class.
 */
class CCopyParameters implements ICopyParameters, Cloneable {

    /**
     * Copy-level values keyed by name; not final because clone() replaces it so that a copy does
     * not share it with the original.
     */
    private CParametersContainer mContainer = new CParametersContainer();
    private final ICopyCapability mCapability;
    /**
     * Built in the constructor as CScanParametersForCopy and CPrintParametersForCopy, and replaced
     * by clones in clone().
     */
    private CScanParameters mScanParameters;
    private CPrintParameters mPrintParameters;

    @Override
    public CPrintParameters printParameters() {
        return mPrintParameters;
    }

    @Override
    public CScanParameters scanParameters() {
        return mScanParameters;
    }

    @Override
    public synchronized CCopyParameters clone() {
        CCopyParameters copied;
        try {
            // super.clone() copies every field by reference, so the lines below replace the
            // container and both parameter objects.
            copied = (CCopyParameters) super.clone();
        } catch (CloneNotSupportedException e) {
            // this class implements Cloneable
            CAssert.fail();
            return null;
        }
        copied.mContainer = new CParametersContainer(mContainer);
        copied.mScanParameters = mScanParameters.clone();
        // The cloned print parameters still point mOwner at this object; redirecting it to the
        // copy makes the copy's Staple check and validate() read the copy's AutoRotationDirection
        // instead of this one's.
        CPrintParametersForCopy printCopy = (CPrintParametersForCopy) mPrintParameters.clone();
        printCopy.mOwner = copied;
        copied.mPrintParameters = printCopy;
        return copied;
    }

    /**
     * A null capability fails the assertion; the scan and print parameters are built from the scan
     * and print sub-capabilities of this same capability.
     */
    CCopyParameters(final ICopyCapability capability) {
        CAssert.assertNotNull(capability);
        mCapability = capability;
        mScanParameters = new CScanParametersForCopy(capability.scanCapability());
        mPrintParameters = new CPrintParametersForCopy(capability.printCapability());
    }

    /**
     * Read by the setters below for conflict checks, which treat a null result as unset.
     */
    String autoRotation() {
        return mContainer.stringParameter("AutoRotation");
    }

    String autoRotationDirection() {
        return mContainer.stringParameter("AutoRotationDirection");
    }

    boolean reversal() {
        return mContainer.booleanParameter("Reversal");
    }

    @Override
    public ESettingResult setAutoRotation(String autoRotation) {
        // Null clears the value and returns OK with no capability or conflict check, so clearing
        // one side is how a caller gets past a CONFLICTED_VALUE.
        if (autoRotation == null) {
            mContainer.clearParameter("AutoRotation");
            return ESettingResult.OK;
        }
        if (!mCapability.autoRotations().contains(autoRotation)) {
            throw new IllegalArgumentException("illegal parameter for setAutoRotation() : "
                    + autoRotation);
        }
        // Off cannot coexist with a stored direction: e.g. with AutoRotationDirection already set,
        // setAutoRotation("Off") returns CONFLICTED_VALUE and AutoRotation keeps its old value.
        if (autoRotation.equals("Off")) {
            if (autoRotationDirection() != null) {
                CLog.e("conflicted value : AutoRotationDirection = " + autoRotationDirection()
                        + " , AutoRotation = " + autoRotation);
                return ESettingResult.CONFLICTED_VALUE;
            }
        }
        mContainer.setStringParameter("AutoRotation", autoRotation);
        return ESettingResult.OK;
    }

    @Override
    public ESettingResult setAutoRotationDirection(String autoRotationDirection) {
        if (autoRotationDirection == null) {
            mContainer.clearParameter("AutoRotationDirection");
            return ESettingResult.OK;
        }
        if (!mCapability.autoRotationDirections().contains(autoRotationDirection)) {
            throw new IllegalArgumentException("illegal parameter for setAutoRotationDirection() : "
                    + autoRotationDirection);
        }
        // Mirror of the check in setAutoRotation, so the Off/direction pair is rejected whichever
        // of the two is set second.
        if (autoRotation() != null) {
            if (autoRotation().equals("Off")) {
                CLog.e("conflicted value : AutoRotation = " + autoRotation()
                        + " , AutoRotationDirection = " + autoRotationDirection);
                return ESettingResult.CONFLICTED_VALUE;
            }
        }
        // Auto conflicts with Staple Off on the print side; a null Staple passes here but then
        // makes validate() in CPrintParametersForCopy fail.
        if (autoRotationDirection.equals("Auto")) {
            if (mPrintParameters.staple() != null && mPrintParameters.staple().equals("Off")) {
                CLog.e("conflicted value : Staple = " + mPrintParameters.staple()
                        + " , AutoRotationDirection = " + autoRotationDirection);
                return ESettingResult.CONFLICTED_VALUE;
            }
        }

        mContainer.setStringParameter("AutoRotationDirection", autoRotationDirection);
        return ESettingResult.OK;
    }

    @Override
    public ESettingResult setBooleanParameter(String key, boolean booleanParameter) {
        // Routes by key to the typed setter; Reversal is the only boolean key, and any other
        // non-null key throws IllegalArgumentException.
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        } else if (key.equals("Reversal")) {
            return setReversal(booleanParameter);
        }
        throw new IllegalArgumentException("unsupported key : " + key);
    }

    @Override
    public ESettingResult setFloatParameter(String key, float floatParameter) {
        // No float keys exist for copy, so every call throws: NullPointerException for a null key,
        // IllegalArgumentException otherwise.
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }
        throw new IllegalArgumentException("unsupported key : " + key);
    }

    @Override
    public ESettingResult setIntParameter(String key, int intParameter) {
        // Same as setFloatParameter: copy has no int keys, so every call throws.
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }
        throw new IllegalArgumentException("unsupported key : " + key);
    }

    @Override
    public ESettingResult setReversal(boolean reversal) {
        // The boolean is boxed and looked up among the allowed values, so a capability that lists
        // only false makes setReversal(true) throw.
        if (!mCapability.reversal().contains(reversal)) {
            throw new IllegalArgumentException("illegal parameter for setReversal() : " + reversal);
        }
        mContainer.setBooleanParameter("Reversal", reversal);
        return ESettingResult.OK;
    }

    @Override
    public ESettingResult setStringParameter(String key, String stringParameter) {
        // Same routing as setBooleanParameter; a null stringParameter reaches the setter and
        // clears that key.
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        } else if (key.equals("AutoRotation")) {
            return setAutoRotation(stringParameter);
        } else if (key.equals("AutoRotationDirection")) {
            return setAutoRotationDirection(stringParameter);
        }
        throw new IllegalArgumentException("unsupported key : " + key);
    }

    @Override
    public boolean validate() {
        // Scan is checked first, and the && skips print validation when scan fails.
        return mScanParameters.validate() && mPrintParameters.validate();
    }

    /**
     * Scan parameters for copy: setters for file-output options throw
     * UnsupportedOperationException, and ColorMode and ImageMode gain a cross check before
     * delegating to the base setter.
     */
    private class CScanParametersForCopy extends CScanParameters {

        @Override
        public synchronized CScanParametersForCopy clone() {
            return (CScanParametersForCopy)super.clone();
        }

        CScanParametersForCopy(IScanCapability scanCapability) {
            super(scanCapability);
        }

        @Override
        public synchronized ESettingResult setAutoUpright(boolean autoUpright) {
            throw new UnsupportedOperationException("unsupported parameter for copy service");
        }

        @Override
        public synchronized ESettingResult setBlankImageElimination(boolean blankImageElimination) {
            throw new UnsupportedOperationException("unsupported parameter for copy service");
        }

        @Override
        public synchronized ESettingResult setColorMode(String colorMode) {
            if (colorMode == null) {
                mContainer.clearParameter("ColorMode");
                return ESettingResult.OK;
            }
            if (!mCapability.colorModes().contains(colorMode)) {
                throw new IllegalArgumentException("illegal parameter for setColorMode() : " + colorMode);
            }
            // BlackAndWhite with Halftone is rejected: e.g. after setImageMode("Halftone"),
            // setColorMode("BlackAndWhite") returns CONFLICTED_VALUE and stores nothing.
            if (colorMode.equals("BlackAndWhite") && imageMode() != null) {
                if (imageMode().equals("Halftone")) {
                    CLog.e("conflicted value : ImageMode = " + imageMode()
                            + " , ColorMode = " + colorMode);
                    return ESettingResult.CONFLICTED_VALUE;
                }
            }
            return super.setColorMode(colorMode);
        }

        @Override
        public synchronized ESettingResult setCompressionLevel(String compressionLevel) {
            throw new UnsupportedOperationException("unsupported parameter for copy service");
        }

        @Override
        public synchronized ESettingResult setDocumentName(String documentName) {
            throw new UnsupportedOperationException("unsupported parameter for copy service");
        }

        @Override
        public synchronized ESettingResult setFileFormat(String fileFormat) {
            throw new UnsupportedOperationException("unsupported parameter for copy service");
        }

        @Override
        public synchronized ESettingResult setImageMode(String imageMode) {
            if (imageMode == null) {
                mContainer.clearParameter("ImageMode");
                return ESettingResult.OK;
            }
            if (!mCapability.imageModes().contains(imageMode)) {
                throw new IllegalArgumentException("illegal parameter for setImageMode() : " + imageMode);
            }
            // Mirror of the check in setColorMode, so the pair is refused whichever is set second.
            if (imageMode.equals("Halftone") && colorMode() != null) {
                if (colorMode().equals("BlackAndWhite")) {
                    CLog.e("conflicted value : ColorMode = " + colorMode()
                            + " , ImageMode = " + imageMode);
                    return ESettingResult.CONFLICTED_VALUE;
                }
            }
            return super.setImageMode(imageMode);
        }

        @Override
        public synchronized ESettingResult setOCRLanguage(String ocrLanguage) {
            throw new UnsupportedOperationException("unsupported parameter for copy service");
        }

        /**
         * Returned to the base class through subMandatoryKeys(); it is empty, so copy scanning
         * names no mandatory keys of its own.
         */
        private final String[] COPY_MANDATORY_KEYS = new String[] {
        };

        @Override
        String[] subMandatoryKeys() {
            return COPY_MANDATORY_KEYS;
        }
    }

    /**
     * Print parameters for copy: adds the Staple and AutoRotationDirection rule from the print
     * side.
     */
    private class CPrintParametersForCopy extends CPrintParameters {

        @Override
        public synchronized CPrintParametersForCopy clone() {
            return (CPrintParametersForCopy)super.clone();
        }

        /**
         * The copy parameters whose AutoRotationDirection is read; clone() points it at the copy.
         */
        private CCopyParameters mOwner = CCopyParameters.this;

        CPrintParametersForCopy(IPrintCapability printCapability) {
            super(printCapability);
        }

        @Override
        public ESettingResult setStaple(String staple) {
            if (staple == null) {
                mContainer.clearParameter("Staple");
                return ESettingResult.OK;
            }
            if (!mCapability.staples().contains(staple)) {
                throw new IllegalArgumentException("illegal parameter for setStaple() : " + staple);
            }
            // Off is refused while the owner's AutoRotationDirection is Auto, matching the check
            // in setAutoRotationDirection from the other side.
            if (staple.equals("Off")) {
                if (mOwner.autoRotationDirection() != null && mOwner.autoRotationDirection().equals("Auto")) {
                    CLog.e("conflicted value : AutoRotationDirection = " + mOwner.autoRotationDirection()
                            + " , Staple = " + staple);
                    return ESettingResult.CONFLICTED_VALUE;
                }
            }
            return super.setStaple(staple);
        }

        @Override
        public boolean validate() {
            // Base checks run first; the extra rule then requires some Staple value whenever
            // AutoRotationDirection is Auto, e.g. Auto with Staple unset returns false.
            if (!super.validate()) {
                return false;
            }
            if (mOwner.autoRotationDirection() != null && mOwner.autoRotationDirection().equals("Auto") &&
                    staple() == null) {
                CLog.e("CPrintParameters.validate() failed. Following parameter is missing: Staple");
                return false;
            }
            return true;
        }
    }
}
