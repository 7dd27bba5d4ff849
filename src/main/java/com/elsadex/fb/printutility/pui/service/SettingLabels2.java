/*
 * Turns printer setting values (constants of PrinterException.ParameterValue covering copy, scan
 * and fax options) into user-visible text by way of Android string resource IDs. A static
 * initializer fills one shared lookup table once, when the class is initialized, and nothing in
 * this class writes to it afterwards. getLabel asks getLabelResId for the resource ID and then
 * resolves it through the given Context, while getLabelResId does the table lookup and rejects any
 * value that has no entry. Java runs the static block to completion before either static method
 * can run, so a lookup never sees a half-filled table.
 */
package com.elsadex.fb.printutility.pui.service;

import android.content.Context;

import com.elsadex.fb.prt.PrintUtility.R;

import printer.error.PrinterException;

import java.util.EnumMap;
import java.util.Map;

/**
 * All state and behaviour here is static; callers in the package use getLabelResId for the raw ID
 * and getLabel for the resolved string.
 */
class SettingLabels2 {

    /**
     * EnumMap keyed by the enum class stores entries in an array indexed by constant ordinal, so
     * each lookup is a single array read. Keys are unique per map, so a second put for the same
     * constant would overwrite the first. Every section below uses distinct COPY_, SCAN_ or FAX_
     * constants, so no entry is overwritten even where several keys share one label. EnumMap.get
     * on an unmapped constant or on null returns null, which getLabelResId turns into an
     * exception.
     */
    private static final Map<PrinterException.ParameterValue, Integer> labelIds =
            new EnumMap<>(PrinterException.ParameterValue.class);

