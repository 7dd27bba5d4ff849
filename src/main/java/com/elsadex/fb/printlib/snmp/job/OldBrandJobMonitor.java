/*
 * Tracks one print job's state over SNMP for devices whose sysObjectId follows the earlier
 * numbering rule. On first use, a prefix lookup in the client id map table yields the device index
 * and a possibly multi-arc job identifier, and both are cached. Each poll then reads current
 * state, two state-reason words and printer device status in one GET and maps them through
 * OldBrandJobStatus. A not-found reply with device index 101 causes one switch to 151 and a retry;
 * every failure ends in Unknown.
 */
package com.elsadex.fb.printlib.snmp.job;

import android.util.Pair;

import com.elsadex.fb.printlib.exception.PrintLibSnmpException;
import com.elsadex.fb.printlib.job.JobStatus;
import com.elsadex.fb.printlib.pjl.JobClientId;
import com.elsadex.fb.printlib.snmp.ISysObjectId;
import com.elsadex.fb.printlib.snmp.MibTreePicker;

import util.ScanParam;

import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

class OldBrandJobMonitor implements ISnmpJobMonitor {
    // CLIENT_ID_MAP_TABLE::CLIENT_ID_MAP_HR_DEVICE_INDEX
    private static final int[] CLIENT_ID_MAP_TABLE = {1, 3, 6, 1, 4, 1, 253, 8, 59, 8, 1};
    private static final int[] CLIENT_ID_MAP_HR_DEVICE_INDEX = ScanParam.concat(CLIENT_ID_MAP_TABLE, 1, 2);

    // JOB_GEN_BASIC_TABLE::XCM_JOB_CURRENT_STATE
    // JOB_GEN_BASIC_TABLE::XCM_JOB_STATE_REASONS
    // JOB_GEN_BASIC_TABLE::XCM_JOB_x2_STATE_REASONS
    private static final int[] JOB_GEN_BASIC_TABLE = {1, 3, 6, 1, 4, 1, 253, 8, 59, 6, 1};
    private static final int[] JOB_CURRENT_STATE = ScanParam.concat(JOB_GEN_BASIC_TABLE, 1, 9);
    private static final int[] JOB_STATE_REASONS = ScanParam.concat(JOB_GEN_BASIC_TABLE, 1, 10);
    private static final int[] JOB_X2_STATE_REASONS = ScanParam.concat(JOB_GEN_BASIC_TABLE, 1, 12);

    // HR_DEVICE_TABLE::HR_DEVICE_STATUS
    private static final int[] HR_DEVICE_TABLE = {1, 3, 6, 1, 2, 1, 25, 3, 2};
    private static final int[] HR_DEVICE_STATUS = ScanParam.concat(HR_DEVICE_TABLE, 1, 5);

    // Const values
    private static final int HR_DEVICE_INDEX_PRINTER = 1;

    // Members for SNMP transaction
    private final MibTreePicker mMibTreePicker;
    private final JobClientId mJobClientId;
    /**
     * Null until discovery succeeds; the retry in getStatus may change it to 151.
     */
    private Integer mHrDeviceIndex = null;
    /**
     * Holds the job identifier arcs that follow the device index in each job-row OID; there may be
     * several.
     */
    private OID mXcmJobIdentifierOnSystem = null;

    public OldBrandJobMonitor(final MibTreePicker mibTreePicker, final JobClientId jobClientId) {
        mMibTreePicker = mibTreePicker;
        mJobClientId = jobClientId;
    }

    private Pair<Integer, OID> getJobTableIndexes() throws PrintLibSnmpException {
        OID oidClientId = JobMonitorUtility.toOID(mJobClientId);
        OID sSid = new OID(CLIENT_ID_MAP_HR_DEVICE_INDEX).append(oidClientId);

        VariableBinding varBind = mMibTreePicker.snmpGetByPrefix(sSid);

        // The value is the device index, and every arc after the lookup prefix forms the
        // identifier, e.g. a returned OID of the prefix plus 5.7 gives identifier 5.7.
        int hrDeviceIndex = varBind.getVariable().toInt();
        OID xcmJobIdentifierOnSystem = JobMonitorUtility.subOID(varBind.getOid(), sSid.size());
        return new Pair<>(hrDeviceIndex, xcmJobIdentifierOnSystem);
    }

