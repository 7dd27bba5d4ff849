/*
 * Box types, each paired with the exact string used in XML. value() gives the string and fromValue
 * maps it back.
 */
package com.elsadex.fb._2021._04.ssm.management.mailbox.boxtype;

public enum BoxTypeEnum {
    NORMAL("Normal"),
    SECURE_PRINT("SecurePrint"),
    PROOF_PRINT("ProofPrint"),
    DELAY_PRINT("DelayPrint"),
    PAY_FOR_PRINT("PayForPrint"),
    FAX("Fax"),
    FAX_POLLING("FaxPolling"),
    FAX_UNSENT("FaxUnsent"),
    STORED_JOB("StoredJob"),
    FAX_RECEIVE("FaxReceive");

    private final String value;

    BoxTypeEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant with case-sensitive equals. For example, "Fax" gives FAX, but "fax" or
     * null throws IllegalArgumentException.
     */
    static public BoxTypeEnum fromValue(String value) {
        for (BoxTypeEnum item : values()) {
            if (item.value().equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
