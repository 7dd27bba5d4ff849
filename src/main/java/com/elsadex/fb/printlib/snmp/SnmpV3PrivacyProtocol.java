/*
 * Names the SNMP v3 privacy choices; only AES-128 is defined.
 */
package com.elsadex.fb.printlib.snmp;

/**
 * SNMP V3のプライバシープロトコルを指定します。
 */
public enum SnmpV3PrivacyProtocol {
    Aes128,
}
