/*
 * Duplex choices whose offered subset depends on the source type. Image sources get plain Duplex,
 * while other sources get the long-edge and short-edge variants, and both lists start with
 * Simplex. Each constant has its own label resource id and a shared title id.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.printutility.settings.SourceType;
import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum DuplexMode implements SettingValue {
    Simplex,
    Duplex,
    Duplex_LongEdge,
    Duplex_ShortEdge;

    /**
     * A null type throws NullPointerException from equals. Each call builds a new array, so a
     * caller may change it without affecting other callers.
     */
    public static DuplexMode[] getOptionsFor(SourceType type) {
        if( type.equals(SourceType.Image)) {
            return getImageOptions();
        }
        else {
            return getNonImageOptions();
        }
    }

    public static DuplexMode[] getNonImageOptions() {
        return new DuplexMode[] {
                Simplex,
                Duplex_LongEdge,
                Duplex_ShortEdge};
    }

    public static DuplexMode[] getImageOptions() {
        return new DuplexMode[] {
                Simplex,
                Duplex };
    }

    @Override
    public int getLabelResId() {
        switch (this){
            case Simplex: return R.string.Print_Parameter_Duplex_Simplex;
            case Duplex: return R.string.Print_Parameter_Duplex_Duplex;
            case Duplex_LongEdge: return R.string.Print_Parameter_Duplex_LongEdge;
            case Duplex_ShortEdge: return R.string.Print_Parameter_Duplex_ShortEdge;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.duplex_simplex;
    }

    /**
     * All three duplex constants share the text "Duplex", so this string cannot be mapped back to
     * one constant. For example, Duplex_ShortEdge yields "Duplex".
     */
    public String getDisplayName() {
        switch (this){
            case Simplex: return "Simplex";
            case Duplex:
            case Duplex_LongEdge:
            case Duplex_ShortEdge: return "Duplex";
        }
        return "";
    }
}
