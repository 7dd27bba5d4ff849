/*
 * Both password kinds go through the same path: SecBlobEnc key-transport encryption of the string,
 * then standard Base64 encoding of the resulting bytes.
 */
package com.elsadex.fb.printlib.pjl;

import com.elsadex.fb.printlib.encoding.Base64Util;
import com.elsadex.fb.printlib.secblobenc.SecBlobEncKeyTransportEncrypt;
import com.elsadex.fb.printlib.secblobenc.sender.SecBlobEncEncrypt;

public class NewPJLEncrypt  implements  PJLEncrypt {

	public NewPJLEncrypt() {
	}

	/**
	 * The field initializer creates one SecBlobEncEncrypt per NewPJLEncrypt, used by both methods.
	 */
	private final SecBlobEncKeyTransportEncrypt secBlobEncKeyTransportEncrypt = new SecBlobEncEncrypt();

	private byte[] encrypt(final String src) {
		return Base64Util.encode(secBlobEncKeyTransportEncrypt.encrypt(src));
	}

	@Override
	public byte[] encryptAuthPassword(final String src) {
		return encrypt(src);
	}

	@Override
	public byte[] encryptPassword(final String src) {
		return encrypt(src);
	}
}
