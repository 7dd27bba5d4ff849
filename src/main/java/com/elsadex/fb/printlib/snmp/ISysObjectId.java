package com.elsadex.fb.printlib.snmp;

import com.elsadex.fb.printlib.exception.PrintLibParseException;

public interface ISysObjectId {

    /**
     * Numbering rule enumeration of the Enterprise numbers in the SysObjectID value.
     */
    enum NumberingRule {
        /** Unknown numbering rule */
        Unknown,

        Y202103OrEarlier,

        Y202104OrLater,
    }

    /**
     * Gets Enterprise numbers from a SysObjectID value.<br>
     * <br>
     * Example: 1.3.6.1.4.1.46243 -> 46243
     *
     * @return Enterprise number on the SysObjectID value.
     * @throws PrintLibParseException Failed to parse the part of Enterprise numbers.
     */
    int getEnterpriseNumber() throws PrintLibParseException;

    /**
     * Returns the Enterprise numbering rule of the object.
     *
     * @return Enterprise numbering rule of the object.
     */
    NumberingRule getNumberingRule();
}
