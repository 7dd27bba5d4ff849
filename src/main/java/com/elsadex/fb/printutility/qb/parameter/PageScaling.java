/*
 * Page scaling choices for printing, each with a label resource id, a shared title id and English
 * display text.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum PageScaling implements SettingValue {
    Fit_to_Paper_Size,
    No_Scaling;

    @Override
    public int getLabelResId() {
        switch (this){
            case Fit_to_Paper_Size: return R.string.Print_Parameter_Page_Size_FitToPaper;
            case No_Scaling: return R.string.Print_Parameter_Page_Size_No_Scaling;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.page_size_type;
    }

    public String getDisplayName() {
        switch (this){
            case Fit_to_Paper_Size: return  "Fit to Paper Size";
            // No_Scaling is shown as the percentage "100%", not as a phrase built from its name.
            case No_Scaling: return "100%";
        }
        return "";
    }
}
