/*
 * Pairs the shared v3 user name and passwords with SHA-1 authentication and AES-128 privacy, as
 * created for SnmpV3Sha1Aes128 by DefaultAuthFactory.
 */
package com.elsadex.fb.printlib.snmp;

import android.content.Context;

class DefaultAuthV3Sha1Aes128 extends DefaultAuthV3 {

    public DefaultAuthV3Sha1Aes128(Context context) {
        super(context);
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
