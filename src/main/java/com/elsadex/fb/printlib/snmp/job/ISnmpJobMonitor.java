/*
 * Adds to the job monitor contract a check of whether a device's sysObjectId is handled.
 */
package com.elsadex.fb.printlib.snmp.job;

import com.elsadex.fb.printlib.job.IJobMonitor;
import com.elsadex.fb.printlib.snmp.ISysObjectId;

public interface ISnmpJobMonitor extends IJobMonitor {
    boolean isSupported(final ISysObjectId sysObjectId);
}
