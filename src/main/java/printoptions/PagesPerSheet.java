/*
 * Layouts of one, two or four pages per sheet, each labelled by a string resource.
 */
package printoptions;

import com.elsadex.fb.prt.PrintUtility.R;

public enum PagesPerSheet implements printoptions.LabeledOption {
    _1UP, _2UP, _4UP;

    @Override
    public int getLabelResId() {
        switch (this) {
            case _1UP:
                return R.string.Print_Parameter_Image_Nup_1up;
            case _2UP:
                return R.string.Print_Parameter_Image_Nup_2up;
            case _4UP:
                return R.string.Print_Parameter_Image_Nup_4up;
            // All three constants have a case, so 0 comes back only for a constant added without
            // one.
            default:
                return 0;
        }
    }
}
