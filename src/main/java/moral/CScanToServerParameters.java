/*
 * Scan-to-server parameters that are checked against the capability before they are written to
 * mContainer. A null value, or 0 for the port, clears the key. A string the capability rejects
 * returns INVALID_VALUE, while an out-of-range port or an unlisted protocol throws. The FTP
 * protocol and a domain name are refused together whichever of them is set second.
 */
package moral;

class CScanToServerParameters extends CScanParameters
{
	/**
	 * Keys that must be present on top of the base class's mandatory keys; subMandatoryKeys
	 * returns them.
	 */
	private static final String[] FILE_TRANSFER_MANDATORY_KEYS = new String[]
	{
		"FileTransferProtocol",
		"FileServerAddress"
	};

	// cloneable

	@Override
	public synchronized CScanToServerParameters clone()
	{
		// Synchronized like the setters, so a copy is never taken halfway through a setter.
		return (CScanToServerParameters)super.clone();
	}

	@Override
	String[] subMandatoryKeys()
	{
		return FILE_TRANSFER_MANDATORY_KEYS;
	}

	CScanToServerParameters(IScanCapability aCapability)
	{
		super(aCapability);
	}

	@Override
	public synchronized ESettingResult setFileServerAddress(String aValue)
	{
		if(aValue == null)
		{
			mContainer.clearParameter("FileServerAddress");
			return ESettingResult.OK;
		}

		if(mCapability.fileServerAddress().isSettable(aValue) == false)
			return ESettingResult.INVALID_VALUE;

		mContainer.setStringParameter("FileServerAddress", aValue);
		return ESettingResult.OK;
	}

	@Override
	public synchronized ESettingResult setFileServerDomainName(String aValue)
	{
		if(aValue == null)
		{
			mContainer.clearParameter("FileServerDomainName");
			return ESettingResult.OK;
		}

		if(mCapability.fileServerDomainName().isSettable(aValue) == false)
			return ESettingResult.INVALID_VALUE;

		// Mirrors the check in setFileTransferProtocol: with FTP already set, a domain name
		// returns CONFLICTED_VALUE and the stored value stays unchanged.
		if(fileTransferProtocol() != null && fileTransferProtocol().equals("FTP"))
		{
			CLog.e("conflicted value : " +
					"FileTransferProtocol = " + fileTransferProtocol() + " , " +
					"FileServerDomainName = " + aValue);

			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		mContainer.setStringParameter("FileServerDomainName", aValue);
		return ESettingResult.OK;
	}

	@Override
	public synchronized ESettingResult setFileServerPassword(String aValue)
	{
		if(aValue == null)
		{
			mContainer.clearParameter("FileServerPassword");
			return ESettingResult.OK;
		}

		if(mCapability.fileServerPassword().isSettable(aValue) == false)
			return ESettingResult.INVALID_VALUE;

		mContainer.setStringParameter("FileServerPassword", aValue);
		return ESettingResult.OK;
	}

	@Override
	public synchronized ESettingResult setFileServerPortNumber(int aValue)
	{
		// Zero means clear, so a port of 0 can never be stored.
		if(aValue == 0)
		{
			mContainer.clearParameter("FileServerPortNumber");
			return ESettingResult.OK;
		}

		// Bounds are inclusive and come from the capability; with the range 1 to 65536, a value of
		// -1 throws rather than returning INVALID_VALUE.
		if(aValue < mCapability.fileServerPortNumber().minimumIntValue() ||
			mCapability.fileServerPortNumber().maximumIntValue() < aValue)
		{
			throw new IllegalArgumentException("illegal parameter for setFileServerPortNumber() : " + aValue);
		}

		mContainer.setIntParameter("FileServerPortNumber", aValue);
		return ESettingResult.OK;
	}

	@Override
	public synchronized ESettingResult setFileServerUserID(String aValue)
	{
		if(aValue == null)
		{
			mContainer.clearParameter("FileServerUserID");
			return ESettingResult.OK;
		}

		if(mCapability.fileServerUserID().isSettable(aValue) == false)
			return ESettingResult.INVALID_VALUE;

		mContainer.setStringParameter("FileServerUserID", aValue);
		return ESettingResult.OK;
	}

	@Override
	public synchronized ESettingResult setFileTransferProtocol(String aValue)
	{
		if(aValue == null)
		{
			mContainer.clearParameter("FileTransferProtocol");
			return ESettingResult.OK;
		}

		// A protocol the capability does not list throws instead of returning INVALID_VALUE.
		if(mCapability.fileTransferProtocols().contains(aValue) == false)
			throw new IllegalArgumentException("illegal parameter for setFileTransferProtocol() : " + aValue);

		// Setting FTP while a domain name is stored is refused, so the order in which the two are
		// set does not matter.
		if(aValue.equals("FTP") && fileServerDomainName() != null)
		{
			CLog.e("conflicted value : " +
					"FileServerDomainName = " + fileServerDomainName() + " , " +
					"FileTransferProtocol = " + aValue);

			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		mContainer.setStringParameter("FileTransferProtocol", aValue);
		return ESettingResult.OK;
	}
}
