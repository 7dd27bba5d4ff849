/*
 * Wraps the platform AES cipher for two modes, both needing 32-byte keys. CBC runs without
 * padding, so encryptCbc zero-pads the buffer to a block multiple before handing it to aesProcess,
 * which checks the key and IV sizes and runs the cipher. encryptGcm makes a fresh 12-byte IV on
 * every call and splits the cipher output into ciphertext and tag, returning the IV and tag
 * through the holders. Errors are logged through HexLogger and reported as null, or as an empty
 * array when the CBC cipher itself throws.
 */
package crypto;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import fwk.log.HexLogger;
import fwk.model.ValueHolder;

public class AesCipher {

	/**
	 * Perform AES in CBC mode with no padding; the input is zero-padded
	 * to a multiple of 16 bytes first.
	 *
	 * @param input - input buffer
	 * @param ilen - number of valid bytes in input
	 * @param keyData - byte array with AES key
	 * @param ivData - byte array with IV array
	 *
	 * @return encrypted bytes
	 */
	public static byte[] encryptCbc(byte[] input, int ilen, byte[] keyData, byte[] ivData) {

		if (input.length % 16 != 0) {
			// Number of zero bytes needed to reach the next 16-byte boundary: a 20-byte input gets
			// 12 and becomes 32 bytes, while a 32-byte input never enters this block.
			int offset = (16 - input.length % 16);
			if (offset > 0) {
				byte[] tmpBuffer = new byte[(input.length + offset)];
				Arrays.fill(tmpBuffer, 0, (input.length + offset), (byte) 0);
				System.arraycopy(input, 0, tmpBuffer, 0, input.length);
				input = tmpBuffer;
			}
		}

		return aesProcess(input, ilen, keyData, ivData, Cipher.ENCRYPT_MODE);
	}

	/**
	 * Perform AES in Galois counter mode.
	 *
	 * @param input - input buffer
	 * @param ilen - number of valid bytes in input
	 * @param key - byte array with AES key
	 * @param ivH - receives the generated IV
	 * @param tagH - receives the authentication tag
	 *
	 * @return the ciphertext without the tag
	 */
	public static byte[] encryptGcm(byte[] input, int ilen, byte[] key, ValueHolder<byte[]> ivH, ValueHolder<byte[]> tagH) {

		byte[] iv, tag;

		iv = new byte[12];
		tag = new byte[16];

		// A null or zero-length input is treated as empty, and GCM still produces a 16-byte tag
		// for it.
		if (input == null || ilen == 0) {
			input = new byte[0];
			ilen = 0;
		}

		if (key.length != 32) {
			HexLogger.logError(String.format(Locale.getDefault(), "keyData.length invalid : %d", key.length));
			return null;
		}

		// Generating random IV
		Random rnd = new SecureRandom();
		for (int i = 0; i < iv.length; i++) {
			iv[i] = (byte) (rnd.nextInt(256) % 255);
		}

		byte[] result = null;
		byte[] combinedResult = null;

		try
		{
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, toKeySpec(key),  new GCMParameterSpec(128, iv));

			// Only the first ilen bytes are encrypted, and the output is their ciphertext followed
			// by the 16-byte tag. For example, 5 input bytes give 21 output bytes, where bytes 0
			// to 4 are ciphertext and bytes 5 to 20 are the tag.
			combinedResult = cipher.doFinal(input, 0, ilen);
		}
		catch (Exception ex) {
			HexLogger.logException("encode AES-GCM error : " + ex.getMessage());
			return null;
		}

		if (combinedResult == null || combinedResult.length < tag.length) {
			HexLogger.logError("Error: combinedResult invalid");
			return null;
		}

		// The holders are filled only after the length check passes, so on every null return ivH
		// and tagH keep their previous values.
		ivH.setValue(iv);

		// the tag is appended to the end of the cipher output
		Arrays.fill(tag, 0, tag.length, (byte) 0);
		System.arraycopy(combinedResult, combinedResult.length - tag.length, tag, 0, tag.length);
		tagH.setValue(tag);

		int len = combinedResult.length - tag.length;
		result = Arrays.copyOfRange(combinedResult, 0, len);

		return result;
	}

	public static byte[] aesProcess(byte[] input, int ilen, byte[] keyData, byte[] ivData, int mode) {

		if (input == null || ilen == 0) // If input array is not available or its length is 0,
		{
			input = new byte[0];    // set length to 0
			ilen = 0;
		}

		if (keyData.length != 32) {
			HexLogger.logError(String.format(Locale.getDefault(), "keyData.length invalid : %d", keyData.length));
			return null;
		}
		if (ivData.length != 16) {
			HexLogger.logError(String.format(Locale.getDefault(), "ivData.length invalid : %d", ivData.length));
			return null;
		}

		byte[] buff = new byte[1016 + ilen];

		IvParameterSpec iv = new IvParameterSpec(ivData);

		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(mode, toKeySpec(keyData), iv);

			// doFinal processes the whole input array, so its length must be a multiple of 16 or
			// NoPadding fails and the catch below leads to an empty array.
			byte[] encryptedData = cipher.doFinal(input);

			return encryptedData;

		} catch (Exception ex) {
			HexLogger.logException("encode error : " + ex.getMessage());
		}
		
		return new byte[0];
	}

	// Copies the key into a zero-filled 32-byte AES key.
	public static SecretKeySpec toKeySpec(byte[] key) {

		byte[] keyBytes = new byte[32];
		Arrays.fill(keyBytes, (byte) 0);
		// Keys longer than 32 bytes are cut to their first 32, and shorter ones keep zeros at the
		// end; a 16-byte key fills only bytes 0 to 15.
		System.arraycopy(key, 0, keyBytes, 0, Math.min(key.length, (32)));
		return new SecretKeySpec(keyBytes, "AES");
	}

}
