/*
 * Produces the localized row maps for the scan-to-email settings held in a LayoutSettings, the
 * entry lists for choosing each setting, and the starting values loaded from resources. Eight
 * settings are enums and follow one path: enum key, then its index in a display string array, then
 * the localized text. Loading an enum runs the reverse: a string resource, its index, the array
 * entry, then fromKey. The other two settings, blank image skip and background remove, are
 * booleans. Their text comes from a Do or None string, and their entry lists test each array
 * position with ActivityHelper.isTrueArrayItem. Only buildScanToEmailItems and
 * loadScanToEmailSettings take the settings object.
 */
package app.copy;

import android.content.Context;
import android.content.res.TypedArray;

import app.store.ActivityHelper;
import com.elsadex.fb.printutility.pb.c.settings.ColorMode2;
import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.pb.c.settings.FileFormat;
import com.elsadex.fb.printutility.pb.c.settings.HeadPosition2;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.ImageModeSize;
import com.elsadex.fb.printutility.pb.c.settings.Resolution;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;
import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static helpers and no fields, so nothing is cached between calls.
 */
public class ScanToEmailSettingsItems {
    /**
     * Display array for background remove. The text shown for this setting comes from the
     * BackgroundRemove_Do and BackgroundRemove_None strings, not from this array's items.
     */
    private static int getBackgroundRemoveArrayId() {
        return R.array.ScanToEmail_BackgroundRemove_DisplayData;
    }

    private static int getBackgroundRemoveStringId() {
        return R.string.ScanToEmail_BackgroundRemove;
    }

    /**
     * Blank image skip works like background remove: its array is tested per position, and its
     * text comes from the BlankImageSkip Do and None strings.
     */
    private static int getBlankImageSkipArrayId() {
        return R.array.ScanToEmail_BlankImageSkip_DisplayData;
    }

    private static int getBlankImageSkipStringId() {
        return R.string.ScanToEmail_BlankImageSkip;
    }

    private static int getColorModeArrayId() {
        return R.array.ScanToEmail_ColorMode_DisplayData;
    }

    private static int getColorModeStringId() {
        return R.string.ScanToEmail_ColorMode;
    }

    private static int getDuplexArrayId() {
        return R.array.ScanToEmail_DuplexDocumentFeed_DisplayData;
    }

    private static int getDuplexStringId() {
        return R.string.ScanToEmail_DuplexDocumentFeed;
    }

    private static int getFileFormatArrayId() {
        return R.array.ScanToEmail_FileFormat_DisplayData;
    }

    private static int getFileFormatStringId() {
        return R.string.ScanToEmail_FileFormat;
    }

    private static int getHeadPositionArrayId() {
        return R.array.ScanToEmail_HeadPosition_DisplayData;
    }

    private static int getHeadPositionStringId() {
        return R.string.ScanToEmail_HeadPosition;
    }

    private static int getImageModeArrayId() {
        return R.array.ScanToEmail_ImageMode_DisplayData;
    }

    private static int getImageModeStringId() {
        return R.string.ScanToEmail_ImageMode;
    }

    private static int getImageModeSizeArrayId() {
        return R.array.ScanToEmail_ImageModeSize_DisplayData;
    }

    private static int getImageModeSizeStringId() {
        return R.string.ScanToEmail_ImageModeSize;
    }

    /**
     * Resolution, like the other enum settings, pairs one display array with one string resource
     * that loadScanToEmailSettings searches for in it.
     */
    private static int getResolutionArrayId() {
        return R.array.ScanToEmail_Resolution_DisplayData;
    }

    private static int getResolutionStringId() {
        return R.string.ScanToEmail_Resolution;
    }

    private static int getScanSizeArrayId() {
        return R.array.ScanToEmail_ScanSzDir_DisplayData;
    }

    private static int getScanSizeStringId() {
        return R.string.ScanToEmail_ScanSzDir;
    }

    /**
     * Maps zero to false and any other int to true; for example 2 gives true. It is paired with
     * toIntFlag for blank image skip, while background remove uses the matching toBoolean and
     * toInt pair.
     */
    public static boolean toBooleanFlag(int value) {
        return value != 0;
    }

