/*
 * Provides static helpers shared by both SNMP job monitors: reading a checked value from a
 * response, classifying not-found errors, trimming OIDs and encoding the client id as a table
 * index.
 */
package com.elsadex.fb.printlib.snmp.job;

import com.elsadex.fb.printlib.exception.PrintLibSnmpException;
import com.elsadex.fb.printlib.pjl.JobClientId;

import java.util.Arrays;

import org.snmp4j.PDU;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

class JobMonitorUtility {
    public static Variable getVariable(final PDU pdu, final OID oid) throws PrintLibSnmpException {
        Variable var = pdu.getVariable(oid);
        // A missing binding or an SNMP exception value both throw, carrying the variable, which
        // may be null.
        if (var == null || var.isException()) {
            throw new PrintLibSnmpException(var);
        }

        return var;
    }

    public static boolean isMIBObjectNotFound(final PrintLibSnmpException ex) {
        Integer errorStatus = ex.getErrorStatus();
        if (errorStatus != null) {
            // Covers both the SNMPv1 noSuchName error status and the noSuchObject and
            // noSuchInstance values used by later versions.
            if (errorStatus == PDU.noSuchName) {
                return true;
            }
        }
        Variable variable = ex.getVariable();
        return (variable != null) && (variable.equals(Null.noSuchInstance) || variable.equals(Null.noSuchObject));
    }

    private static String quote(final String str) {
        return "'" + str + "'";
    }

    public static OID subOID(final OID oid, int startIndex) {
        if (oid.size() == 0) {
            return new OID();
        } else {
            int[] a = oid.toIntArray();
            // Keeps the arcs from startIndex to the end, e.g. 1.2.3.4.5 from index 3 gives 4.5; a
            // start past the size makes copyOfRange throw.
            return new OID(Arrays.copyOfRange(a, startIndex, oid.size()));
        }
    }

    static OID toOIDWithLength(final String str) {
        // The quoted string parses as one arc per character, and toSubIndex(false) prepends the
        // length, so "AB" becomes 2.65.66.
        return new OID(quote(str)).toSubIndex(false);
    }

    public static OID toOID(final JobClientId jobClientId) {
        return toOIDWithLength(jobClientId.toString());
    }
}
