/*
 * Paper tray choices, each with a label resource id, a shared title id and English display text.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum PaperTray implements SettingValue {
    Auto,
    SSI;

    @Override
    public int getLabelResId() {
        switch (this){
            case Auto: return R.string.Print_Parameter_Paper_Tray_Auto;
            // SSI is labelled with the manual-tray resource, but getDisplayName shows it as
            // "Bypass Tray".
            case SSI: return R.string.Print_Parameter_Paper_Tray_Manual;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.tray_type;
    }

    public String getDisplayName() {
        switch (this){
            case Auto: return "Auto";
            case SSI: return "Bypass Tray";
        }
        return "";
    }
}
