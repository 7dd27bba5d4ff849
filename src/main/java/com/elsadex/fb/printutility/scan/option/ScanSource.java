/*
 * Defines the scan sources: platen, or the feeder scanning one side or both sides. Each pairs a
 * value token with an English label, and getLabelResId maps each one to a localized string
 * resource for ScanParam.
 */
package com.elsadex.fb.printutility.scan.option;

import com.elsadex.fb.prt.PrintUtility.R;

import param.ScanParam;

public enum ScanSource implements ScanParam {
    Platen("flatbed", "Flatbed"),
    Feeder_simplex("feeder1side", "Feeder(Scan one side)"),
    Feeder_duplex("feeder2sides", "Feeder(Scan both sides)");
    final private String value;
    final private String label;

    ScanSource(String value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getLabelResId() {
        switch (this) {
            case Platen:
                return R.string.Scan_Parameter_Scan_Source_Platen;
            case Feeder_simplex:
                return R.string.Scan_Parameter_Scan_Source_Feeder;
            case Feeder_duplex:
                return R.string.Scan_Parameter_Scan_Source_Feeder_Duplex;
        }
        // This fallback is reached only by a constant without a case; all three sources have one.
        return 0;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
