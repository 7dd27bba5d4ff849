/*
 * Portrait and landscape choices, each with its own label resource id, a shared title id and
 * English display text.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum PageOrientation implements SettingValue {
    Portrait,
    Landscape;

    @Override
    public int getLabelResId() {
        switch (this){
            case Portrait: return R.string.Print_Parameter_Image_Orientation_Portrait;
            case Landscape: return R.string.Print_Parameter_Image_Orientation_Landscape;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.page_orientation;
    }

    /**
     * The display text equals the constant name for both constants, so name() would return the
     * same strings.
     */
    public String getDisplayName() {
        switch (this){
            case Portrait: return "Portrait";
            case Landscape: return "Landscape";
        }
        return "";
    }
}