    // region Initialization
    static {
        // Color mode (Copy)
        labelIds.put(PrinterException.ParameterValue.COPY_COLOR_MODE_AUTO,
                R.string.ColorMode_Auto);
        // Each put pairs one setting constant with the resource ID of the text shown for it; the
        // resource IDs are compile-time ints from the generated R class, boxed to Integer for the
        // map.
        labelIds.put(PrinterException.ParameterValue.COPY_COLOR_MODE_COLOR,
                R.string.ColorMode_Color);
        labelIds.put(PrinterException.ParameterValue.COPY_COLOR_MODE_BW,
                R.string.ColorMode_BlackWhite);
        labelIds.put(PrinterException.ParameterValue.COPY_COLOR_MODE_GRAY,
                R.string.ColorMode_GrayScale);

        // Scanned paper size and scanning direction (Copy)
        {
            // keys and values are parallel arrays: the entry at index i of keys is labelled by the
            // entry at index i of values. For example keys[3], COPY_SCAN_SZ_DIR_A4_LEF, pairs with
            // values[3], ScanSzDir_A4_LEF. Inserting or removing an element in only one array
            // shifts every later pairing and silently mislabels those settings.
            PrinterException.ParameterValue[] keys =
                    {PrinterException.ParameterValue.COPY_SCAN_SZ_DIR_AUTO,
                            PrinterException.ParameterValue.COPY_SCAN_SZ_DIR_A3_SEF,
                            PrinterException.ParameterValue.COPY_SCAN_SZ_DIR_A4_SEF,
                            PrinterException.ParameterValue.COPY_SCAN_SZ_DIR_A4_LEF,
                            PrinterException.ParameterValue.COPY_SCAN_SZ_DIR_A5_SEF,
                            PrinterException.ParameterValue.COPY_SCAN_SZ_DIR_A6_SEF,
                            PrinterException.ParameterValue.COPY_SCAN_SZ_DIR_B4_SEF,
                            PrinterException.ParameterValue.COPY_SCAN_SZ_DIR_B5_SEF,
                            PrinterException.ParameterValue.COPY_SCAN_SZ_DIR_B5_LEF,
                            PrinterException.ParameterValue.COPY_SCAN_SZ_DIR_LEDGER_SEF,
                            PrinterException.ParameterValue.COPY_SCAN_SZ_DIR_LETTER_SEF,
                            PrinterException.ParameterValue.COPY_SCAN_SZ_DIR_LETTER_LEF
                    };
            // Declared as Integer[] rather than int[] so each element can go straight into the
            // Map<..., Integer> without a separate boxing step; both arrays hold 12 elements here.
            Integer[] values =
                    {R.string.ScanSzDir_Auto, R.string.ScanSzDir_A3_SEF, R.string.ScanSzDir_A4_SEF,
                            R.string.ScanSzDir_A4_LEF, R.string.ScanSzDir_A5_SEF,
                            R.string.ScanSzDir_A6_SEF, R.string.ScanSzDir_B4_SEF,
                            R.string.ScanSzDir_B5_SEF, R.string.ScanSzDir_B5_LEF,
                            R.string.ScanSzDir_Ledger_SEF, R.string.ScanSzDir_Letter_SEF,
                            R.string.ScanSzDir_Letter_LEF};

            // The bound comes from keys only. If values were shorter, values[i] would throw
            // ArrayIndexOutOfBoundsException inside the static initializer, class initialization
            // would fail with ExceptionInInitializerError, and every later use of the class would
            // fail too; if values were longer, its extra elements would be ignored.
            for (int i = 0, c = keys.length; i < c; ++i) {
                labelIds.put(keys[i], values[i]);
            }
        }

        // Simplex/Duplex (Copy)
        labelIds.put(PrinterException.ParameterValue.COPY_PLEX_SIMPLEX_SIMPLEX,
                R.string.Plex_SimplexToSimplex);
        // Both duplex-related copy labels name the horizontal (stitched) binding variant, so the
        // text shown for these two constants names that binding.
        labelIds.put(PrinterException.ParameterValue.COPY_PLEX_SIMPLEX_DUPLEX,
                R.string.Plex_SimplexToDuplex_Horizontally_Stitched);
        labelIds.put(PrinterException.ParameterValue.COPY_PLEX_DUPLEX_SIMPLEX,
                R.string.Plex_Duplex_Horizontally_StitchedToSimplex);
        labelIds.put(PrinterException.ParameterValue.COPY_PLEX_DUPLEX_DUPLEX,
                R.string.Plex_DuplexToDuplex);

        // Document digitization type (Copy)
        labelIds.put(PrinterException.ParameterValue.COPY_IMAGE_MODE_AUTO,
                R.string.ImageMode_Auto);
        labelIds.put(PrinterException.ParameterValue.COPY_IMAGE_MODE_TEXT,
                R.string.ImageMode_Text);
        labelIds.put(PrinterException.ParameterValue.COPY_IMAGE_MODE_MIXED,
                R.string.ImageMode_Mixed);
        labelIds.put(PrinterException.ParameterValue.COPY_IMAGE_MODE_HALF,
                R.string.ImageMode_Halftone);

        // Document reading position (Copy)
        labelIds.put(PrinterException.ParameterValue.COPY_HEAD_POSITION_TOP,
                R.string.HeadPosition_Top);
        labelIds.put(PrinterException.ParameterValue.COPY_HEAD_POSITION_LEFT,
                R.string.HeadPosition_Left);

        // Page background removal (Copy)
        labelIds.put(PrinterException.ParameterValue.COPY_BACK_GROUND_ELIMINATION_OFF,
                R.string.BackgroundRemove_None);
        labelIds.put(PrinterException.ParameterValue.COPY_BACK_GROUND_ELIMINATION_ON,
                R.string.BackgroundRemove_Do);

        // Magnification (Copy)
        labelIds.put(PrinterException.ParameterValue.COPY_MAG_AUTO, R.string.Magnification_Auto);
        // Each fixed magnification constant has its own resource, so adding a magnification step
        // needs both a new constant and a matching put here.
        labelIds.put(PrinterException.ParameterValue.COPY_MAG_50, R.string.Magnification_50);
        labelIds.put(PrinterException.ParameterValue.COPY_MAG_70, R.string.Magnification_70);
        labelIds.put(PrinterException.ParameterValue.COPY_MAG_81, R.string.Magnification_81);
        labelIds.put(PrinterException.ParameterValue.COPY_MAG_86, R.string.Magnification_86);
        labelIds.put(PrinterException.ParameterValue.COPY_MAG_100, R.string.Magnification_100);
        labelIds.put(PrinterException.ParameterValue.COPY_MAG_115, R.string.Magnification_115);
        labelIds.put(PrinterException.ParameterValue.COPY_MAG_122, R.string.Magnification_122);
        labelIds.put(PrinterException.ParameterValue.COPY_MAG_141, R.string.Magnification_141);
        labelIds.put(PrinterException.ParameterValue.COPY_MAG_200, R.string.Magnification_200);
        // The custom magnification entry points at a Msg_ resource rather than a Magnification_
        // one, unlike every other entry in this group.
        labelIds.put(PrinterException.ParameterValue.COPY_MAG_CUSTOM, R.string.Msg_Magnification_Custom);

        // Reduction (Copy)
        labelIds.put(PrinterException.ParameterValue.COPY_REDUCTION_OFF,
                R.string.Msg_MagnificationReduction_None);
        // Reduction has only an off and an on entry; any other reduction constant would fail the
        // lookup in getLabelResId.
        labelIds.put(PrinterException.ParameterValue.COPY_REDUCTION_ON,
                R.string.Msg_MagnificationReduction_Do);

        // Paper size (Copy)
        labelIds.put(PrinterException.ParameterValue.COPY_PAPER_SELECT_AUTO,
                R.string.PaperSize_Auto);
        // Paper selection uses PaperSize_ resources, separate from the ScanSzDir_ resources used
        // for scan size and direction, so the two sets of text can differ.
        labelIds.put(PrinterException.ParameterValue.COPY_PAPER_SELECT_A5, R.string.PaperSize_A5);
        labelIds.put(PrinterException.ParameterValue.COPY_PAPER_SELECT_A4, R.string.PaperSize_A4);
        labelIds.put(PrinterException.ParameterValue.COPY_PAPER_SELECT_A3, R.string.PaperSize_A3);
        labelIds.put(PrinterException.ParameterValue.COPY_PAPER_SELECT_B5, R.string.PaperSize_B5);
        labelIds.put(PrinterException.ParameterValue.COPY_PAPER_SELECT_B4, R.string.PaperSize_B4);
        labelIds.put(PrinterException.ParameterValue.COPY_PAPER_SELECT_LETTER,
                R.string.PaperSize_Letter);
        labelIds.put(PrinterException.ParameterValue.COPY_PAPER_SELECT_LEGAL,
                R.string.PaperSize_Legal14);
        labelIds.put(PrinterException.ParameterValue.COPY_PAPER_SELECT_LEDGER,
                R.string.PaperSize_Ledger);

        // Multi-up (Copy)
        labelIds.put(PrinterException.ParameterValue.COPY_NUP_OFF, R.string.Nup_None);
        // Multi-up labels cover off, two-up and four-up only.
        labelIds.put(PrinterException.ParameterValue.COPY_NUP_2UP, R.string.Nup_Two);
        labelIds.put(PrinterException.ParameterValue.COPY_NUP_4UP, R.string.Nup_Four);

        // Darkness (Copy)
        labelIds.put(PrinterException.ParameterValue.COPY_DARKNESS_DARK, R.string.Darkness_Dark3);
        // Copy darkness maps its dark and light ends to the Dark3 and Light3 resources; the fax
        // darkness entries further down use the same three labels.
        labelIds.put(PrinterException.ParameterValue.COPY_DARKNESS_NORMAL,
                R.string.Darkness_Normal);
        labelIds.put(PrinterException.ParameterValue.COPY_DARKNESS_LIGHT, R.string.Darkness_Light3);

        // [Finishing] - Staple (Copy)
        labelIds.put(PrinterException.ParameterValue.COPY_STAPLE_OFF, R.string.Finishing_None);
        // Staple covers off plus two stapling positions; any other staple constant would fail the
        // lookup.
        labelIds.put(PrinterException.ParameterValue.COPY_STAPLE_TOP_LEFT_SINGLE,
                R.string.Finishing_Staple_LeftTop1);
        labelIds.put(PrinterException.ParameterValue.COPY_STAPLE_LEFT_DUAL,
                R.string.Finishing_Staple_Left2);

        // [Negative Positive Reversal] (Copy)
        labelIds.put(PrinterException.ParameterValue.COPY_REVERSAL_OFF,
                R.string.NegPosReversal_None);
        // Negative/positive reversal is a simple off/on pair.
        labelIds.put(PrinterException.ParameterValue.COPY_REVERSAL_ON, R.string.NegPosReversal_Do);

        // [File Format] (Scan only)
        labelIds.put(PrinterException.ParameterValue.SCAN_FILE_FMT_PDF,
                R.string.FileFormat_PDF);
        // One entry per scan file format; a format without a put here cannot be labelled by
        // getLabel.
        labelIds.put(PrinterException.ParameterValue.SCAN_FILE_FMT_XDW,
                R.string.FileFormat_XDW);
        labelIds.put(PrinterException.ParameterValue.SCAN_FILE_FMT_JPEG,
                R.string.FileFormat_JPEG);
        labelIds.put(PrinterException.ParameterValue.SCAN_FILE_FMT_TIFF,
                R.string.FileFormat_TIFF);

        // [Color Mode] (Scan only)
        {
            // Same parallel-array pattern as the copy scan-size block, with four keys paired in
            // order to the same ColorMode_ resources the copy color-mode puts use, so copy and
            // scan show identical color-mode text.
            PrinterException.ParameterValue[] keys =
                    {PrinterException.ParameterValue.SCAN_COLOR_MODE_AUTO,
                            PrinterException.ParameterValue.SCAN_COLOR_MODE_COLOR,
                            PrinterException.ParameterValue.SCAN_COLOR_MODE_BW,
                            PrinterException.ParameterValue.SCAN_COLOR_MODE_GRAY
                    };
            // Order must follow keys exactly: AUTO, COLOR, BW, GRAY.
            Integer[] values = {R.string.ColorMode_Auto, R.string.ColorMode_Color,
                    R.string.ColorMode_BlackWhite, R.string.ColorMode_GrayScale};

            // Bounded by keys.length (4); the same mismatch rules as the copy loop apply.
            for (int i = 0, c = keys.length; i < c; ++i) {
                labelIds.put(keys[i], values[i]);
            }
        }

        // [Scan Size/Orientation] (Scan only)
        {
            // Repeats the copy scan-size block with SCAN_ keys. The values array is an independent
            // literal with the same 12 resources, so editing one block's labels does not change
            // the other.
            PrinterException.ParameterValue[] keys =
                    {PrinterException.ParameterValue.SCAN_SCAN_SZ_DIR_AUTO,
                            PrinterException.ParameterValue.SCAN_SCAN_SZ_DIR_A3_SEF,
                            PrinterException.ParameterValue.SCAN_SCAN_SZ_DIR_A4_SEF,
                            PrinterException.ParameterValue.SCAN_SCAN_SZ_DIR_A4_LEF,
                            PrinterException.ParameterValue.SCAN_SCAN_SZ_DIR_A5_SEF,
                            PrinterException.ParameterValue.SCAN_SCAN_SZ_DIR_A6_SEF,
                            PrinterException.ParameterValue.SCAN_SCAN_SZ_DIR_B4_SEF,
                            PrinterException.ParameterValue.SCAN_SCAN_SZ_DIR_B5_SEF,
                            PrinterException.ParameterValue.SCAN_SCAN_SZ_DIR_B5_LEF,
                            PrinterException.ParameterValue.SCAN_SCAN_SZ_DIR_LEDGER_SEF,
                            PrinterException.ParameterValue.SCAN_SCAN_SZ_DIR_LETTER_SEF,
                            PrinterException.ParameterValue.SCAN_SCAN_SZ_DIR_LETTER_LEF
                    };
            Integer[] values =
                    {R.string.ScanSzDir_Auto, R.string.ScanSzDir_A3_SEF, R.string.ScanSzDir_A4_SEF,
                            R.string.ScanSzDir_A4_LEF, R.string.ScanSzDir_A5_SEF,
                            R.string.ScanSzDir_A6_SEF, R.string.ScanSzDir_B4_SEF,
                            R.string.ScanSzDir_B5_SEF, R.string.ScanSzDir_B5_LEF,
                            R.string.ScanSzDir_Ledger_SEF, R.string.ScanSzDir_Letter_SEF,
                            R.string.ScanSzDir_Letter_LEF};

            // Same pairing loop; an index mismatch here would mislabel only the scan entries, not
            // the copy ones.
            for (int i = 0, c = keys.length; i < c; ++i) {
                labelIds.put(keys[i], values[i]);
            }
        }

        // [Doc Feed Side] (Scan only)
        labelIds.put(PrinterException.ParameterValue.SCAN_PLEX_SIMPLEX,
                R.string.DuplexDocumentFeed_SingleSide);
        // Scan feed side reuses the DuplexDocumentFeed_ labels, which the fax plex entries below
        // also use.
        labelIds.put(PrinterException.ParameterValue.SCAN_PLEX_DUPLEX,
                R.string.DuplexDocumentFeed_DoubleSide);

        // [Resolution]
        labelIds.put(PrinterException.ParameterValue.SCAN_RESOLUTION_200,
                R.string.Resolution_200dpi);
        // Scan resolution has one resource per dpi step, 200 through 600.
        labelIds.put(PrinterException.ParameterValue.SCAN_RESOLUTION_300,
                R.string.Resolution_300dpi);
        labelIds.put(PrinterException.ParameterValue.SCAN_RESOLUTION_400,
                R.string.Resolution_400dpi);
        labelIds.put(PrinterException.ParameterValue.SCAN_RESOLUTION_600,
                R.string.Resolution_600dpi);

        // [Compression Quality] (Scan only)
        labelIds.put(PrinterException.ParameterValue.SCAN_COMPRESSION_HIGH,
                R.string.ImageModeSize_Small);
        // Compression level and label run in opposite directions: SCAN_COMPRESSION_HIGH maps to
        // ImageModeSize_Small and SCAN_COMPRESSION_LOW to ImageModeSize_Large, with Normal between
        // them and NON mapped to a separate None label.
        labelIds.put(PrinterException.ParameterValue.SCAN_COMPRESSION_NORMAL,
                R.string.ImageModeSize_Normal);
        labelIds.put(PrinterException.ParameterValue.SCAN_COMPRESSION_LOW,
                R.string.ImageModeSize_Large);
        labelIds.put(PrinterException.ParameterValue.SCAN_COMPRESSION_NON,
                R.string.ImageModeSize_None);
        // [Image Mode] (Scan only)
        labelIds.put(PrinterException.ParameterValue.SCAN_IMAGE_MODE_MIXED,
                R.string.ImageMode_Mixed);
        // Scan image mode has mixed, text and halftone entries but, unlike copy, no auto entry, so
        // SCAN_IMAGE_MODE_AUTO (if defined) would fail the lookup.
        labelIds.put(PrinterException.ParameterValue.SCAN_IMAGE_MODE_TEXT,
                R.string.ImageMode_Text);
        labelIds.put(PrinterException.ParameterValue.SCAN_IMAGE_MODE_HALF,
                R.string.ImageMode_Halftone);

        // [Start Position]  (Scan only)
        labelIds.put(PrinterException.ParameterValue.SCAN_HEAD_POSITION_AUTO,
                R.string.HeadPosition_Auto);
        // Scan start position includes an auto entry that the copy head-position group does not
        // have.
        labelIds.put(PrinterException.ParameterValue.SCAN_HEAD_POSITION_TOP,
                R.string.HeadPosition_Top);
        labelIds.put(PrinterException.ParameterValue.SCAN_HEAD_POSITION_LEFT,
                R.string.HeadPosition_Left);
        // [Blank Image Elimination]  (Scan only)
        labelIds.put(PrinterException.ParameterValue.SCAN_BLANK_IMAGE_ELIMINATION_OFF,
                R.string.BlankImageSkip_None);
        // Blank-image elimination is an off/on pair specific to scan.
        labelIds.put(PrinterException.ParameterValue.SCAN_BLANK_IMAGE_ELIMINATION_ON,
                R.string.BlankImageSkip_Do);
        // [Background Elimination]  (Scan only)
        labelIds.put(PrinterException.ParameterValue.SCAN_BACK_GROUND_ELIMINATION_OFF,
                R.string.BackgroundRemove_None);
        // Shares the BackgroundRemove_ labels with the copy background-elimination entries.
        labelIds.put(PrinterException.ParameterValue.SCAN_BACK_GROUND_ELIMINATION_ON,
                R.string.BackgroundRemove_Do);

        // Duplex (Fax only)
        labelIds.put(PrinterException.ParameterValue.FAX_PLEX_SIMPLEX,
                R.string.DuplexDocumentFeed_SingleSide);
        // Fax plex uses the same single-side/double-side labels as scan feed side.
        labelIds.put(PrinterException.ParameterValue.FAX_PLEX_DUPLEX,
                R.string.DuplexDocumentFeed_DoubleSide);

        // Scanned paper size and scanning direction (Fax only)
        labelIds.put(PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_AUTO,
                R.string.ScanSzDir_Auto);
        // Fax scan size is written as individual puts rather than the parallel arrays used for
        // copy and scan, so no index pairing can drift here, but the 12 labels must be kept in
        // step with the other two blocks by hand.
        labelIds.put(PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_A3_SEF,
                R.string.ScanSzDir_A3_SEF);
        labelIds.put(PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_A4_SEF,
                R.string.ScanSzDir_A4_SEF);
        labelIds.put(PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_A4_LEF,
                R.string.ScanSzDir_A4_LEF);
        labelIds.put(PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_A5_SEF,
                R.string.ScanSzDir_A5_SEF);
        labelIds.put(PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_A6_SEF,
                R.string.ScanSzDir_A6_SEF);
        labelIds.put(PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_B4_SEF,
                R.string.ScanSzDir_B4_SEF);
        labelIds.put(PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_B5_SEF,
                R.string.ScanSzDir_B5_SEF);
        labelIds.put(PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_B5_LEF,
                R.string.ScanSzDir_B5_LEF);
        labelIds.put(PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_LEDGER_SEF,
                R.string.ScanSzDir_Ledger_SEF);
        labelIds.put(PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_LETTER_SEF,
                R.string.ScanSzDir_Letter_SEF);
        labelIds.put(PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_LETTER_LEF,
                R.string.ScanSzDir_Letter_LEF);

        // Transmission image mode (Fax only)
        labelIds.put(PrinterException.ParameterValue.FAX_RESOLUTION_STD,
                R.string.FaxImageMode_Standard);
        // Fax resolution has its own FaxImageMode_ labels instead of the dpi-based Resolution_
        // labels used by scan.
        labelIds.put(PrinterException.ParameterValue.FAX_RESOLUTION_HIGH,
                R.string.FaxImageMode_High);
        labelIds.put(PrinterException.ParameterValue.FAX_RESOLUTION_HIGH400,
                R.string.FaxImageMode_High_400dpi);
        labelIds.put(PrinterException.ParameterValue.FAX_RESOLUTION_HIGH600,
                R.string.FaxImageMode_High_600dpi);

        // Document digitization type (Fax only)
        labelIds.put(PrinterException.ParameterValue.FAX_IMAGE_MODE_TEXT,
                R.string.ImageMode_Text);
        // Fax image mode, like scan, has no auto entry.
        labelIds.put(PrinterException.ParameterValue.FAX_IMAGE_MODE_MIXED,
                R.string.ImageMode_Mixed);
        labelIds.put(PrinterException.ParameterValue.FAX_IMAGE_MODE_HALF,
                R.string.ImageMode_Halftone);

        // Darkness (Fax only)
        labelIds.put(PrinterException.ParameterValue.FAX_DARKNESS_DARK, R.string.Darkness_Dark3);
        // Fax darkness reuses the copy darkness labels one for one.
        labelIds.put(PrinterException.ParameterValue.FAX_DARKNESS_NORMAL,
                R.string.Darkness_Normal);
        labelIds.put(PrinterException.ParameterValue.FAX_DARKNESS_LIGHT, R.string.Darkness_Light3);

    }
    // endregion

    public static String getLabel(Context context, PrinterException.ParameterValue value) {
        // The label is resolved through the given context, so the text follows that context's
        // configuration, such as its locale. An unmapped value throws IllegalStateException from
        // getLabelResId before getString is reached.
        return context.getString(getLabelResId(value));
    }

    /**
     * Returns the string resource ID for a setting value without needing a Context, so it can be
     * used wherever only the ID is wanted.
     */
    static int getLabelResId(PrinterException.ParameterValue value) {
        Integer labelResId = labelIds.get(value);
        // null means either the constant has no put in the static block or the argument itself is
        // null, since EnumMap.get returns null in both cases. The exception carries no message, so
        // the failing value has to be found from the caller.
        if (labelResId == null) {
            throw new IllegalStateException();
        }

        // Unboxing the Integer is safe here because null was rejected just above.
        return labelResId;
    }
}
