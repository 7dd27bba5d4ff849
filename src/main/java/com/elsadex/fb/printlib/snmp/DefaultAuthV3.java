/*
 * Supplies the user name and decrypted passwords shared by the SHA-1 and SHA-256 v3 credential
 * classes; subclasses add only the protocol choices.
 */
package com.elsadex.fb.printlib.snmp;

import android.content.Context;

import com.elsadex.fb.printlib.dcfa.DcfaUtil;

abstract class DefaultAuthV3 implements DefaultAuth, SnmpV3Auth {

    private static final byte[] CONTROLLER =
            new byte[] { /* placeholder key */ };

    private final DcfaUtil dcfaUtil;

    public DefaultAuthV3(Context context) {
        dcfaUtil = new DcfaUtil(context);
    }

    @Override
    public String getUserName() {
        return "Driver";
    }

    @Override
    public String getAuthPassword() {
        // Each call decrypts again through DcfaUtil with the shared key; nothing is cached.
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
}
