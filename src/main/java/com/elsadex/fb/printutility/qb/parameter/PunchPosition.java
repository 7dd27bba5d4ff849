/*
 * Punch position choices, each with a label resource id, a shared title id and English display
 * text.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum PunchPosition implements SettingValue {
    _Left,
    _Top;

    @Override
    public int getLabelResId() {
        switch (this){
            case _Left: return R.string.Print_Parameter_Punch_Position_Left;
            case _Top: return R.string.Print_Parameter_Punch_Position_Top;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.punch_position;
    }

    /**
     * The display text drops the leading underscore, so _Left gives "Left".
     */
    public String getDisplayName() {
        switch (this){
            case _Left: return "Left";
            case _Top: return "Top";
        }
        return "";
    }
}
