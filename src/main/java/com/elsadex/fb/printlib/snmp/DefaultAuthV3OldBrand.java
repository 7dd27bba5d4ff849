/*
 * Supplies a standalone v3 credential set with its own user name and key, decrypting both
 * passwords through DcfaUtil on each call and fixing SHA-1 with AES-128.
 */
package com.elsadex.fb.printlib.snmp;

import android.content.Context;

import com.elsadex.fb.printlib.dcfa.DcfaUtil;

/**
 * Does not extend DefaultAuthV3: its user name and key differ, though its protocols equal those of
 * DefaultAuthV3Sha1Aes128.
 */
class DefaultAuthV3OldBrand implements DefaultAuth, SnmpV3Auth {
    private static final byte[] CONTROLLER =
            new byte[] { /* placeholder key */ };

    private final DcfaUtil dcfaUtil;

    public DefaultAuthV3OldBrand(Context context) {
        dcfaUtil = new DcfaUtil(context);
    }

    @Override
    public String getUserName() {
        return "Xdrivers";
    }

    @Override
    public String getAuthPassword() {
        return dcfaUtil.decryptString(
                CONTROLLER,
                new byte[] { /* placeholder */ });
    }

    @Override
    public String getPrivPassword() {
        return dcfaUtil.decryptString(
                CONTROLLER,
                new byte[] { /* placeholder */ });
    }

    @Override
    public SnmpV3AuthenticationProtocol getAuthenticationProtocol() {
        return SnmpV3AuthenticationProtocol.Sha1;
    }

    @Override
    public SnmpV3PrivacyProtocol getPrivacyProtocol() {
        return SnmpV3PrivacyProtocol.Aes128;
    }
}
