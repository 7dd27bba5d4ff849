/*
 * Lists the SNMP access methods, each tied to a default auth setting, a protocol version string
 * and a label key returned through LabelProvider. fromLegacyName maps two older stored names to
 * current constant names.
 */
package app.container;

import com.elsadex.fb.printlib.snmp.SnmpDefaultAuth;

public enum SnmpMethod implements LabelProvider {
    SNMPv3_SHA256_AES128(SnmpDefaultAuth.SnmpV3Sha256Aes128, "v3", "SnmpMethod.SNMPv3_SHA256_AES128"),
    SNMPv3_SHA1_AES128(SnmpDefaultAuth.SnmpV3Sha1Aes128, "v3", "SnmpMethod.SNMPv3_SHA1_AES128"),
    SNMPv3_OldBrand(SnmpDefaultAuth.SnmpV3OldBrand, "v3", "SnmpMethod.SNMPv3_OldBrand"),
    SNMPv1(SnmpDefaultAuth.SnmpV1, "v1", "SnmpMethod.SNMPv1");

    private final String version;

    private final SnmpDefaultAuth defaultAuth;

    private final String label;

    SnmpMethod(SnmpDefaultAuth auth, String version, String label) {
        this.defaultAuth = auth;
        this.version = version;
        this.label = label;
    }

    /**
     * Example: "SNMPv3_AES" becomes "SNMPv3_SHA1_AES128"; other names come back unchanged, and a
     * null name throws in the string switch.
     */
    public static String fromLegacyName(String name) {
        switch (name) {
            case "SNMPv3_AES":
                return SNMPv3_SHA1_AES128.name();
            case "SNMPv3_AES_OldBrand":
                return SNMPv3_OldBrand.name();
        }
        return name;
    }

    @Override
    public String getValue() {
        return this.label;
    }

    public String getVersion() {
        return this.version;
    }

    public SnmpDefaultAuth getDefaultAuth() {
        return this.defaultAuth;
    }
}
