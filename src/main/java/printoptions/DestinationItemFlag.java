/*
 * A two-state off/on option labelled with enabled and disabled strings.
 */
package printoptions;

import com.elsadex.fb.prt.PrintUtility.R;

public enum DestinationItemFlag implements printoptions.LabeledOption {
    Off, On;

    @Override
    public int getLabelResId() {
        switch (this) {
            case Off:
                return R.string.destination_item_disabled;
            case On:
                return R.string.destination_item_enabled;
            // Each constant has a case, so 0 is returned only for a constant added without one.
            default:
                return 0;
        }
    }
}
