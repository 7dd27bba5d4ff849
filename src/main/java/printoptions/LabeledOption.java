/*
 * Contract for options that supply the string resource id of their label.
 */
package printoptions;

public interface LabeledOption {
    int getLabelResId();
}
