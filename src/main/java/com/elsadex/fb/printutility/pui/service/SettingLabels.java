/*
 * Maps each copy, scan and fax ParameterName to the string resource id of its label, filled once
 * in a static block, and resolves a label through a Context. Asking for a name that has no entry
 * throws IllegalStateException instead of returning a default.
 */
package com.elsadex.fb.printutility.pui.service;

import android.content.Context;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.EnumMap;
import java.util.Map;

import printer.error.PrinterException;

/**
 * ジョブ設定値に対応する名称を提供する
 * 
 * 対象のジョブ設定値は以下
 * ・コピー
 * ・スキャン
 * ・ファクス
 * 
 *
 */
class SettingLabels {
	/**
	 * private constants: 
	 **/
	private static final Map<PrinterException.ParameterName, Integer> labelIds = new EnumMap<>(PrinterException.ParameterName.class);
    
    
    static {
        //コピー
        labelIds.put(PrinterException.ParameterName.COPY_COLOR_MODE, R.string.CopyColorMode);
        labelIds.put(PrinterException.ParameterName.COPY_PLEX, R.string.Plex);
        // R.string.ImageMode is shared by COPY_IMAGE_MODE, SCAN_IMAGE_MODE and FAX_IMAGE_MODE, so
        // all three show the same label.
        labelIds.put(PrinterException.ParameterName.COPY_IMAGE_MODE, R.string.ImageMode);
        // The copy scan-size entry has its own title, while the scan and fax entries share
        // ScanSzDir_Title.
        labelIds.put(PrinterException.ParameterName.COPY_SCAN_SZ_DIR, R.string.CopyScanSzDir_Title);
        labelIds.put(PrinterException.ParameterName.COPY_HEAD_POSITION, R.string.HeadPosition);
        // R.string.Background_Remove is shared by the copy and scan background entries.
        labelIds.put(PrinterException.ParameterName.COPY_BACK_GROUND_ELIMINATION, R.string.Background_Remove);
        labelIds.put(PrinterException.ParameterName.COPY_MAGNIFICATION, R.string.Magnification);
        // Reduction has its own label, separate from the magnification label above.
        labelIds.put(PrinterException.ParameterName.COPY_REDUCTION, R.string.Magnification_Reduction);
        labelIds.put(PrinterException.ParameterName.COPY_COPIES, R.string.Copies);
        labelIds.put(PrinterException.ParameterName.COPY_PAPER_SIZE, R.string.PaperSize);
        labelIds.put(PrinterException.ParameterName.COPY_NUP, R.string.Nup);
        labelIds.put(PrinterException.ParameterName.COPY_STAPLE, R.string.Finishing);
        labelIds.put(PrinterException.ParameterName.COPY_REVERSAL, R.string.Neg_Pos_Reversal);
        // COPY_DARKNESS uses Darkness, whereas FAX_DARKNESS below uses Str_Darkness_Setting.
        labelIds.put(PrinterException.ParameterName.COPY_DARKNESS, R.string.Darkness);
        //スキャン
        labelIds.put(PrinterException.ParameterName.SCAN_DEST_MAIL, R.string.Str_Email_Address);
        labelIds.put(PrinterException.ParameterName.SCAN_DEST_BOX_NUM, R.string.Str_MB_Number);
        labelIds.put(PrinterException.ParameterName.SCAN_DEST_BOX_PASS, R.string.Str_User_Pw_Setting);
        // The combined box-number-or-password parameter has its own message, apart from the
        // separate number and password labels above it.
        labelIds.put(PrinterException.ParameterName.SCAN_DEST_BOX_NUM_OR_PASS, R.string.Msg_Scan_Dest_Box_Num_Or_Pass);
        labelIds.put(PrinterException.ParameterName.SCAN_FILE_FMT, R.string.Str_FileFormat_Title);
        labelIds.put(PrinterException.ParameterName.SCAN_COLOR_MODE, R.string.ScanColorMode);
        // SCAN_PLEX and FAX_PLEX share the duplex document feed label.
        labelIds.put(PrinterException.ParameterName.SCAN_PLEX, R.string.Str_DuplexDocumentFeed_Title);
        labelIds.put(PrinterException.ParameterName.SCAN_SCAN_SZ_DIR, R.string.ScanSzDir_Title);
        // Scan resolution uses the resolution title, while FAX_RESOLUTION below uses the fax image
        // mode setting label.
        labelIds.put(PrinterException.ParameterName.SCAN_RESOLUTION, R.string.Str_Resolution_Title);
        labelIds.put(PrinterException.ParameterName.SCAN_COMPRESSION, R.string.ImageModeSize);
        labelIds.put(PrinterException.ParameterName.SCAN_IMAGE_MODE, R.string.ImageMode);
        // R.string.HeadPosition is shared with COPY_HEAD_POSITION.
        labelIds.put(PrinterException.ParameterName.SCAN_HEAD_POSITION, R.string.HeadPosition);
        labelIds.put(PrinterException.ParameterName.SCAN_BLANK_IMAGE_ELIMINATION, R.string.BlankImage_Remove);
        labelIds.put(PrinterException.ParameterName.SCAN_BACK_GROUND_ELIMINATION, R.string.Background_Remove);
        //ファクス
        labelIds.put(PrinterException.ParameterName.FAX_DEST_DIAL, R.string.Str_Fax_Phone_Number);
        // Each fax entry reuses a label from the scan group except the dial number, resolution and
        // darkness entries.
        labelIds.put(PrinterException.ParameterName.FAX_PLEX, R.string.Str_DuplexDocumentFeed_Title);
        labelIds.put(PrinterException.ParameterName.FAX_SCAN_SZ_DIR, R.string.ScanSzDir_Title);
        labelIds.put(PrinterException.ParameterName.FAX_RESOLUTION, R.string.Str_FaxImageMode_Setting);
        labelIds.put(PrinterException.ParameterName.FAX_IMAGE_MODE, R.string.ImageMode);
        labelIds.put(PrinterException.ParameterName.FAX_DARKNESS, R.string.Str_Darkness_Setting);
    }

	public static String getLabel(Context ctxt, PrinterException.ParameterName paramName) {
        // The lookup runs before the Context is used, so an unmapped name throws before getString;
        // for example, COPY_COPIES gives R.string.Copies, which is then resolved through ctxt.
        return ctxt.getString(getLabelResId(paramName));
    }
    
    static int getLabelResId(PrinterException.ParameterName paramName) {
        // EnumMap.get returns null for a constant that has no entry and also for a null paramName;
        // both cases throw below.
        final Integer retVal = labelIds.get(paramName);
        
        if (retVal == null) {
            throw new IllegalStateException();
        }
        
        // The Integer is unboxed only after the null check, so this return cannot throw
        // NullPointerException.
        return retVal;     
    }
}
