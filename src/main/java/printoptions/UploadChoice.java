/*
 * An off/on upload choice labelled with the upload none and do strings.
 */
package printoptions;

import com.elsadex.fb.prt.PrintUtility.R;

public enum UploadChoice implements printoptions.LabeledOption {
    Off, On;

    @Override
    public int getLabelResId() {
        switch (this) {
            case Off:
                return R.string.upload_parameter_none;
            case On:
                return R.string.upload_parameter_do;
            // Both constants have a case, so 0 comes back only for a constant added without one.
            default:
                return 0;
        }
    }
}
