/*
 * Holds the settable values for scanning under fixed string keys in CCapability. Each setter
 * stores a list, a range, a flag pair or a prebuilt value object under a key, and the matching
 * accessor reads that key back through settableValues. Subclasses fill these in their constructors
 * or build steps, and callers query them through IScanCapability. Scan sizes and output sizes are
 * kept apart, as lists of size/direction pairs that the two isXxxSettable methods search for exact
 * matches.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

abstract class CScanCapability extends CCapability implements IScanCapability {

	/**
	 * Entries never hold a null direction, because addScanSizeSettable turns null into "". This
	 * lets the lookup call equals safely.
	 */
	List<CMediumSizeAndDirection> mScanSizeList = new ArrayList<CMediumSizeAndDirection>();
	/**
	 * Entries always have a non-null size and direction, enforced by the assertions in
	 * addOutputSizeSettable.
	 */
	List<CMediumSizeAndDirection> mOutputSizeList = new ArrayList<CMediumSizeAndDirection>();

	/**
	 * Duplicates are not filtered; adding the same pair twice just adds a second entry, and
	 * lookups give the same result.
	 */
	void addOutputSizeSettable(String size, String direction){

		CAssert.assertNotNull(size);
		CAssert.assertNotNull(direction);

		CMediumSizeAndDirection sizeAndDirection;
		sizeAndDirection = new CMediumSizeAndDirection(size, direction);
		mOutputSizeList.add(sizeAndDirection);

	}

	/**
	 * A null direction is stored as "". For example, after ("A4", null), isScanSizeSettable("A4",
	 * null) and ("A4", "") both return true, while ("A4", "d") returns false.
	 */
	void addScanSizeSettable(String size, String direction){

		CAssert.assertNotNull(size);
		if(direction == null){
			direction = "";
		}

		CMediumSizeAndDirection sizeAndDirection;
		sizeAndDirection = new CMediumSizeAndDirection(size, direction);
		mScanSizeList.add(sizeAndDirection);

	}

	/**
	 * Each accessor must read the same key its setter writes. Two keys differ from the method
	 * names: eMailAddress reads "EmailAddressTo" and fileTransferProtocols reads
	 * "FileTransferProtocol". The final accessors cannot be changed by subclasses.
	 */
	@Override
	public ISettableValues autoUprights(){
		return settableValues("AutoUpright");
	}

	@Override
	public final ISettableValues backgroundEliminations(){
		return settableValues("BackgroundElimination");
	}

	@Override
	public final ISettableValues blankImageElimination(){
		return settableValues("BlankImageElimination");
	}

	@Override
	public final ISettableValues centerErase(){
		return settableValues("CenterErase");
	}

	@Override
	public final ISettableValues colorModes(){
		return settableValues("ColorMode");
	}

	@Override
	public final ISettableValues compressionLevels(){
		return settableValues("CompressionLevel");
	}

	@Override
	public final ISettableValues darkness(){
		return settableValues("Darkness");
	}

	@Override
	public ISettableValues devicePassword(){
		return settableValues("DevicePassword");
	}

	@Override
	public ISettableValues documentName(){
		return settableValues("DocumentName");
	}

	@Override
	public ISettableValues eMailAddress(){
		return settableValues("EmailAddressTo");
	}

	@Override
	public ISettableValues eMailComment(){
		return settableValues("EmailComment");
	}

	@Override
	public ISettableValues eMailSubject(){
		return settableValues("EmailSubject");
	}

	@Override
	public ISettableValues eMailTransmissionMethods(){
		return settableValues("EMailTransmissionMethod");
	}

	@Override
	public final ISettableValues fileFormats(){
		return settableValues("FileFormat");
	}

	@Override
	public ISettableValues fileServerAddress(){
		return settableValues("FileServerAddress");
	}

	@Override
	public ISettableValues fileServerDomainName(){
		return settableValues("FileServerDomainName");
	}

	@Override
	public ISettableValues fileServerPassword(){
		return settableValues("FileServerPassword");
	}

	@Override
	public ISettableValues fileServerPortNumber(){
		return settableValues("FileServerPortNumber");
	}

	@Override
	public ISettableValues fileServerUserID(){
		return settableValues("FileServerUserID");
	}

	@Override
	public ISettableValues fileStoragePath(){
		return settableValues("FileStoragePath");
	}

	@Override
	public ISettableValues fileTransferProtocols(){
		return settableValues("FileTransferProtocol");
	}

	@Override
	public final ISettableValues headPositions(){
		return settableValues("HeadPosition");
	}

	@Override
	public final ISettableValues imageModes(){
		return settableValues("ImageMode");
	}

	/**
	 * Like resolutions, scanDirections and scanSizes, this asserts the key was registered before
	 * reading it. The other accessors read without that check.
	 */
	@Override
	public final ISettableValues inputDevices(){
		CAssert.assertTrue(hasSettableValues("InputDevice"));
		return settableValues("InputDevice");
	}

	/**
	 * A null argument is logged and thrown as NullPointerException. Otherwise the method does a
	 * linear, case-sensitive exact match. For example, with ("A4", "d") stored, ("A4", "d") is
	 * true and ("A4", "D") is false.
	 */
	@Override
	public boolean isOutputSizeSettable(String size, String direction){

		if(size == null){
			String msg = "size is null";
			CLog.e(msg);
			throw new NullPointerException(msg);
		}
		if(direction == null){
			String msg = "direction is null";
			CLog.e(msg);
			throw new NullPointerException(msg);
		}

		for(CMediumSizeAndDirection exist: mOutputSizeList){
			if(exist.size().equals(size) && exist.direction().equals(direction)){
				return true;
			}
		}
		return false;

	}

	/**
	 * Unlike the output-size check, a null direction is accepted and treated as "", matching how
	 * addScanSizeSettable stores it.
	 */
	@Override
	public boolean isScanSizeSettable(String size, String direction){

		if(size == null){
			String msg = "size is null";
			CLog.e(msg);
			throw new NullPointerException(msg);
		}
		if(direction == null){
			direction = "";
		}

		for(CMediumSizeAndDirection exist: mScanSizeList){
			if(exist.size().equals(size) && exist.direction().equals(direction)){
				return true;
			}
		}
		return false;

	}

	@Override
	public final ISettableValues magnification(){
		return settableValues("Magnification");
	}

	@Override
	public final ISettableValues magnificationFS(){
		return settableValues("MagnificationFS");
	}

	@Override
	public final ISettableValues magnificationSS(){
		return settableValues("MagnificationSS");
	}

	@Override
	public ISettableValues mailboxNumber(){
		return settableValues("MailboxNumber");
	}

	@Override
	public ISettableValues mailboxPassword(){
		return settableValues("MailboxPassword");
	}

	@Override
	public final ISettableValues ocrLanguages(){
		return settableValues("OCRLanguage");
	}

	@Override
	public ISettableValues outputDirections(){
		return settableValues("OutputDirection");
	}

	@Override
	public final ISettableValues outputSizes(){
		return settableValues("OutputSize");
	}

	@Override
	public final ISettableValues plexes(){
		return settableValues("Plex");
	}

	@Override
	public final ISettableValues resolutions(){
		CAssert.assertTrue(hasSettableValues("Resolution"));
		return settableValues("Resolution");
	}

	@Override
	public final ISettableValues scanDirections(){
		CAssert.assertTrue(hasSettableValues("ScanDirection"));
		return settableValues("ScanDirection");
	}

	@Override
	public final ISettableValues scanSizes(){
		CAssert.assertTrue(hasSettableValues("ScanSize"));
		return settableValues("ScanSize");
	}

	/**
	 * Flag-pair setters pass their booleans through in (disabled, enabled) order. The copy and fax
	 * capabilities pass (false, true).
	 */
	void setAutoUpright(boolean disabled, boolean enabled){
		addSettableValues("AutoUpright", disabled, enabled);
	}

	void setBackgroundEliminations(List<String> list){
		addSettableValues("BackgroundElimination", list);
	}

	void setBlankImageElimination(boolean disabled, boolean enabled){
		addSettableValues("BlankImageElimination", disabled, enabled);
	}

	void setCenterErase(boolean disabled, boolean enabled){
		addSettableValues("CenterErase", disabled, enabled);
	}

	void setColorModes(List<String> list){
		addSettableValues("ColorMode", list);
	}

	void setCompressionLevels(List<String> list){
		addSettableValues("CompressionLevel", list);
	}

	/**
	 * Stores a level count and a default level; the copy and fax capabilities both pass (0, 0).
	 */
	void setDarkness(int levels, int defaultLevel){
		addSettableValues("Darkness", levels, defaultLevel);
	}

	/**
	 * Value-object setters assert that the object's own name equals the key its accessor reads,
	 * which keeps the stored object and the lookup key in step.
	 */
	void setDevicePassword(ISettableValues settableValues){
		CAssert.assertEquals("DevicePassword", settableValues.name());
		addSettableValues(settableValues);
	}

	void setDocumentName(ISettableValues settableValues){
		CAssert.assertEquals("DocumentName", settableValues.name());
		addSettableValues(settableValues);
	}

	/**
	 * Unlike the neighbouring value-object setters, this one does not assert the name; its
	 * accessor reads "EmailAddressTo".
	 */
	void setEMailAddress(ISettableValues settableValues){
		addSettableValues(settableValues);
	}

	void setEMailComment(ISettableValues settableValues){
		CAssert.assertEquals("EmailComment", settableValues.name());
		addSettableValues(settableValues);
	}

	void setEMailSubject(ISettableValues settableValues){
		CAssert.assertEquals("EmailSubject", settableValues.name());
		addSettableValues(settableValues);
	}

	void setEMailTransmissionMethods(List<String> list){
		addSettableValues("EMailTransmissionMethod", list);
	}

	void setFileFormats(List<String> list){
		addSettableValues("FileFormat", list);
	}

	void setFileServerAddress(ISettableValues settableValues){
		CAssert.assertEquals("FileServerAddress", settableValues.name());
		addSettableValues(settableValues);
	}

	void setFileServerDomainName(ISettableValues settableValues){
		CAssert.assertEquals("FileServerDomainName", settableValues.name());
		addSettableValues(settableValues);
	}

	void setFileServerPassword(ISettableValues settableValues){
		CAssert.assertEquals("FileServerPassword", settableValues.name());
		addSettableValues(settableValues);
	}

	/**
	 * Range setters pass a start and an end value in that order. The copy capability uses (1000,
	 * 1000) for both magnification directions.
	 */
	void setFileServerPortNumber(int rangeOriginal, int rangeEnd){
		addSettableValues("FileServerPortNumber", rangeOriginal, rangeEnd);
	}

	void setFileServerUserID(ISettableValues settableValues){
		CAssert.assertEquals("FileServerUserID", settableValues.name());
		addSettableValues(settableValues);
	}

	void setFileStoragePath(ISettableValues settableValues){
		CAssert.assertEquals("FileStoragePath", settableValues.name());
		addSettableValues(settableValues);
	}

	void setFileTransferProtocols(List<String> list){
		addSettableValues("FileTransferProtocol", list);
	}

	void setHeadPositions(List<String> list){
		addSettableValues("HeadPosition", list);
	}

	void setImageModes(List<String> list){
		addSettableValues("ImageMode", list);
	}

	void setInputDevices(List<String> list){
		addSettableValues("InputDevice", list);
	}

	void setMagnification(int rangeOriginal, int rangeEnd){
		addSettableValues("Magnification", rangeOriginal, rangeEnd);
	}

	void setMagnificationFS(int rangeOriginal, int rangeEnd){
		addSettableValues("MagnificationFS", rangeOriginal, rangeEnd);
	}

	void setMagnificationSS(int rangeOriginal, int rangeEnd){
		addSettableValues("MagnificationSS", rangeOriginal, rangeEnd);
	}

	void setMailboxNumber(int rangeOriginal, int rangeEnd){
		addSettableValues("MailboxNumber", rangeOriginal, rangeEnd);
	}

	void setMailboxPassword(ISettableValues settableValues){
		CAssert.assertEquals("MailboxPassword", settableValues.name());
		addSettableValues(settableValues);
	}

	void setOCRLanguages(List<String> list){
		addSettableValues("OCRLanguage", list);
	}

	void setOutputDirections(List<String> list){
		addSettableValues("OutputDirection", list);
	}

	void setOutputSizes(List<String> list){
		addSettableValues("OutputSize", list);
	}

	void setPlexes(List<String> list){
		addSettableValues("Plex", list);
	}

	void setResolutions(List<String> list){
		addSettableValues("Resolution", list);
	}

	void setScanDirections(List<String> list){
		addSettableValues("ScanDirection", list);
	}

	void setScanSizes(List<String> list){
		addSettableValues("ScanSize", list);
	}

	//static inner classes
	static class CDocumentNameSettableValues extends CSingleLineStringSettableValues {

		CDocumentNameSettableValues(){
			super("DocumentName");
		}

		/**
		 * After the base single-line check, rejects any value containing < > : * ? / \ | or a
		 * double quote; the regex needs four backslashes in the source to match one. For example,
		 * "scan:1" is rejected and logged, while "scan_1" passes.
		 */
		@Override
		public boolean isSettable(String value){

			if(!super.isSettable(value)){
				return false;
			}

			if(value.matches(".*[<>:*?/\\\\|\"].*")){
				CLog.e("DocumentName includes invalid char : " + value);
				return false;
			}

			return true;

		}

	}

	/**
	 * An immutable size/direction pair compared by equals in the two size lookups.
	 */
	private static class CMediumSizeAndDirection {

		private final String mSize;
		private final String mDirection;

		public CMediumSizeAndDirection(String size, String direction){
			mSize = size;
			mDirection = direction;
		}

		String direction(){
			return mDirection;
		}

		String size(){
			return mSize;
		}

	}

}
