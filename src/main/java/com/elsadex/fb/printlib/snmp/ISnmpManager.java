package com.elsadex.fb.printlib.snmp;

import com.elsadex.fb.printlib.exception.PrintLibSnmpException;

public interface ISnmpManager {
    /**
     * Acquires the SysObjectId value from the printer.
     *
     * @return Interface of SysObjectId.
     * @throws PrintLibSnmpException Failed to create or operate SnmpManager class.
     */
    ISysObjectId getSysObjectId() throws PrintLibSnmpException;
}
