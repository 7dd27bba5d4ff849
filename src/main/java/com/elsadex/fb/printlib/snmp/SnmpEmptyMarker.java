/*
 * Declares an empty final class that has no fields, methods or behaviour.
 */
package com.elsadex.fb.printlib.snmp;

public final class SnmpEmptyMarker {
}
