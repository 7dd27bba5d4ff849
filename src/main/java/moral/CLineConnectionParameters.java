/*
 * Holds the fax line-connection settings in a CParametersContainer keyed by name, and DialNumber
 * is the only key it accepts. The dial number is checked against a byte limit taken from the
 * facsimile capability. The setters for boolean, float and int values reject every key. validate
 * reports whether all mandatory keys are set. clone gives the copy its own container, so changes
 * to the copy do not reach the original.
 */
package moral;

class CLineConnectionParameters implements ILineConnectionParameters, Cloneable {

	private CParametersContainer mContainer = new CParametersContainer();
	
	final IFacsimileCapability mCapability;
	
	/**
	 * super.clone copies fields shallowly. The container is therefore replaced with a new one
	 * built from the original's, while mCapability stays shared between both objects.
	 */
	@Override
	public synchronized CLineConnectionParameters clone() {
		try {

			final CLineConnectionParameters cloneLineConnectionParameters = (CLineConnectionParameters) super.clone();		
			cloneLineConnectionParameters.mContainer = new CParametersContainer(mContainer);		
			return cloneLineConnectionParameters;
			
		} catch (final CloneNotSupportedException e) {
			CAssert.fail();
		}
	
		return null;
	}

	/**
	 * validate requires every key listed here, so clearing DialNumber makes validate fail.
	 */
	private static final String MANDATORY_KEYS[] = { "DialNumber" };	
	
	CLineConnectionParameters(final IFacsimileCapability aCapability) {
		mCapability = aCapability;
	}
	
	String dialNumber() {
		return mContainer.stringParameter("DialNumber");
	}

	/**
	 * Always ends in an exception, a NullPointerException for a null key and
	 * IllegalArgumentException for any other key.
	 */
	@Override
	public ESettingResult setBooleanParameter(final String aKey, final boolean aValue) {
		if (aKey == null) {
			CLog.e("key is null");
			throw new NullPointerException("key is null");
		}
		throw new IllegalArgumentException("unsupported key : " + aKey);
	}

	/**
	 * This method is used to set the dial number. A null value clears it.
	 * @param aDialNumber The dial number.
	 * @return Returns ESettingResult.OK if the parameter was correctly set or cleared. Returns ESettingResult.INVALID_VALUE if aDialNumber is longer than the maximum number of bytes.
	 */
	@Override
	public ESettingResult setDialNumber(final String aDialNumber) {
		if (aDialNumber == null) {
			mContainer.clearParameter("DialNumber");
			return ESettingResult.OK;
		}
		
		// A limit below 1 falls back to 128 bytes. A 129-byte number is then rejected, while a
		// 20-digit one is accepted.
		int maxFaxNumber = mCapability.maxFaxNumber();
		if (maxFaxNumber < 1) {
			maxFaxNumber = 128;
		}
		
		
		// This counts bytes in the platform default charset rather than characters, so each ASCII
		// digit costs one byte.
		if (aDialNumber.getBytes().length > maxFaxNumber) {
			CLog.e("address is over " + maxFaxNumber + " bytes");
			return ESettingResult.INVALID_VALUE;
		}
	
		mContainer.setStringParameter("DialNumber", aDialNumber);
		return ESettingResult.OK;
	}

	@Override
	public ESettingResult setFloatParameter(final String aKey, float aValue) {
		if (aKey == null) {
			CLog.e("key is null");
			throw new NullPointerException("key is null");
		}
		throw new IllegalArgumentException("unsupported key : " + aKey);
	}
	
	@Override
	public ESettingResult setIntParameter(final String aKey, int aValue) {
		if (aKey == null) {
			CLog.e("key is null");
			throw new NullPointerException("key is null");
		}
		throw new IllegalArgumentException("unsupported key : " + aKey);
	}
	
	@Override
	public ESettingResult setStringParameter(final String aKey, final String aParameter) {
		if (aKey == null) {
			CLog.e("key is null");
			throw new NullPointerException("key is null");
		}
		
		// The key match is exact and case-sensitive, and a null value is passed on so it clears
		// the number.
		if (aKey.equals("DialNumber")) {
			return setDialNumber(aParameter);
		}
		
		throw new IllegalArgumentException("unsupported key : " + aKey);
	}
	
	@Override
	public boolean validate() {
		for (final String key : MANDATORY_KEYS) {
			if (!mContainer.hasParameterSet(key)) {
				CLog.e("CLineConnectionParameters.validate() failed. Following parameter is missing: " + key);
				return false;
			}
		}
		
		return true;
	}
	
}
