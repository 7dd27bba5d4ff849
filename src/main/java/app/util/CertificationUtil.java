/*
 * Validates strings meant to be digits, printable ASCII or Shift_JIS text of bounded length. Each
 * public check treats a null or empty string as valid and encodes the rest through getBytes.
 * getAsciiBytes or getSjisBytes then rejects bad input by returning null, and the byte or
 * character count is compared with minLen and maxLen.
 */
package app.util;

import android.util.Log;

public class CertificationUtil {

	/**
	 * Returns null instead of throwing when the charset is unsupported or encoding fails, so
	 * callers only test for null.
	 */
	private static byte[] getBytes(String s, String charset) {
		try {
			return s.getBytes(charset);
		} catch (Throwable e) {
			Log.v("PrintUtil.CertificationUtil", "string.getBytes(" + charset + ") failed. " + e);
		}
		return null;
	}

	/**
	 * min and max bound each byte read as unsigned; one byte outside the range rejects the whole
	 * string with null.
	 */
	public static byte[] getAsciiBytes(String s, int min, int max) {
		byte[] bytes = getBytes(s, "ASCII");
		if (bytes == null) {
			return null;
		}

		for (byte b : bytes) {
			int value = b & 0x0ff;
			if (value < min || max < value) {
				return null;
			}
		}

		return bytes;
	}

	/**
	 * Walks the Shift_JIS bytes with one state: higher holds a pending lead byte shifted left by
	 * 8, and the next byte completes a two-byte code. Returns null on any disallowed byte, or when
	 * nothing but spaces was found.
	 */
	public static byte[] getSjisBytes(String s) {
		byte[] bytes = getBytes(s, "SJIS");
		if (bytes == null) {
			return null;
		}

		boolean hasValue = false;
		int higher = 0;
		for (byte b : bytes) {
			int value = b & 0x0ff;
			if (higher != 0) {
				// Example: lead 0x82 then 0xA0 gives 0x82A0, which lies inside 0x8140..0xFCFC and
				// so counts as a value.
				higher |= value;

				if (higher < 0x8140 || 0xfcfc < higher) {
					return null;
				}

				// 全角スペースは値として数えない.
				if (higher == 0x8140) {
					higher = 0;
					continue;
				}
				higher = 0;
				hasValue = true;
				continue;
			}

			// Single bytes must be printable ASCII 0x20..0x7E; the plain space is accepted but,
			// like the full-width space, is not counted.
			if (value < 0x80) {
				if (value < 0x20 || 0x7e < value) {
					return null;
				}
				if (value == 0x20) {
					continue;
				}
			} else {
				// 0xA1..0xDF are half-width kana and count as values; other bytes from 0x81 to
				// 0xFC start a two-byte code.
				if (0xa0 < value && value < 0xe0) {
					// 半角カナ.
				} else if (0x81 <= value && value <= 0xfc) {
					higher = (value << 8);
					continue;
				} else {
					return null;
				}
			}

			hasValue = true;
		}

		if (!hasValue) {
			return null;
		}

		return bytes;
	}

	private static boolean hasNonPrintable(byte[] bytes) {
		if (bytes == null) {
			return false;
		}
		for (byte b : bytes) {
			if (b < 0x20 || 0x7e < b) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNumericInRange(String str, int minLen, int maxLen) {
		if (str == null || str.length() == 0) {
			return true;
		}

		byte[] bytes = CertificationUtil.getAsciiBytes(str, 0x30, 0x39);
		if (bytes == null) {
			return false;
		}
		int length = bytes.length;

		if (length > 0 && length < minLen) {
			return false;
		}
		if (length > maxLen) {
			return false;
		}

		return true;
	}

	public static boolean isAsciiLengthValid(String str, int minLen, int maxLen) {
		if (str == null || str.length() == 0) {
			return true;
		}

		// Every Shift_JIS byte must be printable ASCII. An all-space string gets null from
		// getSjisBytes and goes on to the ASCII check.
		if (hasNonPrintable(CertificationUtil.getSjisBytes(str))) {
			return false;
		}

		byte[] bytes = CertificationUtil.getAsciiBytes(str, 0x20, 0x7e);
		if (bytes == null) {
			return false;
		}
		int length = bytes.length;

		if (length > 0 && length < minLen) {
			return false;
		}
		if (length > maxLen) {
			return false;
		}

		return true;
	}

	public static boolean isSjisLengthValid(String str, int minLen, int maxLen, boolean notBlankOnly,
			boolean checkBytesLength) {
		if (str == null || str.length() == 0) {
			return true;
		}

		if (notBlankOnly && str.trim().length() == 0) {
			return false;
		}

		byte[] bytes = CertificationUtil.getSjisBytes(str);
		if (bytes == null) {
			Log.i("PrintUtil.CertificationUtil", "getBytesSJIS() failed.");
			return false;
		}
		// checkBytesLength picks the unit: two full-width characters count as 4 bytes but as 2
		// chars.
		int length = (checkBytesLength ? bytes.length : str.length());

		if (length > 0 && length < minLen) {
			Log.i("PrintUtil.CertificationUtil", "length too short. " + length);
			return false;
		}

		if (length > maxLen) {
			Log.i("PrintUtil.CertificationUtil", "length too long. " + length);
			return false;
		}

		return true;
	}
}
