/*
 * Punch hole choices, from none to four holes, each with a label resource id, a shared title id
 * and English display text.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum PunchType implements SettingValue {
    _none,
    _2Halls,
    _3Halls,
    _4Halls;

    @Override
    public int getLabelResId() {
        switch (this){
            case _none: return R.string.Print_Parameter_Punch_None;
            case _2Halls: return R.string.Print_Parameter_Punch_2Holes;
            case _3Halls: return R.string.Print_Parameter_Punch_3Holes;
            case _4Halls: return R.string.Print_Parameter_Punch_4Holes;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.punch_type;
    }

    public String getDisplayName() {
        switch (this){
            case _none: return "None";
            // The display text has no space before "Hole"; for example, _3Halls gives "3Hole". The
            // label resources use the Holes names.
            case _2Halls: return "2Hole";
            case _3Halls: return "3Hole";
            case _4Halls: return "4Hole";
        }
        return "";
    }
}
