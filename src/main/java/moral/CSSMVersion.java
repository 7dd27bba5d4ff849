/*
 * Parses a "major.minor.revision" string into three integers, compares versions field by field,
 * and returns the original text from toString.
 */
package moral;

class CSSMVersion {

	private final String mVersion;
	private final int mMajor;
	private final int mMinor;
	private final int mRevision;

	boolean isGreaterThanOrEqualTo(String version){
		return isGreaterThanOrEqualTo(new CSSMVersion(version));
	}

	/**
	 * Compares major, then minor, then revision. For example, 2.0.0 against 1.9.9 is decided by
	 * major alone (true), while 1.2.3 against 1.2.4 reaches revision and gives false.
	 */
	boolean isGreaterThanOrEqualTo(CSSMVersion version){
		if(mMajor < version.mMajor) return false;
		if(mMajor > version.mMajor) return true;
		if(mMinor < version.mMinor) return false;
		if(mMinor > version.mMinor) return true;
		return mRevision >= version.mRevision;
	}

	/**
	 * Exactly three dot-separated parts are asserted. A non-numeric part makes parseInt throw
	 * NumberFormatException.
	 */
	CSSMVersion(String version){

		mVersion = version;
		String[] split = version.split("\\.", 0);
		CAssert.assertEquals(3, split.length);
		mMajor = Integer.parseInt(split[0]);
		mMinor = Integer.parseInt(split[1]);
		mRevision = Integer.parseInt(split[2]);

	}

	int major(){
		return mMajor;
	}

	int minor(){
		return mMinor;
	}

	int revision(){
		return mRevision;
	}

	@Override
	public String toString(){
		return mVersion;
	}

}
