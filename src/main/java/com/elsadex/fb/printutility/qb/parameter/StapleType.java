/*
 * Staple choices, either none or top left, each with a label resource id, a shared title id and
 * English display text.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum StapleType implements SettingValue {
    _none,
    _TopLeft;

    @Override
    public int getLabelResId() {
        switch (this) {
            case _none: return R.string.Print_Parameter_Staple_Off;
            case _TopLeft: return R.string.Print_Parameter_Staple_TopeLeft;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.staple_type;
    }

    /**
     * _none is shown as "None", while its label resource is the staple-off string.
     */
    public String getDisplayName() {
        switch (this) {
            case _none:
                return "None";
            case _TopLeft:
                return "Top Left";
        }
        return "";
    }
}
