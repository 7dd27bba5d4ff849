/*
 * Wraps a device's sysObjectId OID and derives from it the enterprise number and which job-table
 * numbering rule applies. The public numbering-rule query first extracts the enterprise number,
 * then sends 297 and 119 to separate matchers that inspect the remaining arcs. Any parse failure,
 * or any other enterprise number, yields Unknown.
 */
package com.elsadex.fb.printlib.snmp;

import com.elsadex.fb.printlib.exception.PrintLibParseException;

import java.util.Arrays;

import org.snmp4j.smi.OID;

class SysObjectId implements ISysObjectId {
    /**
     * The standard enterprises subtree; the arc right after it is the enterprise number.
     */
    private static final OID SYS_OBJECT_ID_PREFIX = new OID(new int[]{1, 3, 6, 1, 4, 1});
    private final OID mOID;

    SysObjectId(OID oid) {
        mOID = oid;
    }

    SysObjectId(final String oid) {
        this(new OID(oid));
    }

    @Override
    public int getEnterpriseNumber() throws PrintLibParseException {
        // Needs at least one arc past the six-arc prefix, so 1.3.6.1.4.1 alone is rejected before
        // get() could go out of range.
        if (mOID.size() < SYS_OBJECT_ID_PREFIX.size() + 1) {
            throw new PrintLibParseException("too small");
        }
        if (!mOID.startsWith(SYS_OBJECT_ID_PREFIX)) {
            throw new PrintLibParseException("invalid sysObjectId");
        }

        // Index 6 is the first arc after the prefix, e.g. 1.3.6.1.4.1.297.1.11.93.1 gives 297.
        return mOID.get(SYS_OBJECT_ID_PREFIX.size());
    }

    private NumberingRule getNumberingRule297() {
        final OID OID_297_LT_202104 = new OID(SYS_OBJECT_ID_PREFIX).append("297.1.11.93.1");
        if (mOID.startsWith(OID_297_LT_202104)) {
            return NumberingRule.Y202103OrEarlier;
        }

        final OID[] OIDS_297_GE_202104 = {
                new OID(SYS_OBJECT_ID_PREFIX).append("297.1.11.93.2"),
                new OID(SYS_OBJECT_ID_PREFIX).append("297.1.111.101.1"),
        };
        for (OID oid : OIDS_297_GE_202104) {
            if (mOID.startsWith(oid)) {
                return NumberingRule.Y202104OrLater;
            }
        }

        return NumberingRule.Unknown;
    }

    private NumberingRule getNumberingRule119() {
        // Matching counts arcs from the end, so fewer than seven arcs would make copyOfRange start
        // below zero.
        if (mOID.size() < 7) {
            return NumberingRule.Unknown;
        }

        final int lower = 7;
        final int midier = 4;
        final int upper = 5;

        final int[] LE_202103 = {297, 93, 1}; // (last but 4) == 1
        final int[] GE_202104 = {297, 93, 2}; // (last but 4) == 2
        final int[] GE_202104_2 = {297, 101}; // (last but 5) == 101

        final int[] oids = mOID.getValue();

        // Takes the three arcs at length-7 to length-5; for 1.3.6.1.4.1.119.297.93.2.1.1.1.1 (14
        // arcs) this is {297, 93, 2}, giving the later rule.
        int[] varbind = Arrays.copyOfRange(oids, oids.length - lower, oids.length - midier);
        if (Arrays.equals(varbind, LE_202103)) {
            return NumberingRule.Y202103OrEarlier;
        }

        if (Arrays.equals(varbind, GE_202104)) {
            return NumberingRule.Y202104OrLater;
        }

        // This check looks only at the two arcs at length-7 and length-6, so the fifth-from-last
        // arc is ignored.
        varbind = Arrays.copyOfRange(oids, oids.length - lower, oids.length - upper);
        if (Arrays.equals(varbind, GE_202104_2)) {
            return NumberingRule.Y202104OrLater;
        }

        return NumberingRule.Unknown;
    }

    @Override
    public NumberingRule getNumberingRule() {
        int enterpriseNumber;
        try {
            enterpriseNumber = getEnterpriseNumber();
        } catch (PrintLibParseException ex) {
            return NumberingRule.Unknown;
        }

        switch (enterpriseNumber) {
            case 297:
                return getNumberingRule297();
            case 119:
                return getNumberingRule119();
        }

        return NumberingRule.Unknown;
    }

    @Override
    public String toString() {
        return mOID.toString();
    }
}
