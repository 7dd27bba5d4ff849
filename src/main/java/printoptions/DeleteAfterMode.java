/*
 * Choices for keeping or automatically deleting, each labelled by a string resource.
 */
package printoptions;

import com.elsadex.fb.prt.PrintUtility.R;

public enum DeleteAfterMode implements printoptions.LabeledOption {
    NotDelete, AutoDelete;

    @Override
    public int getLabelResId() {
        switch (this) {
            case NotDelete:
                return R.string.not_delete_after;
            case AutoDelete:
                return R.string.delete_after_15min;
            // Both constants have a case, so 0 comes back only for a constant added without one.
            default:
                return 0;
        }
    }
}
