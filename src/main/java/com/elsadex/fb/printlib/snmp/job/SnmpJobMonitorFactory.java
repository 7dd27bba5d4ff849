/*
 * Picks the SNMP job monitor that matches the device. It reads the sysObjectId once, builds the
 * candidates with the same manager and client id, and returns the first whose isSupported accepts
 * the id.
 */
package com.elsadex.fb.printlib.snmp.job;

import com.elsadex.fb.printlib.exception.PrintLibSnmpException;
import com.elsadex.fb.printlib.pjl.JobClientId;
import com.elsadex.fb.printlib.snmp.ISysObjectId;
import com.elsadex.fb.printlib.snmp.SnmpManager;

public class SnmpJobMonitorFactory {
    public static ISnmpJobMonitor create(final SnmpManager snmpManager, final JobClientId jobClientId) throws PrintLibSnmpException {
        ISysObjectId id = snmpManager.getSysObjectId();

        // Returns null when no candidate accepts the id, e.g. when the numbering rule is Unknown.
        return SnmpJobMonitorList.create(snmpManager, jobClientId).stream()
                .filter(monitor -> monitor.isSupported(id))
                .findFirst()
                .orElse(null); // Unsupported
    }
}
