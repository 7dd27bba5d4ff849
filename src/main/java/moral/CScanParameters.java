/*
 * Holds the settings of a scan job in a keyed parameter container and checks each change against
 * the device capability object and against values already stored. Most setters throw when the
 * capability lacks the feature or lists no such value, clear the entry on null or zero, return
 * CONFLICTED_VALUE when the new value clashes with a stored one, and otherwise write the
 * container. The generic setBooleanParameter, setIntParameter and setStringParameter route a key
 * name to those same setters, so both paths share one rule set. validate() first fills parameters
 * that have a single possible value, then checks required entries and dependencies between
 * entries. Subclasses add their own required keys through subMandatoryKeys().
 */
package moral;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class CScanParameters implements IScanParameters, Cloneable {
	/**
	 * Keys validate() requires, but only when the capability reports settable values for them. A
	 * key the device offers no values for is skipped.
	 */
	private final static String[] COMMON_MANDATORY_KEYS = {
		"ScanSize",
		"InputDevice",
		"ColorMode",
		"Resolution",
	};
	
	/**
	 * Extra keys the concrete subclass requires. validate() demands that each one be set and does
	 * not consult the capability for them.
	 */
	abstract String[] subMandatoryKeys();

	/**
	 * Every stored setting lives here. Getters read it by key name, setters write or clear
	 * entries, and clone() replaces it so that a copy does not hold the same container object.
	 */
	CParametersContainer mContainer = new CParametersContainer();
	/**
	 * Last scan size accepted by setScanSize or setScanSizeAndDirection. It is kept even when the
	 * container could not store it for lack of a direction, so a later setScanDirection can pair
	 * with it.
	 */
	private String mScanSizeCache = null;
	/**
	 * Last scan direction accepted by setScanDirection or setScanSizeAndDirection. setScanSize
	 * pairs new sizes with it.
	 */
	private String mScanDirectionCache = null;
	/**
	 * Each setter asks this object whether a feature exists (null means unsupported) and which
	 * values are allowed. super.clone() shares this reference with copies.
	 */
	final IScanCapability mCapability;
	
	/**
	 * The capability must be non-null. CAssert checks this before the value is stored.
	 */
	CScanParameters (IScanCapability capability) {
		CAssert.assertNotNull(capability);
		mCapability = capability;
	}
	
	/**
	 * super.clone() copies fields one by one, so the capability reference and both cache strings
	 * end up in the copy unchanged. Only the container is rebuilt from this one, so later setter
	 * calls on either object write to different containers. The method is synchronized so that no
	 * other setter changes the container while it is being copied.
	 */
	@Override
	public synchronized CScanParameters clone() {
		CScanParameters ret;
		try {
			ret = (CScanParameters)super.clone();
		} catch (CloneNotSupportedException e) {
			/*
			 * This code never be reachable since we inherit Cloneable interface.
			 */
			CAssert.fail();
			return null;
		}
		
        ret.mContainer = new CParametersContainer(mContainer);
        return ret;
	}

	/**
	 * Sets only the fast-scan magnification and is reached through setIntParameter. Zero clears
	 * the entry, and a value outside the capability's min..max throws. A stored OutputSize makes
	 * any value conflict, and a stored OCRLanguage makes any value except exactly 1000 conflict.
	 * For example, with OCRLanguage set, 1000 is stored, while 1200 (if in range) returns
	 * CONFLICTED_VALUE.
	 */
	private IParameters.ESettingResult setMagnificationFS(int value) {
		if (mCapability.magnificationFS() == null) {
			throw new UnsupportedOperationException("MagnificationFS is unsupported");
		}

		// Zero means "no value", so it clears the entry before any range check.
		if (value == 0) {
			mContainer.clearParameter("MagnificationFS");
			return IParameters.ESettingResult.OK;
		}

		if (value < mCapability.magnificationFS().minimumIntValue() || 
				mCapability.magnificationFS().maximumIntValue() < value) {
			throw new IllegalArgumentException("illegal parameter for setMagnification() (fs) : " + value);
		}
		
		// OutputSize and magnification exclude each other. setOutputSize and setOutputDirection
		// make the same check from their side.
		if (outputSize() != null) {
			CLog.e("conflicted value : OutputSize = " + outputSize() + " , MagnificationFS = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		if (value != 1000) {
			if (ocrLanguage() != null) {
				CLog.e("conflicted value : OCRLanguage = " + ocrLanguage() + " , MagnificationFS = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
		}
		
		mContainer.setIntParameter("MagnificationFS", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * Same rules as setMagnificationFS, applied to the slow-scan entry. Here the two axes are
	 * checked and stored independently, unlike in setMagnification(int, int).
	 */
	private IParameters.ESettingResult setMagnificationSS(int value) {
		if (mCapability.magnificationSS() == null) {
			throw new UnsupportedOperationException("MagnificationSS is unsupported");
		}

		if (value == 0) {
			mContainer.clearParameter("MagnificationSS");
			return IParameters.ESettingResult.OK;
		}
		
		if (value < mCapability.magnificationSS().minimumIntValue() || 
				mCapability.magnificationSS().maximumIntValue() < value) {
			throw new IllegalArgumentException("illegal parameter for setMagnification() (ss) : " + value);
		}
		
		if (outputSize() != null) {
			CLog.e("conflicted value : OutputSize = " + outputSize() + " , MagnificationSS = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		if (value != 1000) {
			if (ocrLanguage() != null) {
				CLog.e("conflicted value : OCRLanguage = " + ocrLanguage() + " , MagnificationSS = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
		}
		
		mContainer.setIntParameter("MagnificationSS", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * Stores an output direction on its own and is reached through setStringParameter. A null
	 * value clears it, and a value the capability does not list throws. Any stored magnification
	 * or OCR language makes it conflict.
	 */
	private IParameters.ESettingResult setOutputDirection(String value) {

		if (mCapability.outputDirections() == null) {
			throw new UnsupportedOperationException("OutputDirection is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("OutputDirection");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.outputDirections().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setOutputDirection() : " + value);
		}
		
		// An output size that is already stored must accept this direction. The capability judges
		// the pair.
		if (outputSize() != null) {
			if (!mCapability.isOutputSizeSettable(outputSize(), value)) {
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
		}

		// hasParameterSet is tested rather than the int values, so any stored magnification blocks
		// a direction, even 1000.
		if (mContainer.hasParameterSet("MagnificationFS") || mContainer.hasParameterSet("MagnificationSS")) {
			CLog.e("conflicted value : Magnification = " + magnificationFS() + ":" + magnificationSS() + " , OutputDirection = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}
		
		if (ocrLanguage() != null) {
			CLog.e("conflicted value : OCRLanguage = " + ocrLanguage() + " , OutputDirection = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		mContainer.setStringParameter("OutputDirection", value);
		return IParameters.ESettingResult.OK;
	}

	/**
	 * Mirror of setOutputDirection. The size is checked against the stored direction, if there is
	 * one, and against magnification and OCR settings before it is written.
	 */
	private IParameters.ESettingResult setOutputSize(String value) {
		if (mCapability.outputSizes() == null) {
			throw new UnsupportedOperationException("OutputSize is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("OutputSize");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.outputSizes().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setOutputSize() : " + value);
		}
		
		if (outputDirection() != null) {
			if (!mCapability.isOutputSizeSettable(value, outputDirection())) {
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
		}
		
		if (mContainer.hasParameterSet("MagnificationFS") || mContainer.hasParameterSet("MagnificationSS")) {
			CLog.e("conflicted value : Magnification = " + magnificationFS() + ":" + magnificationSS() + " , OutputSize = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		if (ocrLanguage() != null) {
			CLog.e("conflicted value : OCRLanguage = " + ocrLanguage() + " , OutputSize = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}
		
		mContainer.setStringParameter("OutputSize", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * Shared by setScanSize, setScanDirection and setScanSizeAndDirection. Either argument may be
	 * null, but a non-null one must be listed by the capability or the call throws. The container
	 * is written only when a size is given and the capability accepts it with the direction, which
	 * may be null. A null size yields CONFLICTED_VALUE and nothing is written.
	 */
	private IParameters.ESettingResult setScanSizeAndDirectionInternal(String scanSize, String scanDirection) {
		if(scanSize != null && !mCapability.scanSizes().contains(scanSize)) {
			throw new IllegalArgumentException("illegal parameter for setScanSize() : " + scanSize);
		}
		
		if (scanDirection != null && !mCapability.scanDirections().contains(scanDirection)) {
			throw new IllegalArgumentException("illegal parameter for setScanDirection() : " + scanDirection);
		}
		
		// Size and direction are written together, so the container only holds pairs the
		// capability accepted.
		if (scanSize != null && mCapability.isScanSizeSettable(scanSize, scanDirection)) {
			mContainer.setStringParameter("ScanSize", scanSize);
			// A null direction removes a direction stored by an earlier call, so the new size is
			// not paired with it.
			if(scanDirection == null) {
				mContainer.clearParameter("ScanDirection");
			} else {
				mContainer.setStringParameter("ScanDirection", scanDirection);
			}
			return IParameters.ESettingResult.OK;
		} else {
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		} 
	}

	/**
	 * The e-mail address operations are not available for this parameter set. Each of these
	 * methods throws.
	 */
	@Override
	public IParameters.ESettingResult addEMailAddress(String fieldName, String emailAddress) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}
	
	final boolean autoUpright() {
		return mContainer.booleanParameter("AutoUpright");
	}
	
	final String backgroundElimination() {
		return mContainer.stringParameter("BackgroundElimination");
	}
	
	final boolean blankImageElimination() {
		return mContainer.booleanParameter("BlankImageElimination");
	}
	
	final boolean centerErase() {
		return mContainer.booleanParameter("CenterErase");
	}
	
	final String colorMode() {
		return mContainer.stringParameter("ColorMode");
	}
	
	final String compressionLevel() {
		return mContainer.stringParameter("CompressionLevel");
	}
	
	final int darkness() {
		return mContainer.intParameter("Darkness");
	}

	final String devicePassword() {
		return mContainer.stringParameter("DevicePassword");
	}
	
	final String documentName() {
		return mContainer.stringParameter("DocumentName");
	}
	
	/**
	 * Addresses are stored as one space-separated string. This splits it into a new mutable list,
	 * or returns null when unset. For example "a@x b@y" gives [a@x, b@y], and two spaces in a row
	 * leave an empty entry between them.
	 */
	final List<String> eMailAddressBCC() {
		String rawString = mContainer.stringParameter("EmailAddressBCC");
		if (rawString == null) {
			return null;
		}
		
		return new ArrayList<String>(Arrays.asList(rawString.split(" ")));
	}
	
	/**
	 * Same splitting as eMailAddressBCC, applied to the CC entry.
	 */
	final List<String> eMailAddressCC() {
		String rawString = mContainer.stringParameter("EmailAddressCC");
		if (rawString == null) {
			return null;
		}
		
		return new ArrayList<String>(Arrays.asList(rawString.split(" ")));
	}
	
	/**
	 * Same splitting as eMailAddressBCC, applied to the To entry.
	 */
	final List<String> eMailAddressTo() {
		String rawString = mContainer.stringParameter("EmailAddressTo");
		if (rawString == null) {
			return null;
		}
		
		return new ArrayList<String>(Arrays.asList(rawString.split(" ")));
	}
	
	final String eMailComment() {
		return mContainer.stringParameter("EmailComment");
	}
	
	final String eMailSubject() {
		return mContainer.stringParameter("EmailSubject");
	}
	
	final String eMailTransmissionMethod() {
		return mContainer.stringParameter("EMailTransmissionMethod");
	}
	
	final String fileFormat() {
		return mContainer.stringParameter("FileFormat");
	}
	
	final String fileServerAddress() {
		return mContainer.stringParameter("FileServerAddress");
	}
	
	final String fileServerDomainName() {
		return mContainer.stringParameter("FileServerDomainName");
	}
	
	final String fileServerPassword() {
		return mContainer.stringParameter("FileServerPassword");
	}

	final int fileServerPortNumber() {
		return mContainer.intParameter("FileServerPortNumber");
	}

	final String fileServerUserID() {
		return mContainer.stringParameter("FileServerUserID");
	}
	
	final String fileStoragePath() {
		return mContainer.stringParameter("FileStoragePath");
	}
	
	final String fileTransferProtocol() {
		return mContainer.stringParameter("FileTransferProtocol");
	}

	/**
	 * Called first by validate(). Six parameters are handled in turn: ScanSize, InputDevice,
	 * ColorMode, Resolution, FileFormat and FileTransferProtocol. For each one that is still unset
	 * and has exactly one discrete value in the capability, that value is set through the normal
	 * setter, so the usual conflict checks apply. Because of this order, an auto-filled ColorMode
	 * is already in place when setFileFormat checks against it. The first setter result other than
	 * OK returns false. Parameters with several choices are left for validate() to report.
	 */
	boolean fillMandatoryParametersOfOneOption() {
		if (scanSize() == null && mCapability.scanSizes().numberOfDiscontinuousValues() == 1 &&
				setScanSize(mCapability.scanSizes().discontinuousValue(0)) != IParameters.ESettingResult.OK) {
			CLog.e("CScanParameters.validate() failed. Failed to set unique value of ScanSize");
			return false;
		}

		if (inputDevice() == null && mCapability.inputDevices().numberOfDiscontinuousValues() == 1 &&
				setInputDevice(mCapability.inputDevices().discontinuousValue(0)) != IParameters.ESettingResult.OK) {
			CLog.e("CScanParameters.validate() failed. Failed to set unique value of InputDevice");
			return false;
		}

		// ColorMode, FileFormat and FileTransferProtocol are null-checked before their values are
		// counted. Because && stops at the first false test, the setter runs only when every
		// earlier test passes.
		if (colorMode() == null && mCapability.colorModes() != null && mCapability.colorModes().numberOfDiscontinuousValues() == 1 &&
				setColorMode(mCapability.colorModes().discontinuousValue(0)) != IParameters.ESettingResult.OK) {
			CLog.e("CScanParameters.validate() failed. Failed to set unique value of ColorMode");
			return false;
		}

		if (resolution() == null && mCapability.resolutions().numberOfDiscontinuousValues() == 1 &&
				setResolution(mCapability.resolutions().discontinuousValue(0)) != IParameters.ESettingResult.OK) {
			CLog.e("CScanParameters.validate() failed. Failed to set unique value of Resolution");
			return false;
		}
		
		if (fileFormat() == null && mCapability.fileFormats() != null && mCapability.fileFormats().numberOfDiscontinuousValues() == 1 &&
				setFileFormat(mCapability.fileFormats().discontinuousValue(0)) != IParameters.ESettingResult.OK) {
			CLog.e("CScanParameters.validate() failed. Failed to set unique value of FileFormat");
			return false;
		}
		
		if (fileTransferProtocol() == null && mCapability.fileTransferProtocols() != null && 
				mCapability.fileTransferProtocols().numberOfDiscontinuousValues() == 1 &&
				setFileTransferProtocol(mCapability.fileTransferProtocols().discontinuousValue(0)) != IParameters.ESettingResult.OK) {
			CLog.e("CScanParameters.validate() failed. Failed to set unique value of FileTransferProtocol");
			return false;
		}
		
		return true;
	}
	
	final String headPosition() {
		return mContainer.stringParameter("HeadPosition");
	}
	
	final String imageMode() {
		return mContainer.stringParameter("ImageMode");
	}

	final String inputDevice() {
		return mContainer.stringParameter("InputDevice");
	}

	final int magnification() {
		return mContainer.intParameter("Magnification");
	}
	
	final int magnificationFS() {
		return mContainer.intParameter("MagnificationFS");
	}
	
	final int magnificationSS() {
		return mContainer.intParameter("MagnificationSS");
	}
	
	final int mailboxNumber() {
		return mContainer.intParameter("MailboxNumber");
	}
	
	final String mailboxPassword() {
		return mContainer.stringParameter("MailboxPassword");
	}
	
	final String ocrLanguage() {
		return mContainer.stringParameter("OCRLanguage");
	}
	
	final String outputDirection() {
		return mContainer.stringParameter("OutputDirection");
	}
	
	final String outputSize() {
		return mContainer.stringParameter("OutputSize");
	}
	
	final String plex() {
		return mContainer.stringParameter("Plex");
	}

	/**
	 * Removal of e-mail addresses is not available here either. Both removal methods throw.
	 */
	@Override
	public void removeAllEMailAddresses() {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}
	
	@Override
	public void removeEMailAddress(String fieldName, String emailAddress) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}

	final String resolution() {
		return mContainer.stringParameter("Resolution");
	}
	
	final String scanDirection() {
		return mContainer.stringParameter("ScanDirection");
	}

	final String scanSize() {
		return mContainer.stringParameter("ScanSize");
	}

	/**
	 * Turning AutoUpright on is refused while any of these is stored: an image mode other than
	 * Mixed or Text, an image or office file format, a magnification other than 1000, an output
	 * size, or an output direction. Turning it off skips all of these checks once the capability
	 * lists the value.
	 */
	@Override
	public synchronized IParameters.ESettingResult setAutoUpright(boolean value) {
		if (mCapability.autoUprights() == null) {
			throw new UnsupportedOperationException("AutoUpright is unsupported");
		}
		if (!mCapability.autoUprights().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setAutoUpright() : " + value);
		}

		if (value) {
			if (imageMode() != null) {
				switch (imageMode()) {
				case "Auto":
				case "Halftone":
				case "Photo":
				case "Magazine":
				case "Map":
				case "DeviceDefault":
					CLog.e("conflicted value : ImageMode = " + imageMode() + " , AutoUpright = true");
					return IParameters.ESettingResult.CONFLICTED_VALUE;
				case "Mixed":
				case "Text":
					break;
				// An image mode outside the known names fails the assertion and is reported as
				// INVALID_VALUE rather than stored.
				default:
					CAssert.fail();
					return IParameters.ESettingResult.INVALID_VALUE;
				}
			}
			
			// This switch has no default, so formats not listed, such as PDF, pass through.
			if (fileFormat() != null) {
				switch (fileFormat()) {
				case "TIFF/Multi":
				case "TIFF/Single":
				case "EXIF":
				case "PNG":
				case "JFIF":
				case "DOC":
				case "XLS":
					CLog.e("conflicted value : FileFormat = " + fileFormat() + " , AutoUpright = true");
					return IParameters.ESettingResult.CONFLICTED_VALUE;
				}
			}
			
			// A magnification is tested only when its entry is set, so an unset entry never
			// counts. Exactly 1000 is allowed.
			if (mContainer.hasParameterSet("MagnificationFS") && magnificationFS() != 1000) {
				CLog.e("conflicted value : MagnificationFS = " + magnificationFS() + " , AutoUpright = true");
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
			
			if (mContainer.hasParameterSet("MagnificationSS") && magnificationSS() != 1000) {
				CLog.e("conflicted value : MagnificationSS = " + magnificationSS() + " , AutoUpright = true");
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}

			if (outputSize() != null) {
				CLog.e("conflicted value : OutputSize = " + outputSize() + " , AutoUpright = true");
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}

			if (outputDirection() != null) {
				CLog.e("conflicted value : OutputDirection = " + outputDirection() + " , AutoUpright = true");
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
		}
		
		mContainer.setBooleanParameter("AutoUpright", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * Uses only the capability list and has no cross checks. Null clears the entry.
	 */
	@Override
	public synchronized IParameters.ESettingResult setBackgroundElimination(String value) {
		if (mCapability.backgroundEliminations() == null) {
			throw new UnsupportedOperationException("BackgroundElimination is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("BackgroundElimination");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.backgroundEliminations().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setBackgroundEliminations() : " + value);
		}
		
		mContainer.setStringParameter("BackgroundElimination", value);
		return IParameters.ESettingResult.OK;
	}
	
	@Override
	public synchronized IParameters.ESettingResult setBlankImageElimination(boolean value) {
		if (mCapability.blankImageElimination() == null) {
			throw new UnsupportedOperationException("BlankImageElimination is unsupported");
		}

		if (!mCapability.blankImageElimination().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setBlankImageElimination() : " + value);
		}
		
		mContainer.setBooleanParameter("BlankImageElimination", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * Routes a boolean key to its typed setter so the same checks apply. A null key is logged and
	 * throws NullPointerException, and an unknown key throws IllegalArgumentException. The typed
	 * setters also take this object's lock, which Java allows because monitors are reentrant.
	 */
	@Override
	public final synchronized IParameters.ESettingResult setBooleanParameter(String key, boolean value) {
		if (key == null) {
			CLog.e("key is null");
			throw new NullPointerException("key is null");
		}
		
		switch (key) {
		case "AutoUpright":
			return setAutoUpright(value);
		case "BlankImageElimination":
			return setBlankImageElimination(value);
			
		case "CenterErase":
			return setCenterErase(value);
		default:
			throw new IllegalArgumentException("unsupported key : " + key);
		}
	}
	
	@Override
	public synchronized IParameters.ESettingResult setCenterErase(boolean value) {
		if (mCapability.centerErase() == null) {
			throw new UnsupportedOperationException("CenterErase is unsupported");
		}

		if (!mCapability.centerErase().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setCenterErase() : " + value);
		}
		
		mContainer.setBooleanParameter("CenterErase", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * BlackAndWhite is refused while a compression level or a JFIF or EXIF format is stored.
	 * BlackAndWhite and Grayscale are both refused while DOC or XLS is stored. setCompressionLevel
	 * and setFileFormat check the same pairs from their side, so the rule holds whichever value is
	 * set first.
	 */
	@Override
	public synchronized IParameters.ESettingResult setColorMode(String value) {
		if (mCapability.colorModes() == null) {
			throw new UnsupportedOperationException("ColorMode is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("ColorMode");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.colorModes().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setColorMode() : " + value);
		}
		
		if (value.equals("BlackAndWhite")) {
			if (compressionLevel() != null) {
				CLog.e("conflicted value : CompressionLevel = " + compressionLevel() + " , ColorMode = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
			if (fileFormat() != null && (fileFormat().equals("JFIF") || fileFormat().equals("EXIF"))) {
				CLog.e("conflicted value : FileFormat = " + fileFormat() + " , ColorMode = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
		}
		if ((value.equals("BlackAndWhite") || value.equals("Grayscale")) && 
			(fileFormat() != null && (fileFormat().equals("DOC") || fileFormat().equals("XLS")))) {
			CLog.e("conflicted value : FileFormat = " + fileFormat() + " , ColorMode = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}
		
		mContainer.setStringParameter("ColorMode", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * Any compression level conflicts with a stored BlackAndWhite colour mode.
	 */
	@Override
	public synchronized IParameters.ESettingResult setCompressionLevel(String value) {
		if (mCapability.compressionLevels() == null) {
			throw new UnsupportedOperationException("CompressionLevel is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("CompressionLevel");
			return IParameters.ESettingResult.OK;
		}
		
		if (!mCapability.compressionLevels().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setCompressionLevel() : " + value);
		}
		
		if (colorMode() != null && colorMode().equals("BlackAndWhite")) {
			CLog.e("conflicted value : ColorMode = " + colorMode() + " , CompressionLevel = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}
		
		mContainer.setStringParameter("CompressionLevel", value);
		return IParameters.ESettingResult.OK;
	}

	/**
	 * There is no clearing value here. Every int, zero included, must fall within the capability's
	 * min..max or the call throws.
	 */
	@Override
	public synchronized IParameters.ESettingResult setDarkness(int value) {
		if (mCapability.darkness() == null) {
			throw new UnsupportedOperationException("Darkness is unsupported");
		}

		if (value < mCapability.darkness().minimumIntValue() || mCapability.darkness().maximumIntValue() < value) {
			throw new IllegalArgumentException("illegal parameter for setDarkness() : " + value);
		}
		
		mContainer.setIntParameter("Darkness", value);
		return IParameters.ESettingResult.OK;
	}

	/**
	 * This class does not accept a device password. The setStringParameter route reaches the same
	 * throw.
	 */
	@Override
	public IParameters.ESettingResult setDevicePassword(String value) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}

	/**
	 * The name is free text. The capability's isSettable decides, and a rejected name returns
	 * INVALID_VALUE instead of throwing as the list-checked setters do.
	 */
	@Override
	public synchronized IParameters.ESettingResult setDocumentName(String value) {
		if (mCapability.documentName() == null) {
			throw new UnsupportedOperationException("DocumentName is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("DocumentName");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.documentName().isSettable(value)) {
			return IParameters.ESettingResult.INVALID_VALUE;
		}
		
		mContainer.setStringParameter("DocumentName", value);
		return IParameters.ESettingResult.OK;
	}

	@Override
	public IParameters.ESettingResult setEMailComment(String value) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}

	@Override
	public IParameters.ESettingResult setEMailSubject(String value) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}
	
	@Override
	public IParameters.ESettingResult setEMailTransmissionMethod(String value) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}
	
	/**
	 * Checks run in this order: colour mode, resolution, OCR language, then AutoUpright. The first
	 * clash returns CONFLICTED_VALUE and nothing is written.
	 */
	@Override
	public synchronized IParameters.ESettingResult setFileFormat(String value) {
		if (mCapability.fileFormats() == null) {
			throw new UnsupportedOperationException("FileFormat is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("FileFormat");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.fileFormats().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setFileFormat() : " + value);
		}
		
		// JFIF and EXIF need a colour mode other than BlackAndWhite. DOC and XLS need one other
		// than BlackAndWhite or Grayscale.
		if (colorMode() != null) {
			if (value.equals("JFIF") && colorMode().equals("BlackAndWhite")) {
				CLog.e("conflicted value : ColorMode = " + colorMode() + " , FileFormat = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
			if (value.equals("EXIF") && colorMode().equals("BlackAndWhite")) {
				CLog.e("conflicted value : ColorMode = " + colorMode() + " , FileFormat = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
			if ((value.equals("DOC") || value.equals("XLS")) && (colorMode().equals("BlackAndWhite") || colorMode().equals("Grayscale"))) {
				CLog.e("conflicted value : ColorMode = " + colorMode() + " , FileFormat = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
		}
		
		// With Resolution "600x600/dpi" stored, setFileFormat("XLS") returns CONFLICTED_VALUE.
		// With Resolution unset the same call passes here, and setResolution enforces the rule
		// later.
		if (resolution() != null && (value.equals("DOC") || value.equals("XLS")) && !resolution().equals("300x300/dpi")) {
			CLog.e("conflicted value : Resolution = " + resolution() + " , FileFormat = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		// Formats in neither case list fall through the switch and are accepted.
		if (ocrLanguage() != null) {
			switch (value) {
			case "PDF":
			case "PDF/A":
			case "XPS":
			case "DOC":
			case "XLS":
				break;
			case "TIFF/Single":
			case "TIFF/Multi":
			case "EXIF":
			case "PNG":
			case "JFIF":
				CLog.e("conflicted value : OCRLanguage = " + ocrLanguage() + " , FileFormat = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
		}
		
		// DOC and XLS are allowed alongside OCR above, but they are refused here when AutoUpright
		// is on.
		if (autoUpright()) {
			switch (value) {
			case "TIFF/Single":
			case "TIFF/Multi":
			case "PNG":
			case "JFIF":
			case "EXIF":
			case "DOC":
			case "XLS":
				CLog.e("conflicted value : AutoUpright = true , FileFormat = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
		}

		mContainer.setStringParameter("FileFormat", value);
		return IParameters.ESettingResult.OK;
	}

	/**
	 * The file-server setters all throw in this class, whether they are called directly or through
	 * setStringParameter or setIntParameter.
	 */
	@Override
	public IParameters.ESettingResult setFileServerAddress(String value) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}

	@Override
	public IParameters.ESettingResult setFileServerDomainName(String value) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}

	@Override
	public IParameters.ESettingResult setFileServerPassword(String value) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}
	
	@Override
	public IParameters.ESettingResult setFileServerPortNumber(int value) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}
	
	@Override
	public IParameters.ESettingResult setFileServerUserID(String value) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}

	/**
	 * Like setDocumentName, the path is judged by the capability's isSettable, and a rejected path
	 * gives INVALID_VALUE.
	 */
	@Override
	public synchronized IParameters.ESettingResult setFileStoragePath(String value) {
		if (mCapability.fileStoragePath() == null) {
			throw new UnsupportedOperationException("FileStoragePath is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("FileStoragePath");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.fileStoragePath().isSettable(value)) {
			return IParameters.ESettingResult.INVALID_VALUE;
		}

		mContainer.setStringParameter("FileStoragePath", value);
		return IParameters.ESettingResult.OK;
	}
	

	@Override
	public IParameters.ESettingResult setFileTransferProtocol(String value) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}
	
	/**
	 * There are no float keys. After the null-key check, every key throws
	 * IllegalArgumentException.
	 */
	@Override
	public final synchronized IParameters.ESettingResult  setFloatParameter(String key, float value) {
		if (key == null) {
			CLog.e("key is null");
			throw new NullPointerException("key is null");
		}
		
		switch (key) {
		default:
			throw new IllegalArgumentException("unsupported key : " + key);
		}
	}
	
	@Override
	public synchronized IParameters.ESettingResult setHeadPosition(String value) {
		if (mCapability.headPositions() == null) {
			throw new UnsupportedOperationException("HeadPosition is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("HeadPosition");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.headPositions().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setHeadPosition() : " + value);
		}
		
		mContainer.setStringParameter("HeadPosition", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * Mixed and Text are stored without further checks. The other known modes conflict with a
	 * stored OCR language or with AutoUpright on. A value the capability accepts but that is in
	 * neither list fails the assertion and returns INVALID_VALUE.
	 */
	@Override
	public synchronized IParameters.ESettingResult setImageMode(String value) {
		if (mCapability.imageModes() == null) {
			throw new UnsupportedOperationException("ImageMode is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("ImageMode");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.imageModes().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setImageMode() : " + value);
		}
		
		switch (value) {
		case "Mixed":
		case "Text":
			break;
		case "Auto":
		case "Halftone":
		case "Photo":
		case "Magazine":
		case "Map":
		case "DeviceDefault":
			if (ocrLanguage() != null) {
				CLog.e("conflicted value : OCRLanguage = " + ocrLanguage() + " , ImageMode = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
			
			if (autoUpright()) {
				CLog.e("conflicted value : AutoUpright = true , ImageMode = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
			break;
		default:
			CAssert.fail();
			return IParameters.ESettingResult.INVALID_VALUE;
		}
		
		mContainer.setStringParameter("ImageMode", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * Platen input conflicts with a Duplex or Tumble plex. setPlex refuses the same pair from its
	 * side.
	 */
	@Override
	public synchronized IParameters.ESettingResult setInputDevice(String value) {
		if (mCapability.inputDevices() == null) {
			throw new UnsupportedOperationException("InputDevice is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("InputDevice");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.inputDevices().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setInputDevice() : " + value);
		}
		
		if (value.equals("Platen") && plex() != null && (plex().equals("Duplex") || plex().equals("Tumble"))) {
			CLog.e("conflicted value : Plex = " + plex() + " , InputDevice = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}
		
		mContainer.setStringParameter("InputDevice", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * Magnification, MagnificationFS and MagnificationSS are separate entries. The FS and SS keys
	 * reach the private setters, which check one axis at a time. MailboxNumber and
	 * FileServerPortNumber reach methods that throw in this class.
	 */
	@Override
	public final synchronized IParameters.ESettingResult setIntParameter(String key, int value) {
		if (key == null) {
			CLog.e("key is null");
			throw new NullPointerException("key is null");
		}

		switch (key) {
		case "Magnification":
			return setMagnification(value);
		case "MagnificationFS":
			return setMagnificationFS(value);
		case "MagnificationSS":
			return setMagnificationSS(value);
		case "Darkness":
			return setDarkness(value);
		case "MailboxNumber":
			return setMailboxNumber(value);
		case "FileServerPortNumber":
			return setFileServerPortNumber(value);
		default:
			throw new IllegalArgumentException("unsupported key : " + key);
		}
	}
	
	/**
	 * Mailbox settings are not accepted here. The setter and the two package-private helpers below
	 * all throw.
	 */
	@Override
	public IParameters.ESettingResult setMailbox(int mailboxNumber, String mailboxPassword) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}
	
	/**
	 * These are package-private and not final, so a subclass may replace them. In this class both
	 * throw.
	 */
	IParameters.ESettingResult setMailboxNumber(int value) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}
	
	IParameters.ESettingResult setMailboxPassword(String value) {
		throw new UnsupportedOperationException("illegal method call for the functionID");
	}

	/**
	 * A single magnification value kept in its own entry, separate from the FS/SS pair. Zero
	 * clears it, and any other value must lie in the capability range. The only checks here are on
	 * the capability range.
	 */
	@Override
	public synchronized IParameters.ESettingResult setMagnification(int value) {
		if (mCapability.magnification() == null) {
			throw new UnsupportedOperationException("Magnification is unsupported");
		}

		if (value == 0) {
			mContainer.clearParameter("Magnification");
			return IParameters.ESettingResult.OK;
		}

		if (value < mCapability.magnification().minimumIntValue() || 
				mCapability.magnification().maximumIntValue() < value) {
			throw new IllegalArgumentException("illegal parameter for setMagnification() (magnification) : " + value);
		}
		
		mContainer.setIntParameter("Magnification", value);
		return IParameters.ESettingResult.OK;
	}

	/**
	 * Sets both axes together, and both capability entries must exist. Apart from zero, both
	 * values must be in range and no output size may be stored. Unless both values are exactly
	 * 1000, there must also be no OCR language and AutoUpright must be off. Example: (1000, 1000)
	 * with OCR set is stored, while (1000, 800) with OCR set returns CONFLICTED_VALUE.
	 */
	@Override
	public synchronized IParameters.ESettingResult setMagnification(int fs, int ss) {
		if (mCapability.magnificationFS() == null) {
			throw new UnsupportedOperationException("MagnificationFS is unsupported");
		} else if (mCapability.magnificationSS() == null) {
			throw new UnsupportedOperationException("MagnificationSS is unsupported");
		}

		// A zero in either argument clears both entries. For example, (0, 1500) clears them
		// without range-checking 1500.
		if (fs == 0 || ss == 0) {
			mContainer.clearParameter("MagnificationFS");
			mContainer.clearParameter("MagnificationSS");
			return IParameters.ESettingResult.OK;
		}

		if (fs < mCapability.magnificationFS().minimumIntValue() || mCapability.magnificationFS().maximumIntValue() < fs) {
			throw new IllegalArgumentException("illegal parameter for setMagnification() (fs) : " + fs);
		}

		if (ss < mCapability.magnificationSS().minimumIntValue() || mCapability.magnificationSS().maximumIntValue() < ss) {
			throw new IllegalArgumentException("illegal parameter for setMagnification() (ss) : " + ss);
		}
		
		if (outputSize() != null) {
			CLog.e("conflicted value : OutputSize = " + outputSize() + " , Magnification = " + fs + ":" + ss);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		if (fs != 1000 || ss != 1000) {
			if (ocrLanguage() != null) {
				CLog.e("conflicted value : OCRLanguage = " + ocrLanguage() + " , Magnification = " + fs + ":" + ss);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
			
			if (autoUpright()) {
				CLog.e("conflicted value : AutoUpright = true , Magnification = " + fs + ":" + ss);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
		}
		
		// Both entries are written only after every check passes, so a conflict leaves the old
		// pair in place.
		mContainer.setIntParameter("MagnificationFS", fs);
		mContainer.setIntParameter("MagnificationSS", ss);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * When an OCR language is set, each stored value must also fit: ImageMode Mixed or Text, a
	 * document file format, a resolution of 200x200/dpi or 300x300/dpi, magnifications of exactly
	 * 1000, and no output size or direction. The setters for those parameters check the same rules
	 * in the other direction.
	 */
	@Override
	public synchronized IParameters.ESettingResult setOCRLanguage(String value) {
		if (mCapability.ocrLanguages() == null) {
			throw new UnsupportedOperationException("OCRLanguage is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("OCRLanguage");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.ocrLanguages().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setOCRLanguage() : " + value);
		}
		
		// An image mode outside the known names fails the assertion and gives INVALID_VALUE.
		if (imageMode() != null) {
			switch (imageMode()) {
			case "Auto":
			case "Halftone":
			case "Photo":
			case "Magazine":
			case "Map":
			case "DeviceDefault":
				CLog.e("conflicted value : ImageMode = " + imageMode() + " , OCRLanguage = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			case "Mixed":
			case "Text":
				break;
			default:
				CAssert.fail();
				return IParameters.ESettingResult.INVALID_VALUE;
			}
		}
		
		// This switch has no default, so formats in neither list pass.
		if (fileFormat() != null) {
			switch (fileFormat()) {
			case "PDF":
			case "PDF/A":
			case "XPS":
			case "DOC":
			case "XLS":
				break;
			case "TIFF/Single":
			case "TIFF/Multi":
			case "JFIF":
			case "PNG":
			case "EXIF":
				CLog.e("conflicted value : FileFormat = " + fileFormat() + " , OCRLanguage = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			}
		}
		
		// Resolutions outside the five known names fail the assertion and give INVALID_VALUE.
		if (resolution() != null) {
			switch (resolution()) {
			case  "200x200/dpi":
			case  "300x300/dpi":
				break;
			case  "200x100/dpi":
			case  "400x400/dpi":
			case  "600x600/dpi":
				CLog.e("conflicted value : Resolution = " + resolution() + " , OCRLanguage = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			default:
				CAssert.fail();
				return IParameters.ESettingResult.INVALID_VALUE;
			}
		}

		// The FS and SS entries are tested separately and only when set. A stored 1000 passes.
		if (mContainer.hasParameterSet("MagnificationFS") && magnificationFS() != 1000) {
			CLog.e("conflicted value : MagnificationFS = " + magnificationFS() + " , OCRLanguage = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}
		
		if (mContainer.hasParameterSet("MagnificationSS") && magnificationSS() != 1000) {
			CLog.e("conflicted value : MagnificationSS = " + magnificationSS() + " , OCRLanguage = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		if (outputSize() != null) {
			CLog.e("conflicted value : OutputSize = " + outputSize() + " , OCRLanguage = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		if (outputDirection() != null) {
			CLog.e("conflicted value : OutputDirection = " + outputDirection() + " , OCRLanguage = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		mContainer.setStringParameter("OCRLanguage", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * Sets size and direction as a pair. A null size clears both entries. The capability must
	 * accept the pair, and any stored magnification, an OCR language or AutoUpright on makes it
	 * conflict. Both entries are written only after all checks pass.
	 */
	@Override
	public synchronized IParameters.ESettingResult setOutputSizeAndDirection(String outputSize, String outputDirection) {
		if (mCapability.outputSizes() == null) {
			throw new UnsupportedOperationException("OutputSize is unsupported");
		}

		if (outputSize == null) {
			mContainer.clearParameter("OutputSize");
			mContainer.clearParameter("OutputDirection");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.outputSizes().contains(outputSize)) {
			throw new IllegalArgumentException("illegal parameter for setOutputSizeAndDirection(size,) : " + outputSize);
		}
		
		if (outputDirection != null && !mCapability.outputDirections().contains(outputDirection)) {
			throw new IllegalArgumentException("illegal parameter for setOutputSizeAndDirection(,direction) : " + outputDirection);
		}

		// A size without a direction is refused as a conflict, but only after both values have
		// been checked against the capability lists.
		if (outputDirection == null) {
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}
		
		if (!mCapability.isOutputSizeSettable(outputSize, outputDirection)) {
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		if (mContainer.hasParameterSet("MagnificationFS") || mContainer.hasParameterSet("MagnificationSS")) {
			CLog.e("conflicted value : Magnification = " + magnificationFS() + ":" + magnificationSS() + " , OutputSizeAndDirection = " + outputSize + ":" + outputDirection);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}
		
		if (ocrLanguage() != null) {
			CLog.e("conflicted value : OCRLanguage = " + ocrLanguage() + " , OutputSizeAndDirection = " + outputSize + ":" + outputDirection);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}
		
		if (autoUpright()) {
			CLog.e("conflicted value : AutoUpright = true , OutputSizeAndDirection = " + outputSize + ":" + outputDirection);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}
		
		mContainer.setStringParameter("OutputSize", outputSize);
		mContainer.setStringParameter("OutputDirection", outputDirection);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * Duplex and Tumble conflict with Platen input, the same pair that setInputDevice checks.
	 */
	@Override
	public synchronized IParameters.ESettingResult setPlex(String value) {
		if (mCapability.plexes() == null) {
			throw new UnsupportedOperationException("Plex is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("Plex");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.plexes().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setPlex() : " + value);
		}
		
		if ((value.equals("Duplex") || value.equals("Tumble")) && inputDevice() != null && inputDevice().equals("Platen")) {
			CLog.e("conflicted value : InputDevice = " + inputDevice() + " , Plex = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}
		
		mContainer.setStringParameter("Plex", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * When DOC or XLS is the stored file format, only 300x300/dpi is accepted. When an OCR
	 * language is stored, only 200x200/dpi or 300x300/dpi is accepted. Example: OCR set and
	 * "400x400/dpi" returns CONFLICTED_VALUE.
	 */
	@Override
	public synchronized IParameters.ESettingResult setResolution(String value) {
		if (mCapability.resolutions() == null) {
			throw new UnsupportedOperationException("Resolution is unsupported");
		}

		if (value == null) {
			mContainer.clearParameter("Resolution");
			return IParameters.ESettingResult.OK;
		}

		if (!mCapability.resolutions().contains(value)) {
			throw new IllegalArgumentException("illegal parameter for setResolution() : " + value);
		}
		
		if (!value.equals("300x300/dpi") && fileFormat() != null && (fileFormat().equals("DOC") || fileFormat().equals("XLS"))) {
			CLog.e("conflicted value : FileFormat = " + fileFormat() + " , Resolution = " + value);
			return IParameters.ESettingResult.CONFLICTED_VALUE;
		}

		if (ocrLanguage() != null) {
			switch (value) {
			case  "200x200/dpi":
			case  "300x300/dpi":
				break;
			case  "200x100/dpi":
			case  "400x400/dpi":
			case  "600x600/dpi":
				CLog.e("conflicted value : OCRLanguage = " + ocrLanguage() + " , Resolution = " + value);
				return IParameters.ESettingResult.CONFLICTED_VALUE;
			// A resolution the capability accepts but that is not named above fails the assertion
			// and gives INVALID_VALUE.
			default:
				CAssert.fail();
				return IParameters.ESettingResult.INVALID_VALUE;
			}
		}
		
		mContainer.setStringParameter("Resolution", value);
		return IParameters.ESettingResult.OK;
	}
	
	/**
	 * Works through the two caches as well as the container. A non-null direction is tried with
	 * the cached size. If no size is cached yet, the capability refusal still caches the direction
	 * and returns OK, so the size can follow. Example: setScanDirection(D) with no cached size
	 * stores D only in the cache, and a later setScanSize(S) then tries (S, D).
	 */
	@Override
	public synchronized IParameters.ESettingResult setScanDirection(String scanDirection) {
		if (mCapability.scanDirections() == null) {
			throw new UnsupportedOperationException("ScanDirection is unsupported");
		}
		
		// A null direction clears ScanSize and ScanDirection from the container, and the direction
		// cache, only when a direction was cached. The size cache is kept, so a later direction
		// can pair with it again.
		if (scanDirection == null) {
			if (mScanDirectionCache != null) {
				mContainer.clearParameter("ScanSize");
				mContainer.clearParameter("ScanDirection");
				mScanDirectionCache = null;
			}
			return IParameters.ESettingResult.OK;
		} else {
			// With a cached size, a refusal returns CONFLICTED_VALUE and leaves both caches and
			// the container unchanged.
			IParameters.ESettingResult ret = setScanSizeAndDirectionInternal(mScanSizeCache, scanDirection);
			if((ret == IParameters.ESettingResult.OK) || 
					(ret == IParameters.ESettingResult.CONFLICTED_VALUE && mScanSizeCache == null)) {
				mScanDirectionCache = scanDirection;
				ret = IParameters.ESettingResult.OK;
			}
			return ret;
		}
	}

	/**
	 * A non-null size is tried with the cached direction, which may be null. With a cached
	 * direction, a refusal returns CONFLICTED_VALUE and nothing changes.
	 */
	@Override
	public synchronized IParameters.ESettingResult setScanSize(String scanSize) {
		if (mCapability.scanSizes() == null) {
			throw new UnsupportedOperationException("ScanSize is unsupported");
		}
		
		// Null clears both container entries and the size cache, but the direction cache is kept.
		if (scanSize == null) {
			mContainer.clearParameter("ScanSize");
			mContainer.clearParameter("ScanDirection");
			mScanSizeCache = null;
			return IParameters.ESettingResult.OK;
		} else {
			// When no direction is cached and the capability refuses the size alone, the size is
			// still cached and OK is returned. The container is not written until a direction
			// arrives through setScanDirection.
			IParameters.ESettingResult ret = setScanSizeAndDirectionInternal(scanSize, mScanDirectionCache);
			if((ret == IParameters.ESettingResult.OK) || 
					(ret == IParameters.ESettingResult.CONFLICTED_VALUE && mScanDirectionCache == null)) {
				mScanSizeCache = scanSize;
				ret = IParameters.ESettingResult.OK;
			}
			return ret;
		}
	}
	
	/**
	 * Both values come from the caller, so unlike the single setters a refusal is returned as
	 * CONFLICTED_VALUE even when no direction is given. The caches change only on OK, and a null
	 * size clears both entries and both caches.
	 */
	@Override
	public synchronized IParameters.ESettingResult setScanSizeAndDirection(String scanSize, String scanDirection) {
		if (mCapability.scanSizes() == null) {
			throw new UnsupportedOperationException("ScanSize is unsupported");
		}
		
		if (scanSize == null) {
			mContainer.clearParameter("ScanSize");
			mContainer.clearParameter("ScanDirection");
			mScanSizeCache = null;
			mScanDirectionCache = null;
			return IParameters.ESettingResult.OK;
		}

		IParameters.ESettingResult ret = setScanSizeAndDirectionInternal(scanSize, scanDirection);
		if(ret == IParameters.ESettingResult.OK) {
			mScanSizeCache = scanSize;
			mScanDirectionCache = scanDirection;
		}
		return ret;
	}
	
	/**
	 * Routes string keys to the typed setters. The three e-mail address keys are refused here with
	 * IllegalArgumentException. The other e-mail, device-password, mailbox-password and
	 * file-server keys reach setters that throw UnsupportedOperationException in this class.
	 */
	@Override
	public final synchronized IParameters.ESettingResult setStringParameter(String key, String value) {
		if (key == null) {
			CLog.e("key is null");
			throw new NullPointerException("key is null");
		}
		
		switch (key) {
		case "ScanSize":
			return setScanSize(value);
		case "ScanDirection":
			return setScanDirection(value);
		case "HeadPosition":
			return setHeadPosition(value);
		case "OutputSize":
			return setOutputSize(value);
		case "OutputDirection":
			return setOutputDirection(value);
		case "ImageMode":
			return setImageMode(value);
		case "InputDevice":
			return setInputDevice(value);
		case "Plex":
			return setPlex(value);
		case "ColorMode":
			return setColorMode(value);
		case "Resolution":
			return setResolution(value);
		case "CompressionLevel":
			return setCompressionLevel(value);
		case "BackgroundElimination":
			return setBackgroundElimination(value);
		case "FileFormat":
			return setFileFormat(value);
		case "FileStoragePath":
			return setFileStoragePath(value);
		case "DevicePassword":
			return setDevicePassword(value);
		case "DocumentName":
			return setDocumentName(value);
		case "OCRLanguage":
			return setOCRLanguage(value);
		case "MailboxPassword":
			return setMailboxPassword(value);
		case "EmailAddressTo":
		case "EmailAddressCC":
		case "EmailAddressBCC":
			throw new IllegalArgumentException("unsupported key : " + key);
		case "EmailSubject":
			return setEMailSubject(value);
		case "EmailComment":
			return setEMailComment(value);
		case "EMailTransmissionMethod":
			return setEMailTransmissionMethod(value);
		case "FileTransferProtocol":
			return setFileTransferProtocol(value);
		case "FileServerAddress":
			return setFileServerAddress(value);
		case "FileServerUserID":
			return setFileServerUserID(value);
		case "FileServerDomainName":
			return setFileServerDomainName(value);
		case "FileServerPassword":
			return setFileServerPassword(value);
		default:
			throw new IllegalArgumentException("unsupported key : " + key);
		}
	}
	
	/**
	 * Single-choice parameters are filled first so that they count as set in the checks that
	 * follow. Then come the common keys the capability offers, the subclass keys, and the rules
	 * between parameters. The first failure is logged and returns false, and any values filled in
	 * along the way stay in the container.
	 */
	@Override
	public synchronized boolean validate() {
		if (!fillMandatoryParametersOfOneOption()) {
			return false;
		}
				
		for (String key: COMMON_MANDATORY_KEYS) {
			// A null result from settableValues means the device does not offer the key, so the
			// key is not required.
			if (mCapability.settableValues(key) == null || mContainer.hasParameterSet(key)) continue;
			
			CLog.e("CScanParameters.validate() failed. Following parameter is missing: " + key);
			return false;
		}

		// Subclass keys are required unconditionally, whatever the capability reports.
		for (String key: subMandatoryKeys()) {
			if (mContainer.hasParameterSet(key)) continue;
			
			CLog.e("CScanParameters.validate() failed. Following parameter is missing: " + key);
			return false;
		}

		// ScanSize "Auto" or "Mixed" needs no direction. Any other stored size fails here if no
		// direction is stored.
		if (!scanSize().equals("Auto") &&
				!scanSize().equals("Mixed"))
		{
			if (scanDirection() == null) {
				CLog.e("CScanParameters.validate() failed. Following parameter is missing: ScanDirection");
				return false;
			}
		}
		
		// An OCR language requires an image mode. setOCRLanguage and setImageMode already limit
		// which mode it can be.
		if (ocrLanguage() != null) {
			if (imageMode() == null) {
				CLog.e("CScanParameters.validate() failed. Following parameter is missing: ImageMode");
				return false;
			}
		}
		
		// DOC and XLS output requires an OCR language.
		if (fileFormat() != null && (fileFormat().equals("DOC") || fileFormat().equals("XLS"))) {
			if (ocrLanguage() == null) {
				CLog.e("CScanParameters.validate() failed. Following parameter is missing: OCRLanguage");
				return false;
			}
		}
		
		// SMB transfer requires a storage path.
		if (fileTransferProtocol() != null && fileTransferProtocol().equals("SMB")) {
			if (fileStoragePath() == null) {
				CLog.e("CScanParameters.validate() failed. Following parameter is missing: FileStoragePath");
				return false;
			}
		}
		
		// FTP transfer requires a user ID, and the next check requires a password as well.
		if (fileTransferProtocol() != null && fileTransferProtocol().equals("FTP")) {
			if (fileServerUserID() == null) {
				CLog.e("CScanParameters.validate() failed. Following parameter is missing: FileServerUserID");
				return false;
			}
		}
		
		if (fileTransferProtocol() != null && fileTransferProtocol().equals("FTP")) {
			if (fileServerPassword() == null) {
				CLog.e("CScanParameters.validate() failed. Following parameter is missing: FileServerPassword");
				return false;
			}
		}
		
		return true;
	}
}
