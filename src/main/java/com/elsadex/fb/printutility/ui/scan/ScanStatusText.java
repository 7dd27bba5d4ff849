/*
 * Maps a scan progress stage to the status string shown to the user, taking localized text from
 * the context's resources.
 */
package com.elsadex.fb.printutility.ui.scan;

import android.content.Context;

import com.elsadex.fb.prt.PrintUtility.R;

import scan.ScanProgress;

/**
 * スキャンの進行状況に応じた表示テキストを生成する
 */
class ScanStatusText {
    private final Context context;

    public ScanStatusText(Context context) {
        this.context = context;
    }

    public String getStatusText(ScanProgress progress) {
        switch (progress.getStage()) {
            case Scanning:
                return context.getString(R.string.indicator_Scan_Transfer);
            case ScanningPage:
                // Page stages reuse the transfer text and append the page index in parentheses, so
                // index 2 gives the transfer text followed by (2).
                return context.getString(R.string.indicator_Scan_Transfer) + "(" + progress.getPageIndex() + ")";
            case CreatingPreviewImage:
                return context.getString(R.string.indicator_Scan_Preview);
            default:
                return "";
        }
    }
}
