/*
 * Two collate choices that give Android string resource ids through SettingValue, and both
 * constants share one title id.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum CollateMode implements SettingValue {
    On,
    Off;

    @Override
    public int getLabelResId() {
        switch (this){
            case On: return R.string.Print_Parameter_Collate_On;
            case Off: return R.string.Print_Parameter_Collate_Off;
        }
        // Reached only if a constant is added without its own case.
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.collate_title;
    }
}
