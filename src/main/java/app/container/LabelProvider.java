/*
 * Supplies one string value; SnmpMethod returns its label through it.
 */
package app.container;

public interface LabelProvider {
    String getValue();
}
