/*
 * Stand-in for the device's RSA public key used by SecBlobEnc (see SecBlobEncEncrypt); the
 * key material is not in the checkout.
 */
package com.elsadex.fb.printlib.secblobenc.sender;

public interface DevicePublicKey {
}
