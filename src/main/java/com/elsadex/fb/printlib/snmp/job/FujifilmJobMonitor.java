/*
 * Tracks one print job's state over SNMP for devices whose sysObjectId follows the later numbering
 * rule. On first use it finds the job-table row for the client id by a prefix lookup in the client
 * job table, and caches the activity and job id indexes. Each poll then reads job status, state
 * reason and printer device status in one GET and maps them through the matching status class. A
 * not-found reply while the cached activity is 1 triggers one re-read of the activity and a single
 * retry; every failure ends in Unknown.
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

class FujifilmJobMonitor implements ISnmpJobMonitor {
    // CLIENT_JOB_TABLE::CLIENT_JOB_ACTIVITY
    private static final int[] CLIENT_JOB_TABLE = {1, 3, 6, 1, 4, 1, 297, 1, 111, 1, 51, 11};
    private static final int[] CLIENT_JOB_ACTIVITY = ScanParam.concat(CLIENT_JOB_TABLE, 1, 1);

    // JOB_TABLE::JOB_STATUS
    // JOB_TABLE::JOB_STATE_REASON
    private static final int[] JOB_TABLE = {1, 3, 6, 1, 4, 1, 297, 1, 111, 1, 51, 1};
    private static final int[] JOB_STATUS = ScanParam.concat(JOB_TABLE, 1, 3);
    private static final int[] JOB_STATE_REASON = ScanParam.concat(JOB_TABLE, 1, 4);

    // HR_DEVICE_TABLE::HR_DEVICE_STATUS
    private static final int[] HR_DEVICE_TABLE = {1, 3, 6, 1, 2, 1, 25, 3, 2};
    private static final int[] HR_DEVICE_STATUS = ScanParam.concat(HR_DEVICE_TABLE, 1, 5);

    // Const values
    private static final int HR_DEVICE_INDEX_PRINTER = 1;

    // Members for SNMP transaction
    private final MibTreePicker mMibTreePicker;
    private final JobClientId mJobClientId;
    /**
     * Null until discovery succeeds; the retry path in getStatus may replace it.
     */
    private Integer mJobActivity = null; // index of JobTable elements
    private Integer mJobId = null;       // index of JobTable elements

    public FujifilmJobMonitor(final MibTreePicker mibTreePicker, final JobClientId jobClientId) {
        mMibTreePicker = mibTreePicker;
        mJobClientId = jobClientId;
    }

    /**
     * Both job columns are indexed by activity then job id, e.g. activity 2 and job 15 give
     * JOB_STATUS.2.15; the device status is always read for device index 1.
     */
    private FujifilmJobStatus getFujifilmJobStatus(int jobActivity, int jobId) throws PrintLibSnmpException {
        final int[] index = {jobActivity, jobId};
        final OID oidJobStatus = new OID(JOB_STATUS, index);
        final OID oidJobStateReason = new OID(JOB_STATE_REASON, index);
        final OID oidHrDeviceStatus = new OID(HR_DEVICE_STATUS, new int[]{HR_DEVICE_INDEX_PRINTER});

        PDU pdu = mMibTreePicker.createPdu();
        pdu.add(new VariableBinding(oidJobStatus));
        pdu.add(new VariableBinding(oidJobStateReason));
        pdu.add(new VariableBinding(oidHrDeviceStatus));

        PDU response = mMibTreePicker.snmpGet(pdu);
        // A PDU-level error becomes an exception carrying the status, so isMIBObjectNotFound can
        // inspect it.
        if (response.getErrorStatus() != PDU.noError) {
            throw new PrintLibSnmpException(response.getErrorStatus());
        }

        // Each value must be present and not an SNMP exception value, otherwise getVariable throws
        // with that variable.
        Variable vJobStatus = JobMonitorUtility.getVariable(response, oidJobStatus);
        Variable vJobStateReason = JobMonitorUtility.getVariable(response, oidJobStateReason);
        Variable vHrDeviceStatus = JobMonitorUtility.getVariable(response, oidHrDeviceStatus);

        return new FujifilmJobStatus(vJobStatus.toInt(), vJobStateReason.toInt(), vHrDeviceStatus.toInt());
    }

    private int getJobActivity() throws PrintLibSnmpException {
        // Requires a job id from an earlier discovery, since the lookup OID ends with it.
        if (mJobId == null) {
            throw new IllegalStateException();
        }

        // Builds CLIENT_JOB_ACTIVITY followed by the length-prefixed client id and then the job
        // id, and reads that single instance.
        final OID oidJobActivity = new OID(CLIENT_JOB_ACTIVITY)
                .append(JobMonitorUtility.toOID(mJobClientId))
                .append(mJobId);

        VariableBinding varBind = mMibTreePicker.snmpGet(oidJobActivity);
        Variable v = varBind.getVariable();
        return v.toInt();
    }

    private Pair<Integer, Integer> getJobTableIndexes() throws PrintLibSnmpException {
        OID oidClientId = JobMonitorUtility.toOID(mJobClientId);
        OID ssid = new OID(CLIENT_JOB_ACTIVITY).append(oidClientId);

        // The value of the binding the picker returns becomes the activity index, and the last arc
        // of its OID becomes the job id.
        VariableBinding varBind = mMibTreePicker.snmpGetByPrefix(ssid);
        int jobActivity = varBind.getVariable().toInt();
        int jobId = varBind.getOid().last();
        return new Pair<>(jobActivity, jobId);
    }

    @Override
    public JobStatus getStatus() {
        try {
            // Discovery repeats until it succeeds; if it throws, both fields stay null and the
            // next call tries again.
            if ((mJobActivity == null) || (mJobId == null)) {
                Pair<Integer, Integer> indexes = getJobTableIndexes();
                mJobActivity = indexes.first;
                mJobId = indexes.second;
            }

            try {
                FujifilmJobStatus fujifilmJobStatus = getFujifilmJobStatus(mJobActivity, mJobId);
                return fujifilmJobStatus.getJobStatus();
            } catch (PrintLibSnmpException ex) {
                // Retries only when the object was missing and the cached activity equals 1. The
                // re-read activity is stored before the retry, so later calls use it even if the
                // retry fails.
                if ((JobMonitorUtility.isMIBObjectNotFound(ex)) && (mJobActivity == HR_DEVICE_INDEX_PRINTER) && (mJobId != null)) {
                    // Re-read the job activity index and retry once
                    mJobActivity = getJobActivity();
                    FujifilmJobStatus fujifilmJobStatus = getFujifilmJobStatus(mJobActivity, mJobId);
                    return fujifilmJobStatus.getJobStatus();
                } else {
                    // Other SNMP errors fall to the outer catch.
                    throw ex;
                }
            }
        } catch (Exception ignored) {
        }

        // Reached after any exception, including failed lookups, failed retries and unchecked
        // ones, so callers see Unknown rather than an error.
        return JobStatus.Unknown;
    }

    @Override
    public boolean isSupported(final ISysObjectId sysObjectId) {
        // Only the later numbering rule matches, so this monitor and the other one never both
        // accept the same device.
        return sysObjectId.getNumberingRule() == ISysObjectId.NumberingRule.Y202104OrLater;
    }
}