    private OldBrandJobStatus getOldBrandJobStatus(int hrDeviceIndex, OID xcmJobIdentifier) throws PrintLibSnmpException {
        // The row index is the device index followed by the identifier arcs, e.g. 101 and 5.7 give
        // 101.5.7, which is appended to each job column.
        final int[] table3Index = ScanParam.concat(
                new int[]{hrDeviceIndex},
                xcmJobIdentifier.toIntArray()
        );

        final OID oidJobCurrentState = new OID(JOB_CURRENT_STATE, table3Index);
        final OID oidJobStateReasons = new OID(JOB_STATE_REASONS, table3Index);
        final OID oidJobX2StateReasons = new OID(JOB_X2_STATE_REASONS, table3Index);
        final OID oidHrDeviceStatus = new OID(HR_DEVICE_STATUS, new int[]{HR_DEVICE_INDEX_PRINTER});

        PDU pdu = mMibTreePicker.createPdu();
        pdu.add(new VariableBinding(oidJobCurrentState));
        pdu.add(new VariableBinding(oidJobStateReasons));
        pdu.add(new VariableBinding(oidJobX2StateReasons));
        pdu.add(new VariableBinding(oidHrDeviceStatus));

        PDU response = mMibTreePicker.snmpGet(pdu);
        // A PDU-level error becomes an exception holding the status, so isMIBObjectNotFound can
        // inspect it.
        if (response.getErrorStatus() != PDU.noError) {
            throw new PrintLibSnmpException(response.getErrorStatus());
        }

        // Throws if any of the four values is missing or an SNMP exception value, so a partial
        // reply never builds a status.
        Variable vJobCurrentState = JobMonitorUtility.getVariable(response, oidJobCurrentState);
        Variable vJobStateReasons = JobMonitorUtility.getVariable(response, oidJobStateReasons);
        Variable vJobX2StateReasons = JobMonitorUtility.getVariable(response, oidJobX2StateReasons);
        Variable vHrDeviceStatus = JobMonitorUtility.getVariable(response, oidHrDeviceStatus);

        return new OldBrandJobStatus(
                vJobCurrentState.toInt(),
                vJobStateReasons.toInt(),
                vJobX2StateReasons.toInt(),
                vHrDeviceStatus.toInt()
        );
    }

    @Override
    public JobStatus getStatus() {
        try {
            // Discovery repeats on each call until it succeeds; a failed lookup leaves both fields
            // null.
            if ((mHrDeviceIndex == null) || (mXcmJobIdentifierOnSystem == null)) {
                Pair<Integer, OID> indexes = getJobTableIndexes();
                mHrDeviceIndex = indexes.first;
                mXcmJobIdentifierOnSystem = indexes.second;
            }

            try {
                OldBrandJobStatus fujifilmJobStatus = getOldBrandJobStatus(mHrDeviceIndex, mXcmJobIdentifierOnSystem);
                return fujifilmJobStatus.getJobStatus();
            } catch (PrintLibSnmpException ex) {
                // Only 101 is retried, as 151. Because 151 is stored before the retry, later calls
                // go straight to 151, and a further not-found there is not retried.
                if ((JobMonitorUtility.isMIBObjectNotFound(ex)) && (mHrDeviceIndex == 101) && (mXcmJobIdentifierOnSystem != null)) {
                    // Retry once with the alternative hrDeviceIndex
                    mHrDeviceIndex = 151;
                    OldBrandJobStatus fujifilmJobStatus = getOldBrandJobStatus(mHrDeviceIndex, mXcmJobIdentifierOnSystem);
                    return fujifilmJobStatus.getJobStatus();
                } else {
                    // Other errors fall to the outer catch and become Unknown.
                    throw ex;
                }
            }
        } catch (Exception ignored) {
        }

        // Reached after any exception, checked or unchecked, including a failed retry.
        return JobStatus.Unknown;
    }

    @Override
    public boolean isSupported(final ISysObjectId sysObjectId) {
        // Only the earlier numbering rule matches, so a device with the Unknown or the later rule
        // leaves this monitor unused.
        return sysObjectId.getNumberingRule() == ISysObjectId.NumberingRule.Y202103OrEarlier;
    }
}
