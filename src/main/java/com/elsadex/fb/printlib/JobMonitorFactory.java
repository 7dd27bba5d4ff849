/*
 * Builds an SNMP-based job monitor for one job on a network printer. It first checks that both
 * arguments are present and that the printer is the concrete OutputTargetNetworkPrinter, whose
 * SNMP manager SnmpJobMonitorFactory needs.
 */
package com.elsadex.fb.printlib;

import com.elsadex.fb.printlib.exception.PrintLibSnmpException;
import com.elsadex.fb.printlib.job.IJobMonitor;
import com.elsadex.fb.printlib.pjl.JobClientId;
import com.elsadex.fb.printlib.snmp.job.SnmpJobMonitorFactory;

public class JobMonitorFactory {
    /**
     *
     * This factory creates IJobMonitor instances
     * @param nwPrinter Network Printer, must be an OutputTargetNetworkPrinter
     * @param clientId jobClientId of the job to monitor
     * @return IJobMonitor class
     * @throws IllegalArgumentException arguments are not alright
     * @throws PrintLibSnmpException SNMP error occurs while collecting Printer's information
     */
    public static IJobMonitor create(IOutputTargetNetworkPrinter nwPrinter, JobClientId clientId)
            throws IllegalArgumentException, PrintLibSnmpException {
        if (nwPrinter == null || clientId == null) {
            throw new IllegalArgumentException("Some arguments are null");
        }

        // The concrete class is required because getConcreteSnmpManager is not on the interface;
        // any other implementation gets IllegalArgumentException.
        if (!(nwPrinter instanceof OutputTargetNetworkPrinter)) {
            throw new IllegalArgumentException("IOutputTargetNetworkPrinter is invalid instance");
        }

        return SnmpJobMonitorFactory.create(
                ((OutputTargetNetworkPrinter) nwPrinter).getConcreteSnmpManager(), clientId);
    }
}
