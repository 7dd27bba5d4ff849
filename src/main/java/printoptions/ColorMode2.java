/*
 * Color and gray print modes, each labelled by a string resource.
 */
package printoptions;

import com.elsadex.fb.prt.PrintUtility.R;

public enum ColorMode2 implements printoptions.LabeledOption {
    Color, Gray;

    @Override
    public int getLabelResId() {
        switch (this) {
            case Gray:
                return R.string.Print_Parameter_Colormode_Gray;
            case Color:
                return R.string.Print_Parameter_ColorMode_Color;
            // Both constants have a case, so 0 comes back only for a constant added without one.
            default:
                return 0;
        }
    }
}
