/*
 * Color modes that PrintRequest maps by name from Pigeon.IpmColor values.
 */
package print.authority;

public enum ColorMode2 {
    AUTO,
    BW,
    BW_ONLY;
}
