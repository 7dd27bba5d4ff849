/*
 * Defines the scan file formats. Each pairs a short value token, such as "jpg" or "pdf", with an
 * English label, and getLabelResId maps each one to a localized string resource for the ScanParam
 * interface.
 */
package com.elsadex.fb.printutility.scan.option;

import com.elsadex.fb.prt.PrintUtility.R;

import param.ScanParam;

public enum FileFormat implements ScanParam {
    JPEG("jpg", "JPEG"),
    PDF("pdf", "PDF"),
    DW("xdw", "Docuworks");
    final private String value;
    final private String label;

    FileFormat(String value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getLabelResId() {
        switch (this) {
            case JPEG:
                return R.string.Scan_Parameter_File_Format_JPEG;
            case PDF:
                return R.string.Scan_Parameter_File_Format_PDF;
            case DW:
                return R.string.Scan_Parameter_File_Format_DocuWorks;
        }
        // This fallback is reached only by a constant that has no case above; all three constants
        // have one.
        return 0;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
