/*
 * Page range choices for printing, each with a label resource id, a shared title id and English
 * display text.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum PrintRange implements SettingValue {
    _All,
    _SpecifyPages;

    @Override
    public int getLabelResId() {
        switch (this){
            case _All: return R.string.Print_Parameter_Print_Range_All;
            case _SpecifyPages: return R.string.Print_Parameter_Print_Range_Specify;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.print_range_title;
    }

    public String getDisplayName() {
        switch (this){
            case _All: return "All Pages";
            // The actual page numbers are not held by this enum, which only records that a range
            // was chosen.
            case _SpecifyPages: return "Page(s)";
        }
        return "";
    }
}