    /**
     * Encodes true as 1 and false as 0, so toBooleanFlag(toIntFlag(x)) gives back x.
     */
    public static int toIntFlag(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Boolean rows carry the same itemImage, itemTitle and itemValue keys as the enum rows, so all
     * ten rows from buildScanToEmailItems have one shape.
     */
    private static HashMap<String, Object> buildBackgroundRemoveItem(Context context, boolean enabled) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_backgroundelimination));
        item.put("itemTitle", context.getString(R.string.Background_Remove));
        item.put("itemValue", getBackgroundRemoveText(context, enabled));
        return item;
    }

    private static HashMap<String, Object> buildBlankImageSkipItem(Context context, boolean skip) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_blankimageskip));
        item.put("itemTitle", context.getString(R.string.BlankImage_Remove));
        item.put("itemValue", getBlankImageSkipText(context, skip));
        return item;
    }

    /**
     * itemImage is a drawable id boxed as Integer, and itemValue is the localized text from
     * getColorModeText.
     */
    private static HashMap<String, Object> buildColorModeItem(Context context, ColorMode2 mode) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_colormode));
        item.put("itemTitle", context.getString(R.string.ScanColorMode));
        item.put("itemValue", getColorModeText(context, mode));
        return item;
    }

    private static HashMap<String, Object> buildDuplexItem(Context context, DuplexDocumentFeed duplex) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_duplex));
        item.put("itemTitle", context.getString(R.string.Str_DuplexDocumentFeed_Title));
        item.put("itemValue", getDuplexText(context, duplex));
        return item;
    }

    private static HashMap<String, Object> buildFileFormatItem(Context context, FileFormat format) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_fileformat));
        item.put("itemTitle", context.getString(R.string.Str_FileFormat_Title));
        item.put("itemValue", getFileFormatText(context, format));
        return item;
    }

    private static HashMap<String, Object> buildHeadPositionItem(Context context, HeadPosition2 headPosition) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_headposition));
        item.put("itemTitle", context.getString(R.string.HeadPosition));
        item.put("itemValue", getHeadPositionText(context, headPosition));
        return item;
    }

    private static HashMap<String, Object> buildImageModeItem(Context context, ImageMode2 mode) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_imagemode));
        item.put("itemTitle", context.getString(R.string.ImageMode));
        item.put("itemValue", getImageModeText(context, mode));
        return item;
    }

    private static HashMap<String, Object> buildImageModeSizeItem(Context context, ImageModeSize size) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_filesize));
        item.put("itemTitle", context.getString(R.string.ImageModeSize));
        item.put("itemValue", getImageModeSizeText(context, size));
        return item;
    }

    private static HashMap<String, Object> buildResolutionItem(Context context, Resolution resolution) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_resolution));
        item.put("itemTitle", context.getString(R.string.Str_Resolution_Title));
        item.put("itemValue", getResolutionText(context, resolution));
        return item;
    }

    private static HashMap<String, Object> buildScanSizeItem(Context context, ScanSizeDirection scanSize) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_imagesize));
        item.put("itemTitle", context.getString(R.string.ScanSzDir_Title));
        item.put("itemValue", getScanSizeText(context, scanSize));
        return item;
    }

    /**
     * Builds ten rows in this order: file format, color mode, scan size, duplex feed, resolution,
     * image mode size, image mode, head position, blank image skip, background remove. Each of the
     * eight enum values reaches a getKey call in its index lookup, so a null enum value throws
     * there.
     */
    public static ArrayList<HashMap<String, Object>> buildScanToEmailItems(Context context, LayoutSettings settings) {
        ArrayList<HashMap<String, Object>> result = new ArrayList<>();
        result.add(buildFileFormatItem(context, settings.getFileFormat()));
        result.add(buildColorModeItem(context, settings.getColorMode()));
        result.add(buildScanSizeItem(context, settings.getScanSize()));
        result.add(buildDuplexItem(context, settings.getDuplexDocumentFeed()));
        result.add(buildResolutionItem(context, settings.getResolution()));
        result.add(buildImageModeSizeItem(context, settings.getImageModeSize()));
        result.add(buildImageModeItem(context, settings.getImageMode()));
        result.add(buildHeadPositionItem(context, settings.getHeadPosition()));
        result.add(buildBlankImageSkipItem(context, settings.getBlankImageSkip()));
        result.add(buildBackgroundRemoveItem(context, settings.getBackgroundRemove()));
        return result;
    }

    /**
     * Builds one map per position of the background remove array. Each map holds only itemTitle,
     * unlike the rows from buildScanToEmailItems, which also carry itemImage and itemValue. For
     * position i, isTrueArrayItem decides between the Do and None titles, so a two-entry array
     * yields two maps.
     */
    public static ArrayList<HashMap<String, Object>> getBackgroundRemoveEntries(Context context) {
        int backgroundRemoveArrayId = getBackgroundRemoveArrayId();
        // The TypedArray is opened only to learn the entry count. Its length is read before
        // recycle, because a recycled TypedArray must not be used again.
        TypedArray backgroundRemoveArray = context.getResources().obtainTypedArray(backgroundRemoveArrayId);
        int backgroundRemoveArrayLength = backgroundRemoveArray.length();
        backgroundRemoveArray.recycle();
        ArrayList<HashMap<String, Object>> backgroundItems = new ArrayList<>();
        // An empty array gives an empty list, because the loop body never runs.
        for (int i = 0; i < backgroundRemoveArrayLength; i++) {
            HashMap<String, Object> item = new HashMap<>();
            // isTrueArrayItem is asked about the same array id that gave the count, so i stays
            // within that array's length.
            boolean isTrueArrayItem = ActivityHelper.isTrueArrayItem(context, getBackgroundRemoveArrayId(), i);


            item.put("itemTitle", context.getString(isTrueArrayItem ? R.string.BackgroundRemove_Do : R.string.BackgroundRemove_None));
            backgroundItems.add(item);
        }
        return backgroundItems;
    }

    /**
     * Same mapping as toBooleanFlag. loadScanToEmailSettings feeds it an array position, so
     * position 0 gives false and position 1 gives true.
     */
    public static boolean toBoolean(int value) {
        return value != 0;
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Same steps as getBackgroundRemoveEntries, with the blank image skip array and its Do and
     * None titles. The TypedArray is likewise read for its length and recycled before the loop.
     */
    public static ArrayList<HashMap<String, Object>> getBlankImageSkipEntries(Context context) {
        int blankImageSkipArrayId = getBlankImageSkipArrayId();
        TypedArray blankImageSkipArray = context.getResources().obtainTypedArray(blankImageSkipArrayId);
        int blankImageSkipArrayLength = blankImageSkipArray.length();
        blankImageSkipArray.recycle();
        ArrayList<HashMap<String, Object>> blankImageSkipItems = new ArrayList<>();
        for (int i = 0; i < blankImageSkipArrayLength; i++) {
            HashMap<String, Object> item = new HashMap<>();
            boolean isTrueArrayItem = ActivityHelper.isTrueArrayItem(context, getBlankImageSkipArrayId(), i);


            item.put("itemTitle", context.getString(isTrueArrayItem ? R.string.BlankImageSkip_Do : R.string.BlankImageSkip_None));
            blankImageSkipItems.add(item);
        }
        return blankImageSkipItems;
    }

    /**
     * toBoolean(toInt(enabled)) returns enabled unchanged: true becomes 1 and then true, and false
     * becomes 0 and then false. So true shows BackgroundRemove_Do and false shows
     * BackgroundRemove_None.
     */
    public static String getBackgroundRemoveText(Context context, boolean enabled) {
        return context.getString(toBoolean(toInt(enabled)) ? R.string.BackgroundRemove_Do : R.string.BackgroundRemove_None);
    }

    /**
     * Same round trip through the Flag pair. True becomes 1, then true, and picks
     * BlankImageSkip_Do; false picks BlankImageSkip_None.
     */
    public static String getBlankImageSkipText(Context context, boolean skip) {
        return context.getString(toBooleanFlag(toIntFlag(skip)) ? R.string.BlankImageSkip_Do : R.string.BlankImageSkip_None);
    }

    /**
     * Entry list for color mode, built from the same array id that getColorModeIndex searches and
     * readColorMode reads.
     */
    public static ArrayList<HashMap<String, Object>> getColorModeEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getColorModeArrayId());
    }

    /**
     * Passes the color mode's key, the number of ColorMode2 constants and the color mode array id
     * to indexOfFirstMatch. getColorModeText reads the array at the position this returns.
     */
    public static int getColorModeIndex(Context context, ColorMode2 colorMode) {
        return ActivityHelper.indexOfFirstMatch(context, colorMode.getKey(), ColorMode2.values().length, getColorModeArrayId());
    }

    /**
     * Localized text of a color mode: the item of the color mode array at the position
     * getColorModeIndex returns.
     */
    public static String getColorModeText(Context context, ColorMode2 colorMode) {
        return ActivityHelper.getLocalizedArrayItem(context, getColorModeArrayId(), getColorModeIndex(context, colorMode));
    }

    public static ArrayList<HashMap<String, Object>> getDuplexEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getDuplexArrayId());
    }

    /**
     * Same lookup as getColorModeIndex, over the scan-to-email duplex array and the count of
     * DuplexDocumentFeed constants.
     */
    public static int getDuplexIndex(Context context, DuplexDocumentFeed duplex) {
        return ActivityHelper.indexOfFirstMatch(context, duplex.getKey(), DuplexDocumentFeed.values().length, getDuplexArrayId());
    }

    public static String getDuplexText(Context context, DuplexDocumentFeed duplex) {
        return ActivityHelper.getLocalizedArrayItem(context, getDuplexArrayId(), getDuplexIndex(context, duplex));
    }

    public static ArrayList<HashMap<String, Object>> getFileFormatEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getFileFormatArrayId());
    }

    /**
     * Same lookup, with FileFormat's key and constant count and the file format array.
     */
    public static int getFileFormatIndex(Context context, FileFormat format) {
        return ActivityHelper.indexOfFirstMatch(context, format.getKey(), FileFormat.values().length, getFileFormatArrayId());
    }

    public static String getFileFormatText(Context context, FileFormat format) {
        return ActivityHelper.getLocalizedArrayItem(context, getFileFormatArrayId(), getFileFormatIndex(context, format));
    }

    public static ArrayList<HashMap<String, Object>> getHeadPositionEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getHeadPositionArrayId());
    }

    /**
     * Same lookup, with HeadPosition2's key and constant count and the head position array.
     */
    public static int getHeadPositionIndex(Context context, HeadPosition2 headPosition) {
        return ActivityHelper.indexOfFirstMatch(context, headPosition.getKey(), HeadPosition2.values().length, getHeadPositionArrayId());
    }

    public static String getHeadPositionText(Context context, HeadPosition2 headPosition) {
        return ActivityHelper.getLocalizedArrayItem(context, getHeadPositionArrayId(), getHeadPositionIndex(context, headPosition));
    }

    public static ArrayList<HashMap<String, Object>> getImageModeEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getImageModeArrayId());
    }

    /**
     * Same lookup, with ImageMode2's key and constant count and the image mode array.
     */
    public static int getImageModeIndex(Context context, ImageMode2 imageMode) {
        return ActivityHelper.indexOfFirstMatch(context, imageMode.getKey(), ImageMode2.values().length, getImageModeArrayId());
    }

    public static String getImageModeText(Context context, ImageMode2 imageMode) {
        return ActivityHelper.getLocalizedArrayItem(context, getImageModeArrayId(), getImageModeIndex(context, imageMode));
    }

    public static ArrayList<HashMap<String, Object>> getImageModeSizeEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getImageModeSizeArrayId());
    }

    /**
     * Same lookup, with ImageModeSize's key and constant count and the image mode size array.
     */
    public static int getImageModeSizeIndex(Context context, ImageModeSize imageModeSize) {
        return ActivityHelper.indexOfFirstMatch(context, imageModeSize.getKey(), ImageModeSize.values().length, getImageModeSizeArrayId());
    }

    public static String getImageModeSizeText(Context context, ImageModeSize imageModeSize) {
        return ActivityHelper.getLocalizedArrayItem(context, getImageModeSizeArrayId(), getImageModeSizeIndex(context, imageModeSize));
    }

    public static ArrayList<HashMap<String, Object>> getResolutionEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getResolutionArrayId());
    }

    /**
     * Same lookup, with Resolution's key and constant count and the resolution array.
     */
    public static int getResolutionIndex(Context context, Resolution resolution) {
        return ActivityHelper.indexOfFirstMatch(context, resolution.getKey(), Resolution.values().length, getResolutionArrayId());
    }

    public static String getResolutionText(Context context, Resolution resolution) {
        return ActivityHelper.getLocalizedArrayItem(context, getResolutionArrayId(), getResolutionIndex(context, resolution));
    }

    public static ArrayList<HashMap<String, Object>> getScanSizeEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getScanSizeArrayId());
    }

    /**
     * Same lookup, with ScanSizeDirection's key and constant count and the scan size array
     * returned by getScanSizeArrayId.
     */
    public static int getScanSizeIndex(Context context, ScanSizeDirection scanSize) {
        return ActivityHelper.indexOfFirstMatch(context, scanSize.getKey(), ScanSizeDirection.values().length, getScanSizeArrayId());
    }

    /**
     * Reads the text from the same scan size array that getScanSizeIndex searched, so the position
     * refers to that array's entry.
     */
    public static String getScanSizeText(Context context, ScanSizeDirection scanSize) {
        return ActivityHelper.getLocalizedArrayItem(context, getScanSizeArrayId(), getScanSizeIndex(context, scanSize));
    }

    /**
     * Clears the mail destination to an empty string, then gives each of the ten settings shown by
     * buildScanToEmailItems a starting value from resources.
     */
    public static void loadScanToEmailSettings(Context context, LayoutSettings target) {
        target.setMailTo("");
        // Each setting is stored through the setter named for it, and buildScanToEmailItems reads
        // it back through the getter of the same name.
        target.setColorMode(readColorMode(context, ActivityHelper.indexOfStringArrayValue(context, getColorModeArrayId(), getColorModeStringId())));
        // For each enum setting, indexOfStringArrayValue finds where that setting's string
        // resource sits in its display array. The matching read method then converts the entry at
        // that position with fromKey. Both sides use one array id, so the index refers to the same
        // entry.
        target.setFileFormat(readFileFormat(context, ActivityHelper.indexOfStringArrayValue(context, getFileFormatArrayId(), getFileFormatStringId())));
        target.setScanSize(readScanSize(context, ActivityHelper.indexOfStringArrayValue(context, getScanSizeArrayId(), getScanSizeStringId())));
        target.setHeadPosition(readHeadPosition(context, ActivityHelper.indexOfStringArrayValue(context, getHeadPositionArrayId(), getHeadPositionStringId())));
        target.setDuplex(readDuplex(context, ActivityHelper.indexOfStringArrayValue(context, getDuplexArrayId(), getDuplexStringId())));
        target.setImageMode(readImageMode(context, ActivityHelper.indexOfStringArrayValue(context, getImageModeArrayId(), getImageModeStringId())));
        target.setResolution(readResolution(context, ActivityHelper.indexOfStringArrayValue(context, getResolutionArrayId(), getResolutionStringId())));
        target.setImageModeSize(readImageModeSize(context, ActivityHelper.indexOfStringArrayValue(context, getImageModeSizeArrayId(), getImageModeSizeStringId())));
        // The two boolean settings skip the read step. The position found in the array becomes the
        // flag through toBooleanFlag or toBoolean, so position 0 gives false and any other
        // position gives true.
        target.setBlankImageSkip(toBooleanFlag(ActivityHelper.indexOfStringArrayValue(context, getBlankImageSkipArrayId(), getBlankImageSkipStringId())));
        target.setBackgroundRemove(toBoolean(ActivityHelper.indexOfStringArrayValue(context, getBackgroundRemoveArrayId(), getBackgroundRemoveStringId())));
    }

    /**
     * Goes the opposite way to getColorModeIndex: the raw array item at index is handed to
     * ColorMode2.fromKey.
     */
    public static ColorMode2 readColorMode(Context context, int index) {
        return ColorMode2.fromKey(ActivityHelper.getStringArrayItem(context, index, getColorModeArrayId()));
    }

    /**
     * Reads the duplex array that loadScanToEmailSettings searches. The index given must come from
     * that same array.
     */
    public static DuplexDocumentFeed readDuplex(Context context, int index) {
        return DuplexDocumentFeed.fromKey(ActivityHelper.getStringArrayItem(context, index, getDuplexArrayId()));
    }

    public static FileFormat readFileFormat(Context context, int index) {
        return FileFormat.fromKey(ActivityHelper.getStringArrayItem(context, index, getFileFormatArrayId()));
    }

    public static HeadPosition2 readHeadPosition(Context context, int index) {
        return HeadPosition2.fromKey(ActivityHelper.getStringArrayItem(context, index, getHeadPositionArrayId()));
    }

    public static ImageMode2 readImageMode(Context context, int index) {
        return ImageMode2.fromKey(ActivityHelper.getStringArrayItem(context, index, getImageModeArrayId()));
    }

    /**
     * Converts a position in the image mode size array through ImageModeSize.fromKey.
     */
    public static ImageModeSize readImageModeSize(Context context, int index) {
        return ImageModeSize.fromKey(ActivityHelper.getStringArrayItem(context, index, getImageModeSizeArrayId()));
    }

    public static Resolution readResolution(Context context, int index) {
        return Resolution.fromKey(ActivityHelper.getStringArrayItem(context, index, getResolutionArrayId()));
    }

    /**
     * Converts a position in the scan size array through ScanSizeDirection.fromKey. The array is
     * the one getScanSizeIndex and getScanSizeText use.
     */
    public static ScanSizeDirection readScanSize(Context context, int index) {
        return ScanSizeDirection.fromKey(ActivityHelper.getStringArrayItem(context, index, getScanSizeArrayId()));
    }
}
