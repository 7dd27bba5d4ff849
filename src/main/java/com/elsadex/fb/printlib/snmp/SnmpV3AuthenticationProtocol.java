/*
 * Names the SNMP v3 authentication choices, SHA-1 and SHA-256.
 */
package com.elsadex.fb.printlib.snmp;

/**
 * SNMP V3の認証プロトコルを指定します。
 */
public enum SnmpV3AuthenticationProtocol {
    Sha1,
    Sha256,
}
