/*
 * Each value maps to one credential class in DefaultAuthFactory.
 */
package com.elsadex.fb.printlib.snmp;

public enum SnmpDefaultAuth {
    SnmpV1,
    SnmpV3OldBrand,     // SHA-1-AES-128
    SnmpV3Sha1Aes128,
    SnmpV3Sha256Aes128,
}
