package com.elsadex.fb.printlib.snmp;

public interface DefaultAuth {
    // Nothing to implement.
}
