/*
 * Stand-in for the device's RSA public key used by SecBlobEnc (see SecBlobEncEncrypt): the devices'
 * real keys are the maker's data, not in the checkout, so each stand-in key holds the public half
 * of a key pair made for the stand-in device (device.standin.DeviceKeys holds the private halves).
 */
package com.elsadex.fb.printlib.secblobenc.sender;

public interface DevicePublicKey {
    /** The key as X.509 SubjectPublicKeyInfo (DER). */
    byte[] getEncoded();
}
