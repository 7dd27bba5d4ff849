/*
 * Pages-per-sheet modes that PrintRequest maps by name from Pigeon.IpmNup values.
 */
package print.authority;

public enum NupMode {
    ONE_UP,
    TWO_UP,
    FOUR_UP;
}
