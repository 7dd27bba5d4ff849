/*
 * Output paper sizes, with separate option lists for image and non-image sources and per-constant
 * label resource ids and English display names. Only the constants that appear in one of the two
 * lists have a mapping in getLabelResId and getDisplayName. Any other constant, such as _L or
 * _Folio, yields -1 and an empty string.
 */
package com.elsadex.fb.printutility.qb.parameter;

import com.elsadex.fb.printutility.settings.SourceType;
import com.elsadex.fb.prt.PrintUtility.R;

import setting.SettingValue;

public enum MediaSize implements SettingValue {
    _A3,
    _B4,
    _A4,
    _B5,
    _A5,
    _Hagaki,
    _2L,
    _4_6inch,
    _Letter,
    _Legal,
    _Tabloid,
    _L,
    _Oufuku_Hagaki,
    _Folio,
    _Com10,
    _Monarch,
    _DL,
    _C5,
    _Kakukei3,
    _YouKei2,
    _YouKei3,
    _YouKei4,
    _YouKei6,
    _YouChou3,
    _ChouKei3,
    _ChouKei4,
    _SameAsPaperSize;

    /**
     * The list is chosen by source type. A null type throws NullPointerException from equals, and
     * each call returns a new array.
     */
    public static MediaSize[] getOptionsFor(SourceType type) {
        if( type.equals(SourceType.Image)) {
            return getImageOptions();
        }
        else {
            return getNonImageOptions();
        }
    }

    /**
     * The non-image list puts _SameAsPaperSize first and is ordered for display rather than by
     * declaration, for example _A4 before _A3. It leaves out _2L and _4_6inch.
     */
    public static MediaSize[] getNonImageOptions() {
        return new MediaSize[] {   _SameAsPaperSize,
                                   _A4,
                                   _A3,
                                   _A5,
                                   _B4,
                                   _B5,
                                   _Letter,
                                   _Legal,
                                   _Tabloid,
                                   _Hagaki };
    }

    /**
     * The image list is the first eleven constants in declaration order, from _A3 to _Tabloid. It
     * leaves out _SameAsPaperSize, which exists only for non-image sources.
     */
    public static MediaSize[] getImageOptions() {
        return new MediaSize[] {   _A3,
                                   _B4,
                                   _A4,
                                   _B5,
                                   _A5,
                                   _Hagaki,
                                   _2L,
                                   _4_6inch,
                                   _Letter,
                                   _Legal,
                                   _Tabloid };
    }

    @Override
    public int getLabelResId() {
        switch (this){
            case _A3: return R.string.Print_Parameter_OutputSize_A3;           // A3 paper size
            case _A4: return R.string.Print_Parameter_OutputSize_A4;           // A4 paper size
            case _Letter: return R.string.Print_Parameter_OutputSize_Letter;        // Letter paper size
            case _4_6inch: return R.string.Print_Parameter_OutputSize_4_6;     // 4x6 paper size
            case _2L: return R.string.Print_Parameter_OutputSize_2L;          // 2L paper size
            case _Hagaki: return R.string.Print_Parameter_OutputSize_Hagaki;       // Hagaki paper size
            case _B5: return R.string.Print_Parameter_OutputSize_B5;  // B5 paper size
            case _A5: return R.string.Print_Parameter_OutputSize_A5;  // A5 paper size
            case _Legal: return R.string.Print_Parameter_OutputSize_Legal;  // Legal paper size
            case _B4: return R.string.Print_Parameter_OutputSize_B4;  // B4 paper size
            case _Tabloid: return R.string.Print_Parameter_OutputSize_11_17; // 11x17(Tabloid) paper size
            case _SameAsPaperSize: return R.string.Print_Parameter_OutputSize_Same;  // Same as paper size
        }
        // Constants with no case, such as _L, _Folio or _Com10, end here and return -1. The other
        // parameter enums return 0 as their fallback.
        return -1;
    }

    @Override
    public int getTitleResId() {
        return R.string.media_type;
    }

    public String getDisplayName() {
        switch (this){
            case _A3: return "A3";
            case _A4: return "A4";
            case _Letter: return "Letter";
            case _4_6inch: return "4x6";
            case _2L: return "5x7";
            case _Hagaki: return "Postcard";
            case _B5: return "B5";
            case _A5: return "A5";
            case _Legal: return "Legal";
            case _B4: return "B4";
            // _Tabloid is shown as "Ledger", while its label resource is the 11x17 string, so its
            // display text and its label differ.
            case _Tabloid: return "Ledger";
            case _SameAsPaperSize: return "Same as Paper Size";
        }
        return "";
    }
}
