/*
 * After-print modes that PrintRequest maps by name from Pigeon.IpmAfterPrint values.
 */
package print.authority;

public enum AfterPrintMode {
    DELETE_BY_DEVICE,
    EXPIRE_SOON,
    NONE;
}
