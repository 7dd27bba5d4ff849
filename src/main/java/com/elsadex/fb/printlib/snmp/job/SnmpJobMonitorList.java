/*
 * Builds, on each call, a new fixed-size list of both job monitors sharing one picker and client
 * id; the list order sets which one the factory tries first.
 */
package com.elsadex.fb.printlib.snmp.job;

import com.elsadex.fb.printlib.pjl.JobClientId;
import com.elsadex.fb.printlib.snmp.MibTreePicker;

import java.util.Arrays;
import java.util.List;

class SnmpJobMonitorList {
    public static List<ISnmpJobMonitor> create(final MibTreePicker mibTreePicker, final JobClientId jobClientId) {
        return Arrays.asList(
                new FujifilmJobMonitor(mibTreePicker, jobClientId),
                new OldBrandJobMonitor(mibTreePicker, jobClientId)
        );
    }
}
