/*
 * Checks a password against a character range and a length limit, then encrypts it with
 * XspEncrypt; it returns null when the check or the encryption fails.
 */
package com.elsadex.fb.printlib.pjl;

import android.util.Log;

import com.elsadex.fb.printlib.EncodingUtil;
import com.elsadex.fb.printutility.crypto_old.XspEncrypt;

public class OldPJLEncrypt implements PJLEncrypt {

	private static final String TAG = OldPJLEncrypt.class.getSimpleName();

	public OldPJLEncrypt() {
	}

	private byte[] encrypt(final byte[] src) {

		final String encode = new XspEncrypt().encode(new String(src));
		if (encode.length() == 0){
			Log.e(TAG,"XspEncrypt#encode failed.");
			return null;
		}

		return encode.getBytes();
	}

	@Override
	public byte[] encryptAuthPassword(final String src) {
		// Passes the digit range 0x30-0x39 and then caps the result at 12 bytes; a null return
		// means the password was rejected.
		byte[] srcBytes = EncodingUtil.getBytesASCII(src,0x30,0x39);
		if(srcBytes == null){
			return null;
		}
		if(srcBytes.length > 12){
			return null;
		}

		return encrypt(srcBytes);
	}

	@Override
	public byte[] encryptPassword(final String src) {
		// Uses the printable ASCII range 0x20-0x7e with a 128-byte cap.
		byte[] srcBytes = EncodingUtil.getBytesASCII(src,0x20,0x7e);
		if(srcBytes == null){
			return null;
		}
		if(srcBytes.length > 128){
			return null;
		}

		return encrypt(srcBytes);
	}
}
