/*
 * Defines the two scan colour modes. Each pairs a lowercase value token with an English label, and
 * getLabelResId maps each one to a localized string resource for the ScanParam interface.
 */
package com.elsadex.fb.printutility.scan.option;

import com.elsadex.fb.prt.PrintUtility.R;

import param.ScanParam;

public enum ColorMode2 implements ScanParam {
    Color("color", "24-bit Full Color"),
    Gray("gray", "8-bit Grayscale");
    final private String value;
    final private String label;

    ColorMode2(String value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getLabelResId() {
        switch (this) {
            case Color:
                return R.string.Scan_Parameter_Color_Mode_Color;
            case Gray:
                return R.string.Scan_Parameter_Color_Mode_Gray;
        }
        // This is reached only by a constant that has no case above; both current constants have
        // one.
        return 0;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
