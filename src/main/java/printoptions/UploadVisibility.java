/*
 * Private or public upload visibility, each labelled by a string resource.
 */
package printoptions;

import com.elsadex.fb.prt.PrintUtility.R;

public enum UploadVisibility implements printoptions.LabeledOption {
    Private, Public;

    @Override
    public int getLabelResId() {
        switch (this) {
            case Private:
                return R.string.upload_parameter_private;
            case Public:
                return R.string.upload_parameter_public;
            // Both constants have a case, so 0 comes back only for a constant added without one.
            default:
                return 0;
        }
    }
}
