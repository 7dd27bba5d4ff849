/*
 * Stand-in for the legacy PJL password encoding (crypto_old.XspEncrypt) that older devices
 * decode. The encoding is defined by the device and is not in the checkout, so encode() reports
 * failure with an empty string; OldPJLEncrypt then takes its own failure path (null) and the job
 * carries no encoded password.
 */
package com.elsadex.fb.printutility.crypto_old;

public class XspEncrypt {

    public String encode(String src) {
        return "";
    }
}
