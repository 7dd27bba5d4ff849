/*
 * Stand-in for the AES-256 data encryption of SecBlobEnc (see sender.SecBlobEncEncrypt); nothing
 * calls a member of it.
 */
package com.elsadex.fb.printlib.secblobenc.internal;

public class Aes256CbcCrypto implements Aes256Crypto {
}
