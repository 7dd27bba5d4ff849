/*
 * Defines the scan paper sizes, pairing a lowercase value token with a display label and, through
 * getLabelResId, with a localized string resource required by ScanParam.
 */
package com.elsadex.fb.printutility.scan.option;

import com.elsadex.fb.prt.PrintUtility.R;

import param.ScanParam;

public enum PaperSize implements ScanParam {
    A4("a4", "A4"),
    Letter("letter", "Letter");
    final private String value;
    final private String label;

    PaperSize(String value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getLabelResId() {
        switch (this) {
            case A4:
                return R.string.Scan_Parameter_Scan_Size_A4;
            case Letter:
                return R.string.Scan_Parameter_Scan_Size_Letter;
        }
        // This is reached only by a constant without a case; A4 and Letter both have one.
        return 0;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
