/*
 * Builds the row data for an Android copy-settings screen and converts copy settings between enum
 * values, list positions and localized text. copyItems turns a PrintSettings2 into one map per
 * setting, and each row's value text comes from a Text method that finds the setting's position
 * through its Index method and then reads the label at that position. The Items methods build the
 * choice lists from string-array resources, and the FromIndex methods turn a chosen position back
 * into an enum. loadCopySettings fills a PrintSettings2 with defaults taken from string resources.
 * All members are static and keep no state, so the only shared thing is the rule that each
 * setting's Text, Index, FromIndex and Items methods all read the same array resource.
 */
package app.copy;

import android.content.Context;
import android.content.res.TypedArray;

import com.elsadex.fb.printutility.pb.c.settings.ColorMode2;
import com.elsadex.fb.printutility.pb.c.settings.Darkness2;
import com.elsadex.fb.printutility.pb.c.settings.Finishing;
import com.elsadex.fb.printutility.pb.c.settings.HeadPosition2;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.Magnification2;
import com.elsadex.fb.printutility.pb.c.settings.MagnificationSetting;
import com.elsadex.fb.printutility.pb.c.settings.Nup;
import com.elsadex.fb.printutility.pb.c.settings.PaperSize;
import com.elsadex.fb.printutility.pb.c.settings.Plex2;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;
import com.elsadex.fb.printutility.settings.PrintSettings2;
import com.elsadex.fb.prt.PrintUtility.R;
import app.store.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CopyMenu {
    /**
     * Returns thirteen rows in a fixed order, one per getter call, each with the keys itemImage,
     * itemTitle and itemValue. A row's position in the list is set by the order of these add
     * calls. itemValue holds an Integer for the copy count and for a custom magnification, and a
     * String for every other row. Every getter result except the int copy count and the two
     * booleans is dereferenced further down, so those values must not be null.
     */
    public static ArrayList<HashMap<String, Object>> copyItems(Context context, PrintSettings2 printSettings2) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        items.add(copiesItem(context, printSettings2.getCopyCount()));
        items.add(colorModeItem(context, printSettings2.getColorMode()));
        items.add(scanSizeItem(context, printSettings2.getScanSizeDirection()));
        items.add(plexItem(context, printSettings2.getPlex()));
        items.add(paperSizeItem(context, printSettings2.getPaperSize()));
        items.add(magnificationItem(context, printSettings2.getMagnification()));
        items.add(nupItem(context, printSettings2.getNup()));
        items.add(darknessItem(context, printSettings2.getDarkness()));
        items.add(finishingItem(context, printSettings2.getFinishing()));
        items.add(imageModeItem(context, printSettings2.getImageMode()));
        items.add(headPositionItem(context, printSettings2.getHeadPosition()));
        items.add(backgroundRemoveItem(context, printSettings2.getBackgroundRemove()));
        items.add(negPosReversalItem(context, printSettings2.getNegPosReversal()));
        return items;
    }

    /**
     * The count is stored as a boxed Integer rather than as formatted text.
     */
    private static HashMap<String, Object> copiesItem(Context context, int copies) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_copies);
        map.put("itemTitle", context.getString(R.string.Copies));
        map.put("itemValue", copies);
        return map;
    }

    /**
     * Like the other enum rows below, the value text is resolved in two steps: the enum is mapped
     * to an array position, and the localized label at that position is read.
     */
    private static HashMap<String, Object> colorModeItem(Context context, ColorMode2 colorMode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_colormode);
        map.put("itemTitle", context.getString(R.string.CopyColorMode));
        map.put("itemValue", colorModeText(context, colorMode));
        return map;
    }

    private static HashMap<String, Object> scanSizeItem(Context context, ScanSizeDirection scanSizeDirection) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_imagesize);
        map.put("itemTitle", context.getString(R.string.CopyScanSzDir_Title));
        map.put("itemValue", scanSizeText(context, scanSizeDirection));
        return map;
    }

    private static HashMap<String, Object> plexItem(Context context, Plex2 plex) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_duplex);
        map.put("itemTitle", context.getString(R.string.Plex));
        map.put("itemValue", plexText(context, plex));
        return map;
    }

    private static HashMap<String, Object> paperSizeItem(Context context, PaperSize paperSize) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_papersize);
        map.put("itemTitle", context.getString(R.string.PaperSize));
        map.put("itemValue", paperSizeText(context, paperSize));
        return map;
    }

    private static HashMap<String, Object> magnificationItem(Context context, MagnificationSetting magnificationSetting) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_magnification);
        map.put("itemTitle", context.getString(R.string.MagnificationSetting));
        // With CUSTOM, the row holds the raw percent as an Integer, so a percent of 120 gives 120
        // without the unit suffix. Every other mode gets its localized label String from
        // magnificationText.
        if(magnificationSetting.getMagnification() == Magnification2.CUSTOM) {
            map.put("itemValue", magnificationSetting.getPercent());
        } else {
            map.put("itemValue", magnificationText(context, magnificationSetting));
        }
        return map;
    }

    private static HashMap<String, Object> nupItem(Context context, Nup nup) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_nup);
        map.put("itemTitle", context.getString(R.string.Nup));
        map.put("itemValue", nupText(context, nup));
        return map;
    }

    private static HashMap<String, Object> darknessItem(Context context, Darkness2 darkness) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_darkness);
        map.put("itemTitle", context.getString(R.string.Darkness));
        map.put("itemValue", darknessText(context, darkness));
        return map;
    }

    private static HashMap<String, Object> finishingItem(Context context, Finishing finishing) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_staple);
        map.put("itemTitle", context.getString(R.string.Finishing));
        map.put("itemValue", finishingText(context, finishing));
        return map;
    }

    private static HashMap<String, Object> imageModeItem(Context context, ImageMode2 imageMode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_imagemode);
        map.put("itemTitle", context.getString(R.string.ImageMode));
        map.put("itemValue", imageModeText(context, imageMode));
        return map;
    }

    private static HashMap<String, Object> headPositionItem(Context context, HeadPosition2 headPosition) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_headposition);
        map.put("itemTitle", context.getString(R.string.HeadPosition));
        map.put("itemValue", headPositionText(context, headPosition));
        return map;
    }

    /**
     * The two boolean rows take their text from a pair of fixed strings chosen by the flag, not
     * from an array entry.
     */
    private static HashMap<String, Object> backgroundRemoveItem(Context context, boolean enable) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_backgroundelimination);
        map.put("itemTitle", context.getString(R.string.Background_Remove));
        map.put("itemValue", backgroundRemoveText(context, enable));
        return map;
    }

    private static HashMap<String, Object> negPosReversalItem(Context context, boolean enable) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", R.drawable.icon_negposreversal);
        map.put("itemTitle", context.getString(R.string.Neg_Pos_Reversal));
        map.put("itemValue", negPosReversalText(context, enable));
        return map;
    }

    /**
     * Each choice list is built from the same array resource that paperSizeIndex and
     * paperSizeFromIndex use. That shared array is what makes list position i correspond to
     * paperSizeFromIndex(context, i).
     */
    public static ArrayList<HashMap<String, Object>> paperSizeItems(Context context) {
        return ActivityHelper.getItemTitleList(context, paperSizeArrayId());
    }

    public static ArrayList<HashMap<String, Object>> scanSizeItems(Context context) {
        return ActivityHelper.getItemTitleList(context, scanSizeArrayId());
    }

    /**
     * Builds one row per entry of the magnification array. Each title is that entry's localized
     * label. The value is the current custom percent as a String for the CUSTOM entry, and for
     * every other entry it is the detail-array item at the same position.
     */
    public static ArrayList<HashMap<String, Object>> magnificationItems(Context context, MagnificationSetting magnificationSetting) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        // The TypedArray is only used for its length, which the loop condition reads on every
        // pass, so the array must stay unrecycled until the loop ends.
        TypedArray arrayItems = context.getResources().obtainTypedArray(magnificationArrayId());
        for (int i = 0; i < arrayItems.length(); ++i) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("itemTitle", ActivityHelper.getLocalizedArrayItem(context, magnificationArrayId(), i));
            // magnificationFromIndex reads the key at the same position i, so the CUSTOM check
            // follows the array's own order and not a fixed index.
            if(magnificationFromIndex(context, i) == Magnification2.CUSTOM) {
                map.put("itemValue", String.valueOf(magnificationSetting.getPercent()));
            } else {
                // The detail array must line up with the main magnification array position by
                // position and have at least as many entries.
                map.put("itemValue", ActivityHelper.getLocalizedArrayItem(context, magnificationDetailArrayId(), i));
            }
            items.add(map);
        }
        // Recycling returns the TypedArray to the resource system; under Android's rules it must
        // not be read after this call.
        arrayItems.recycle();
        return items;
    }

    public static ArrayList<HashMap<String, Object>> plexItems(Context context) {
        return ActivityHelper.getItemTitleList(context, plexArrayId());
    }

    public static ArrayList<HashMap<String, Object>> nupItems(Context context) {
        return ActivityHelper.getItemTitleList(context, nupArrayId());
    }

    public static ArrayList<HashMap<String, Object>> colorModeItems(Context context) {
        return ActivityHelper.getItemTitleList(context, colorModeArrayId());
    }

    public static ArrayList<HashMap<String, Object>> darknessItems(Context context) {
        return ActivityHelper.getItemTitleList(context, darknessArrayId());
    }

    public static ArrayList<HashMap<String, Object>> finishingItems(Context context) {
        return ActivityHelper.getItemTitleList(context, finishingArrayId());
    }

    public static ArrayList<HashMap<String, Object>> imageModeItems(Context context) {
        return ActivityHelper.getItemTitleList(context, imageModeArrayId());
    }

    public static ArrayList<HashMap<String, Object>> headPositionItems(Context context) {
        return ActivityHelper.getItemTitleList(context, headPositionArrayId());
    }

    /**
     * The length is captured and the TypedArray recycled before the loop runs, so the loop itself
     * never touches the recycled array.
     */
    public static ArrayList<HashMap<String, Object>> backgroundRemoveItems(Context context) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        int id = backgroundRemoveArrayId();
        TypedArray arrayItems = context.getResources().obtainTypedArray(id);
        int length = arrayItems.length();
        arrayItems.recycle();

        for(int i=0; i<length; ++i) {
            HashMap<String, Object> map = new HashMap<>();
            // Each title is one of two fixed strings, picked by isTrueArrayItem for position i,
            // rather than the entry's own text. Two entries that resolve the same way therefore
            // show the same title.
            map.put("itemTitle", context.getString(ActivityHelper.isTrueArrayItem(context, backgroundRemoveArrayId(), i) ? R.string.BackgroundRemove_Do : R.string.BackgroundRemove_None));
            items.add(map);
        }

        return items;
    }

    /**
     * Built the same way as backgroundRemoveItems, over the neg/pos reversal array and its own
     * pair of Do/None strings.
     */
    public static ArrayList<HashMap<String, Object>> negPosReversalItems(Context context) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        int id = negPosReversalArrayId();
        TypedArray arrayItems = context.getResources().obtainTypedArray(id);
        int length = arrayItems.length();
        arrayItems.recycle();

        for(int i=0; i<length; ++i) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("itemTitle", context.getString(ActivityHelper.isTrueArrayItem(context, negPosReversalArrayId(), i) ? R.string.NegPosReversal_Do : R.string.NegPosReversal_None));
            items.add(map);
        }

        return items;
    }

    /**
     * Resolves the enum to a position with paperSizeIndex, then reads the localized label at that
     * position from the same array.
     */
    public static String paperSizeText(Context context, PaperSize paperSize) {
        return ActivityHelper.getLocalizedArrayItem(context, paperSizeArrayId(), paperSizeIndex((context), paperSize));
    }

    /**
     * Matches the enum's key against the array, passing PaperSize.values().length as the count
     * argument. paperSize must be non-null because getKey is called on it.
     */
    public static int paperSizeIndex(Context context, PaperSize paperSize) {
        return ActivityHelper.indexOfFirstMatch(context, paperSize.getKey(), PaperSize.values().length, paperSizeArrayId());
    }

    /**
     * The inverse of paperSizeIndex: it reads the raw key string at index and converts it with
     * PaperSize.fromKey. A round trip only works if the array entries use the same keys that
     * getKey returns.
     */
    public static PaperSize paperSizeFromIndex(Context context, int index) {
        String key = ActivityHelper.getStringArrayItem(context, index, paperSizeArrayId());
        return PaperSize.fromKey(key);
    }

    /**
     * This one id feeds the paper-size text, index, FromIndex, choice list and default lookups, so
     * changing it moves all five together.
     */
    private static int paperSizeArrayId() {
        return R.array.Copy_PaperSize_DisplayData;
    }

    /**
     * The same two-step lookup as paperSizeText, over the scan size/direction array.
     */
    public static String scanSizeText(Context context, ScanSizeDirection scanSizeDirection) {
        return ActivityHelper.getLocalizedArrayItem(context, scanSizeArrayId(), scanSizeIndex((context), scanSizeDirection));
    }

    public static int scanSizeIndex(Context context, ScanSizeDirection scanSizeDirection) {
        return ActivityHelper.indexOfFirstMatch(context, scanSizeDirection.getKey(), ScanSizeDirection.values().length, scanSizeArrayId());
    }

    /**
     * This is the inverse of scanSizeIndex, and it depends on the array keys matching
     * ScanSizeDirection.getKey.
     */
    public static ScanSizeDirection scanSizeFromIndex(Context context, int index) {
        String key = ActivityHelper.getStringArrayItem(context, index, scanSizeArrayId());
        return ScanSizeDirection.fromKey(key);
    }

    private static int scanSizeArrayId() {
        return R.array.Copy_ScanSzDir_DisplayData;
    }

    /**
     * Resolves duplex text through plexIndex and the localized entry at that position of the plex
     * array.
     */
    public static String plexText(Context context, Plex2 plex) {
        return ActivityHelper.getLocalizedArrayItem(context, plexArrayId(), plexIndex((context), plex));
    }

    public static int plexIndex(Context context, Plex2 plex) {
        return ActivityHelper.indexOfFirstMatch(context, plex.getKey(), Plex2.values().length, plexArrayId());
    }

    /**
     * The conversion back from a list position goes through the raw key string and Plex2.fromKey.
     */
    public static Plex2 plexFromIndex(Context context, int index) {
        String key = ActivityHelper.getStringArrayItem(context, index, plexArrayId());
        return Plex2.fromKey(key);
    }

    private static int plexArrayId() {
        return R.array.Copy_Plex_DisplayData;
    }

    /**
     * Resolves N-up text the same way, using the Nup array for both the index search and the
     * label.
     */
    public static String nupText(Context context, Nup nup) {
        return ActivityHelper.getLocalizedArrayItem(context, nupArrayId(), nupIndex((context), nup));
    }

    public static int nupIndex(Context context, Nup nup) {
        return ActivityHelper.indexOfFirstMatch(context, nup.getKey(), Nup.values().length, nupArrayId());
    }

    public static Nup nupFromIndex(Context context, int index) {
        String key = ActivityHelper.getStringArrayItem(context, index, nupArrayId());
        return Nup.fromKey(key);
    }

    private static int nupArrayId() {
        return R.array.Copy_Nup_DisplayData;
    }

    /**
     * Resolves color-mode text through the shared color-mode array.
     */
    public static String colorModeText(Context context, ColorMode2 colorMode) {
        return ActivityHelper.getLocalizedArrayItem(context, colorModeArrayId(), colorModeIndex((context), colorMode));
    }

    public static int colorModeIndex(Context context, ColorMode2 colorMode) {
        return ActivityHelper.indexOfFirstMatch(context, colorMode.getKey(), ColorMode2.values().length, colorModeArrayId());
    }

    public static ColorMode2 colorModeFromIndex(Context context, int index) {
        String key = ActivityHelper.getStringArrayItem(context, index, colorModeArrayId());
        return ColorMode2.fromKey(key);
    }

    private static int colorModeArrayId() {
        return R.array.Copy_ColorMode_DisplayData;
    }

    /**
     * Resolves darkness text through the shared darkness array.
     */
    public static String darknessText(Context context, Darkness2 darkness) {
        return ActivityHelper.getLocalizedArrayItem(context, darknessArrayId(), darknessIndex((context), darkness));
    }

    public static int darknessIndex(Context context, Darkness2 darkness) {
        return ActivityHelper.indexOfFirstMatch(context, darkness.getKey(), Darkness2.values().length, darknessArrayId());
    }

    public static Darkness2 darknessFromIndex(Context context, int index) {
        String key = ActivityHelper.getStringArrayItem(context, index, darknessArrayId());
        return Darkness2.fromKey(key);
    }

    private static int darknessArrayId() {
        return R.array.Copy_Darkness_DisplayData;
    }

    /**
     * Resolves finishing text through the shared finishing array.
     */
    public static String finishingText(Context context, Finishing finishing) {
        return ActivityHelper.getLocalizedArrayItem(context, finishingArrayId(), finishingIndex((context), finishing));
    }

    public static int finishingIndex(Context context, Finishing finishing) {
        return ActivityHelper.indexOfFirstMatch(context, finishing.getKey(), Finishing.values().length, finishingArrayId());
    }

    public static Finishing finishingFromIndex(Context context, int index) {
        String key = ActivityHelper.getStringArrayItem(context, index, finishingArrayId());
        return Finishing.fromKey(key);
    }

    private static int finishingArrayId() {
        return R.array.Copy_Finishing_DisplayData;
    }

    /**
     * A CUSTOM setting is formatted from its percent, and every other mode is looked up by
     * position in the magnification array. Only the Magnification2 part of the setting selects the
     * label.
     */
    public static String magnificationText(Context context, MagnificationSetting magnificationSetting) {
        if(magnificationSetting.getMagnification() == Magnification2.CUSTOM) {
            // For example, a percent of 150 gives "150" followed by the Str_Percent resource text.
            // String.format here uses the default locale for the digits.
            return String.format("%d%s", magnificationSetting.getPercent() ,context.getString(R.string.Str_Percent));
        } else {
            return ActivityHelper.getLocalizedArrayItem(context, magnificationArrayId(), magnificationIndex((context), magnificationSetting.getMagnification()));
        }
    }

    /**
     * Takes the bare Magnification2, not the MagnificationSetting, so the custom percent plays no
     * part in finding the position.
     */
    public static int magnificationIndex(Context context, Magnification2 magnification) {
        return ActivityHelper.indexOfFirstMatch(context, magnification.getKey(), Magnification2.values().length, magnificationArrayId());
    }

    public static Magnification2 magnificationFromIndex(Context context, int index) {
        String key = ActivityHelper.getStringArrayItem(context, index, magnificationArrayId());
        return Magnification2.fromKey(key);
    }

    private static int magnificationArrayId() {
        return R.array.Copy_Magnification_DisplayData;
    }

    /**
     * The per-entry detail text is read only by magnificationItems, at the same positions as the
     * main magnification array.
     */
    private static int magnificationDetailArrayId() {
        return R.array.Copy_MagnificationDetail_DisplayData;
    }

    /**
     * Resolves image-mode text through the shared image-mode array.
     */
    public static String imageModeText(Context context, ImageMode2 imageMode) {
        return ActivityHelper.getLocalizedArrayItem(context, imageModeArrayId(), imageModeIndex((context), imageMode));
    }

    public static int imageModeIndex(Context context, ImageMode2 imageMode) {
        return ActivityHelper.indexOfFirstMatch(context, imageMode.getKey(), ImageMode2.values().length, imageModeArrayId());
    }

    public static ImageMode2 imageModeFromIndex(Context context, int index) {
        String key = ActivityHelper.getStringArrayItem(context, index, imageModeArrayId());
        return ImageMode2.fromKey(key);
    }

    private static int imageModeArrayId() {
        return R.array.Copy_ImageMode_DisplayData;
    }

    /**
     * Resolves head-position text through the shared head-position array.
     */
    public static String headPositionText(Context context, HeadPosition2 headPosition) {
        return ActivityHelper.getLocalizedArrayItem(context, headPositionArrayId(), headPositionIndex((context), headPosition));
    }

    public static int headPositionIndex(Context context, HeadPosition2 headPosition) {
        return ActivityHelper.indexOfFirstMatch(context, headPosition.getKey(), HeadPosition2.values().length, headPositionArrayId());
    }

    /**
     * The inverse of headPositionIndex, going through the raw key and HeadPosition2.fromKey.
     */
    public static HeadPosition2 headPositionFromIndex(Context context, int index) {
        String key = ActivityHelper.getStringArrayItem(context, index, headPositionArrayId());
        return HeadPosition2.fromKey(key);
    }

    private static int headPositionArrayId() {
        return R.array.Copy_HeadPosition_DisplayData;
    }

    /**
     * false maps to 0 and shows the None string, and true maps to 1 and shows the Do string.
     */
    public static String backgroundRemoveText(Context context, boolean enable) {
        return context.getString(booleanToInt(enable) == 0 ? R.string.BackgroundRemove_None : R.string.BackgroundRemove_Do);
    }

    /**
     * This array is read for its length and per-entry truth in backgroundRemoveItems, and for the
     * default position in loadCopySettings.
     */
    private static int backgroundRemoveArrayId() {
        return R.array.Copy_BackgroundRemove_DisplayData;
    }

    /**
     * The same mapping as backgroundRemoveText, but through booleanToIndex and the neg/pos
     * reversal strings.
     */
    public static String negPosReversalText(Context context, boolean enable) {
        return context.getString(booleanToIndex(enable) == 0 ? R.string.NegPosReversal_None : R.string.NegPosReversal_Do);
    }

    private static int negPosReversalArrayId() {
        return R.array.Copy_NegPosReversal_DisplayData;
    }

    /**
     * Parses every entry of the copies array into an int array of the same length. An empty array
     * gives an empty result.
     */
    public static int[] copiesValues(Context context) {
        int[] copies;
        String[] items = context.getResources().getStringArray(R.array.Copy_Copies_DisplayData);
        copies = new int[items.length];
        for (int i=0 ; i<items.length ; ++i) {
            try {
                // An entry that does not parse leaves its slot at Java's default of 0 and only
                // prints the stack trace, so one bad entry does not stop the rest.
                copies[i] = Integer.parseInt(items[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return copies;
    }

    /**
     * Overwrites every copy setting in printSettings2 with defaults taken from string resources.
     * The setters run in order, so an exception part way through leaves the earlier fields already
     * replaced.
     */
    public static void loadCopySettings(Context context, PrintSettings2 printSettings2) {
        // Integer.valueOf throws NumberFormatException if the default copy string is not a number;
        // because this is the first setter, nothing has been changed at that point.
        printSettings2.setCopyCount(Integer.valueOf(context.getString(R.string.Copy_Copies)));
        // The default for each enum setting is the position of its default string within the
        // setting's array, and FromIndex then converts that position back to an enum.
        printSettings2.setColorMode(colorModeFromIndex(context, ActivityHelper.indexOfStringArrayValue(context, colorModeArrayId(), colorModeStringId())));
        printSettings2.setScanSizeDirection(scanSizeFromIndex(context, ActivityHelper.indexOfStringArrayValue(context, scanSizeArrayId(), scanSizeStringId())));
        printSettings2.setPaperSize(paperSizeFromIndex(context, ActivityHelper.indexOfStringArrayValue(context, paperSizeArrayId(), paperSizeStringId())));

        // The magnification default is built from three resources: the mode by position, the
        // custom percent and the reduction flag.
        Magnification2 magnification = magnificationFromIndex(context, ActivityHelper.indexOfStringArrayValue(context, magnificationArrayId(), magnificationStringId()));
        int customScale = Integer.valueOf(context.getString(R.string.Copy_MagnificationCustom));
        // Only the text "true", in any letter case, gives true; any other value, such as "yes" or
        // "1", gives false.
        boolean unitFactor = "true".equalsIgnoreCase(context.getString(R.string.Copy_MagnificationReduction));
        printSettings2.setMagnification(new MagnificationSetting(magnification, customScale, unitFactor));

        printSettings2.setPlex(plexFromIndex(context, ActivityHelper.indexOfStringArrayValue(context, plexArrayId(), plexStringId())));
        printSettings2.setNup(nupFromIndex(context, ActivityHelper.indexOfStringArrayValue(context, nupArrayId(), nupStringId())));
        printSettings2.setFinishing(finishingFromIndex(context, ActivityHelper.indexOfStringArrayValue(context, finishingArrayId(), finishingStringId())));
        printSettings2.setImageMode(imageModeFromIndex(context, ActivityHelper.indexOfStringArrayValue(context, imageModeArrayId(), imageModeStringId())));
        printSettings2.setDarkness(darknessFromIndex(context, ActivityHelper.indexOfStringArrayValue(context, darknessArrayId(), darknessStringId())));
        printSettings2.setHeadPosition(headPositionFromIndex(context, ActivityHelper.indexOfStringArrayValue(context, headPositionArrayId(), headPositionStringId()) ));

        // The default's array position becomes the boolean, with position 0 giving false and any
        // other position giving true. The off entry must therefore sit first in the neg/pos
        // reversal array.
        printSettings2.setNegPosReversal(indexToBoolean(ActivityHelper.indexOfStringArrayValue(context, negPosReversalArrayId(), negPosReversalStringId())) );

        // The same position-to-boolean rule applies to background removal, this time through
        // intToBoolean.
        printSettings2.setBackgroundRemove(intToBoolean(ActivityHelper.indexOfStringArrayValue(context, backgroundRemoveArrayId(), backgroundRemoveStringId())) );
    }

    /**
     * true maps to 1 and false to 0; the Text methods compare the result against 0.
     */
    public static int booleanToInt(boolean value) {
        return (value) ? 1 : 0;
    }

    /**
     * Any nonzero value gives true, so both 2 and -1 map to true, and only 0 gives false.
     */
    public static boolean intToBoolean(int value) {
        return (value == 0) ? false : true;
    }

    /**
     * Gives the same mapping as booleanToInt.
     */
    public static int booleanToIndex(boolean value) {
        return (value) ? 1 : 0;
    }

    /**
     * Gives the same mapping as intToBoolean: any nonzero position is true.
     */
    public static boolean indexToBoolean(int value) {
        return (value == 0) ? false : true;
    }

    /**
     * These ids name the string resources that hold each setting's default value; loadCopySettings
     * looks each one up within its matching array.
     */
    private static int scanSizeStringId() {
        return R.string.Copy_ScanSzDir;
    }
    private static int paperSizeStringId() {
        return R.string.Copy_PaperSize;
    }
    private static int magnificationStringId() {
        return R.string.Copy_Magnification;
    }
    private static int plexStringId() {
        return R.string.Copy_Plex;
    }
    private static int nupStringId() {
        return R.string.Copy_Nup;
    }
    private static int colorModeStringId() {
        return R.string.Copy_ColorMode;
    }
    private static int darknessStringId() {
        return R.string.Copy_Darkness;
    }
    private static int finishingStringId() {
        return R.string.Copy_Finishing;
    }
    private static int imageModeStringId() {
        return R.string.Copy_ImageMode;
    }
    private static int headPositionStringId() {
        return R.string.Copy_HeadPosition;
    }
    private static int backgroundRemoveStringId() {
        return R.string.Copy_BackgroundRemove;
    }
    private static int negPosReversalStringId() {
        return R.string.Copy_NegPosReversal;
    }
}
