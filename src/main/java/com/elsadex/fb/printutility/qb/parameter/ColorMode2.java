/*
 * Colour choices for printing, each giving a label resource id, a shared title id and a fixed
 * English display name from getDisplayName.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum ColorMode2 implements SettingValue {
    Color,
    Gray;

    @Override
    public int getLabelResId() {
        switch (this){
            case Color: return R.string.Print_Parameter_ColorMode_Color;
            case Gray: return R.string.Print_Parameter_Colormode_Gray;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.colorspace_type;
    }

    public String getDisplayName() {
        switch (this){
            case Color: return "Color";
            // Gray is shown as "Black", not "Gray", so any code matching on this text must compare
            // against "Black".
            case Gray: return "Black";
        }
        return "";
    }
}
