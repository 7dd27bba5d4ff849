/*
 * Encrypts PJL authentication and ordinary passwords into byte arrays.
 */
package com.elsadex.fb.printlib.pjl;

public interface PJLEncrypt {

	byte[] encryptAuthPassword(final String src);
	byte[] encryptPassword(final String src);

}
