/*
 * Defines the scan resolutions. The value is the bare number as text, such as "300", and the label
 * adds the unit, such as "300dpi"; getLabelResId maps each one to a localized string resource for
 * ScanParam.
 */
package com.elsadex.fb.printutility.scan.option;

import com.elsadex.fb.prt.PrintUtility.R;

import param.ScanParam;

public enum   ScanResolution implements ScanParam {
    _200dpi("200", "200dpi"),
    _300dpi("300", "300dpi");
    final private String value;
    final private String label;

    ScanResolution(String value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getLabelResId() {
        switch (this) {
            case _200dpi:
                return R.string.Scan_Parameter_Scan_Resolution_200;
            case _300dpi:
                return R.string.Scan_Parameter_Scan_Resolution_300;
        }
        // This is reached only by a constant without a case; both resolutions have one.
        return 0;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
