/*
 * Supplies the SNMP v1 community name used when contacting a device.
 */
package com.elsadex.fb.printlib.snmp;

public interface SnmpV1Auth {

    /**
     * コミュニティ名を取得します。
     * 
     * @return コミュニティ名 
     */
    String getCommunity();
}
