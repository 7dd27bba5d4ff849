/*
 * Stand-in for the device's RSA-2048 public key used by SecBlobEnc (see SecBlobEncEncrypt): the
 * devices' real key is not in the checkout, so this is the public half of an RSA-2048 key pair made
 * for the stand-in device, whose private half stands in device.standin.DeviceKeys.
 */
package com.elsadex.fb.printlib.secblobenc.sender;

import java.util.Base64;

public class DevicePublicKey2048 implements DevicePublicKey {
    private static final String KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5adOuUQEUPSmx4QesX0zNV+gaXZQOMWixTlw23x19pX0" +
            "pi76un3kqr9PvAuLCxHOeTBSJXLt+p8yiMM0hC2jSXErgOdMYzNzz/53qPpGNw5txCmgpi+j2XIwSQWl839FWn/O" +
            "tIiVWXxOXjvc3eUKGi/+jrGqb7fSA7VH8kr7Vvkx1hIf0KWM3rsBtvcP66yeGAYn1k8pG1mVLNQIj2TzzUkU3JH/" +
            "IiY00e9uq52tySCh4vHI9wEeQNXNh0U3G4ZfeVWgpZ670/Zr8TgLgCq1UYZDRYV/dHSqTHR+zn5zKVa0FickQ9OP" +
            "SrCR0Ft+1zCt/UUjrqzDGvt27UgK14diSQIDAQAB";

    @Override
    public byte[] getEncoded() {
        return Base64.getDecoder().decode(KEY);
    }
}
