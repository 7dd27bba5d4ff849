/*
 * The two kinds of destination a print can be sent to.
 */
package app.favorite;

public enum PrintTarget {
    OPEN_PRINTER,
    NET_PRINT,
}
