/*
 * Image size choices, each with its own label resource id, a shared title id and an English
 * display name. _Auto is labelled with the fit-to-page string.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum ImageSize implements SettingValue {
    _Auto,
    _L,
    _2L,
    _Postcard;

    @Override
    public int getLabelResId() {
        switch (this) {
            case _Auto:
                return R.string.Print_Parameter_Image_Size_FitToPage;
            case _L:
                return R.string.Print_Parameter_Image_Size_L;
            case _2L:
                return R.string.Print_Parameter_Image_Size_2L;
            case _Postcard:
                return R.string.Print_Parameter_Image_Size_Hagaki;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.size_type;
    }

    /**
     * The display text does not follow the constant names: _L gives "3.5x5", _2L gives "5x7" and
     * _Postcard gives "Postcard". Code that matches on this text must use these strings.
     */
    public String getDisplayName() {
        switch (this) {
            case _Auto:
                return "Fit to Page";
            case _L:
                return "3.5x5";
            case _2L:
                return "5x7";
            case _Postcard:
                return "Postcard";
        }
        return "";
    }
}
