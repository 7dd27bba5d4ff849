/*
 * Pages-per-sheet layouts. Image sources may use every constant from _1UP to _32UP, while other
 * sources are limited to 1, 2 or 4 up. Each constant has its own label resource id, a shared title
 * id and English display text.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.printutility.settings.SourceType;
import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum NupLayout implements SettingValue {
    _1UP,
    _2UP,
    _4UP,
    _8UP,
    _16UP,
    _32UP;

    public static NupLayout[] getOptionsFor(SourceType type) {
        if( type.equals(SourceType.Image)) {
            // values() returns a new array of all six constants in declaration order. Any constant
            // added to the enum therefore becomes an image option with no other change.
            return values();
        }
        else {
            return getNonImageOptions();
        }
    }

    /**
     * A fresh array on each call, so callers can change it safely. Anything beyond _4UP is not
     * offered for non-image sources.
     */
    public static NupLayout[] getNonImageOptions() {
        return new NupLayout[] {
                _1UP,
                _2UP,
                _4UP };
    }

    @Override
    public int getLabelResId() {
        switch (this){
            case _1UP: return R.string.Print_Parameter_Image_Nup_1up;
            case _2UP: return R.string.Print_Parameter_Image_Nup_2up;
            case _4UP: return R.string.Print_Parameter_Image_Nup_4up;
            case _8UP: return R.string.Print_Parameter_Image_Nup_8up;
            case _16UP: return R.string.Print_Parameter_Image_Nup_16up;
            case _32UP: return R.string.Print_Parameter_Image_Nup_32up;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.nup_type;
    }

    /**
     * Only _1UP uses the singular "Page"; every other constant follows the pattern of _8UP, which
     * gives "8 Pages Up".
     */
    public String getDisplayName() {
        switch (this){
            case _1UP: return "1 Page Up";
            case _2UP: return "2 Pages Up";
            case _4UP: return "4 Pages Up";
            case _8UP: return "8 Pages Up";
            case _16UP: return "16 Pages Up";
            case _32UP: return "32 Pages Up";
        }
        return "";
    }
}
