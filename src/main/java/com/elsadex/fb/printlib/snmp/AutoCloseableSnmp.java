/*
 * Wraps an SNMP4J session so try-with-resources closes it when the block ends; snmp() returns the
 * wrapped session.
 */
package com.elsadex.fb.printlib.snmp;

import java.io.IOException;

import org.snmp4j.Snmp;

class AutoCloseableSnmp implements AutoCloseable {

    private final Snmp mSnmp;

    public AutoCloseableSnmp(Snmp snmp) {
        mSnmp = snmp;
    }

    @Override
    public void close() throws IOException {
        mSnmp.close();
    }

    public Snmp snmp() {
        return mSnmp;
    }
}
