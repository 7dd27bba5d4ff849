/*
 * Holds a fixed table of file-format lists keyed by name, filled once in the constructor with the
 * formats a source image may come in and the formats it may be converted to. Lookups go through
 * settableValues, which the two format accessors call with their fixed keys, and keys exposes the
 * registered names.
 */
package moral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class CMainFileFormatConversionCapability implements IFileFormatConversionCapability {

	/**
	 * OriginalFileFormat.
	 */
	private static final String ORIGINAL_FILE_FORMAT = "OriginalFileFormat";

	/**
	 * TargetFileFormat.
	 */
	static final String TARGET_FILE_FORMAT = "TargetFileFormat";

	/**
	 * Settable values.
	 */
	private final Map<String, ISettableValues> mSettableValues = new HashMap<String, ISettableValues>();

	/**
	 * Add settable values.
	 * @param key
	 *            : key.
	 * @param values
	 *            : values.
	 */
	void addSettableValues(final String key, final List<String> values) {
		// Wraps the list so it is stored under that key; adding the same key twice replaces the
		// earlier list.
		addSettableValues(new CSettableValues(key, values));
	}

	/**
	 * Add settable values.
	 * @param values
	 *            : values.
	 */
	private void addSettableValues(final CSettableValues values) {
		mSettableValues.put(values.name(), values);
	}

	/**
	 * Constructor.
	 */
	CMainFileFormatConversionCapability() {
		final List<String> originalFileFormats = new ArrayList<String>();
		originalFileFormats.add("JFIF");
		originalFileFormats.add("EXIF");
		originalFileFormats.add("TIFF/Single");
		originalFileFormats.add("TIFF/Multi");
		originalFileFormats.add("PNG");
		addSettableValues(ORIGINAL_FILE_FORMAT, originalFileFormats);

		final List<String> targetFileFormats = new ArrayList<String>();
		targetFileFormats.add("JFIF");
		targetFileFormats.add("TIFF/Single");
		targetFileFormats.add("TIFF/Multi");
		targetFileFormats.add("PDF");
		addSettableValues(TARGET_FILE_FORMAT, targetFileFormats);
	}

	@Override
	public boolean hasSettableValues(final String key) {
		if (key == null) {
			CLog.e("key is null");
			throw new NullPointerException("key is null");
		}

		return mSettableValues.containsKey(key);
	}

	@Override
	public Iterator<String> keys() {
		// HashMap key order is unspecified, so callers cannot rely on the order in which the names
		// come out.
		return mSettableValues.keySet().iterator();
	}

	@Override
	public ISettableValues originalFileFormats() {
		return settableValues(ORIGINAL_FILE_FORMAT);
	}

	@Override
	public ISettableValues settableValues(final String key) {
		if (key == null) {
			CLog.e("key is null");
			throw new NullPointerException("key is null");
		}

		// An unknown key gives null rather than an exception; only a null key throws.
		if (!hasSettableValues(key)) {
			return null;
		}

		return mSettableValues.get(key);
	}

	@Override
	public ISettableValues targetFileFormats() {
		return settableValues(TARGET_FILE_FORMAT);
	}
}
