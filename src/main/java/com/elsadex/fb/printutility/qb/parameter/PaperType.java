/*
 * Paper type choices, each with a label resource id, a shared title id and English display text.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum PaperType implements SettingValue {
    Plain,
    Covers,
    Covers_Side2;

    @Override
    public int getLabelResId() {
        switch (this){
            case Plain: return R.string.Print_Parameter_Paper_Type_Plain;
            // Both Covers constants use the Thick1 label resources. Their display text is "Light
            // Card" and "Light Card S2", the second of which is the back-side string.
            case Covers: return R.string.Print_Parameter_Paper_Type_Thick1;
            case Covers_Side2: return R.string.Print_Parameter_Paper_Type_Thick1_Back;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.paper_type;
    }

    public String getDisplayName() {
        switch (this){
            case Plain: return "Plain";
            case Covers: return "Light Card";
            case Covers_Side2: return "Light Card S2";
        }
        return "";
    }
}
