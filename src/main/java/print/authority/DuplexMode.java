/*
 * Duplex modes that PrintRequest maps by name from Pigeon.IpmDuplex values.
 */
package print.authority;

public enum DuplexMode {
    SIMPLEX,
    DUPLEX,
    TUMBLE;
}
