package app.copy;

import android.content.Context;
import android.content.res.TypedArray;

import com.elsadex.fb.printutility.pb.c.settings.ColorMode2;
import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.pb.c.settings.HeadPosition2;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.ImageModeSize;
import com.elsadex.fb.printutility.pb.c.settings.Resolution;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;
import com.elsadex.fb.printutility.settings.MediaSettings;
import app.store.ActivityHelper;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ScanToMbItems {
    /**
     * Maps a list position to a colour mode through the key stored at that position in the display
     * array. The other getX(context, i) methods follow the same pattern for their own arrays.
     */
    public static ColorMode2 getColorMode(Context context, int i) {
        return ColorMode2.fromKey(ActivityHelper.getStringArrayItem(context, i, colorModeArrayRes()));
    }

    /**
     * Searches the display array for the enum's key, checking at most values().length entries. The
     * display array and the enum must therefore hold the same keys. The get*Index methods below
     * work the same way.
     */
    public static int getColorModeIndex(Context context, ColorMode2 colorMode2) {
        return ActivityHelper.indexOfFirstMatch(context, colorMode2.getKey(), ColorMode2.values().length, R.array.ScanToMB_ColorMode_DisplayData);
    }

    private static int colorModeArrayRes() {
        return R.array.ScanToMB_ColorMode_DisplayData;
    }

    /**
     * Looks up the localized label at the key's index, so a key missing from the array gives
     * whatever the index lookup returns.
     */
    public static String getColorModeText(Context context, ColorMode2 colorMode2) {
        return ActivityHelper.getLocalizedArrayItem(context, colorModeArrayRes(), getColorModeIndex(context, colorMode2));
    }

    private static int backgroundRemoveLabelRes() {
        return R.string.ScanToMB_BackgroundRemove;
    }

    private static int blankImageSkipLabelRes() {
        return R.string.ScanToMB_BlankImageSkip;
    }

    private static int colorModeLabelRes() {
        return R.string.ScanToMB_ColorMode;
    }

    private static int duplexLabelRes() {
        return R.string.ScanToMB_DuplexDocumentFeed;
    }

    private static int headPositionLabelRes() {
        return R.string.ScanToMB_HeadPosition;
    }

    private static int imageModeLabelRes() {
        return R.string.ScanToMB_ImageMode;
    }

    private static int imageModeSizeLabelRes() {
        return R.string.ScanToMB_ImageModeSize;
    }

    private static int resolutionLabelRes() {
        return R.string.ScanToMB_Resolution;
    }

    private static int scanSizeLabelRes() {
        return R.string.ScanToMB_ScanSzDir;
    }

    public static DuplexDocumentFeed getDuplex(Context context, int i) {
        return DuplexDocumentFeed.fromKey(ActivityHelper.getStringArrayItem(context, i, duplexArrayRes()));
    }

    public static int getDuplexIndex(Context context, DuplexDocumentFeed duplexDocumentFeed) {
        return ActivityHelper.indexOfFirstMatch(context, duplexDocumentFeed.getKey(), DuplexDocumentFeed.values().length, R.array.ScanToMB_DuplexDocumentFeed_DisplayData);
    }

    private static int duplexArrayRes() {
        return R.array.ScanToMB_DuplexDocumentFeed_DisplayData;
    }

    public static String getDuplexText(Context context, DuplexDocumentFeed duplexDocumentFeed) {
        return ActivityHelper.getLocalizedArrayItem(context, duplexArrayRes(), getDuplexIndex(context, duplexDocumentFeed));
    }

    public static HeadPosition2 getHeadPosition(Context context, int i) {
        return HeadPosition2.fromKey(ActivityHelper.getStringArrayItem(context, i, headPositionArrayRes()));
    }

    public static int getHeadPositionIndex(Context context, HeadPosition2 headPosition2) {
        return ActivityHelper.indexOfFirstMatch(context, headPosition2.getKey(), HeadPosition2.values().length, R.array.ScanToMB_HeadPosition_DisplayData);
    }

    private static int headPositionArrayRes() {
        return R.array.ScanToMB_HeadPosition_DisplayData;
    }

    public static String getHeadPositionText(Context context, HeadPosition2 headPosition2) {
        return ActivityHelper.getLocalizedArrayItem(context, headPositionArrayRes(), getHeadPositionIndex(context, headPosition2));
    }

    public static ImageMode2 getImageMode(Context context, int i) {
        return ImageMode2.fromKey(ActivityHelper.getStringArrayItem(context, i, imageModeArrayRes()));
    }

    public static int getImageModeIndex(Context context, ImageMode2 imageMode2) {
        return ActivityHelper.indexOfFirstMatch(context, imageMode2.getKey(), ImageMode2.values().length, R.array.ScanToMB_ImageMode_DisplayData);
    }

    private static int imageModeArrayRes() {
        return R.array.ScanToMB_ImageMode_DisplayData;
    }

    public static ImageModeSize getImageModeSize(Context context, int i) {
        return ImageModeSize.fromKey(ActivityHelper.getStringArrayItem(context, i, imageModeSizeArrayRes()));
    }

    public static int getImageModeSizeIndex(Context context, ImageModeSize imageModeSize) {
        return ActivityHelper.indexOfFirstMatch(context, imageModeSize.getKey(), ImageModeSize.values().length, R.array.ScanToMB_ImageModeSize_DisplayData);
    }

    /**
     * A summary row has no list of choices. Its value is the on/off text for the flag.
     */
    private static HashMap<String, Object> backgroundRemoveItem(Context context, boolean z) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("itemImage", R.drawable.icon_backgroundelimination);
        hashMap.put("itemTitle", context.getString(R.string.Background_Remove));
        hashMap.put("itemValue", getBackgroundRemoveText(context, z));
        return hashMap;
    }

    private static int imageModeSizeArrayRes() {
        return R.array.ScanToMB_ImageModeSize_DisplayData;
    }

    private static HashMap<String, Object> blankImageSkipItem(Context context, boolean z) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("itemImage", R.drawable.icon_blankimageskip);
        hashMap.put("itemTitle", context.getString(R.string.BlankImage_Remove));
        hashMap.put("itemValue", getBlankImageSkipText(context, z));
        return hashMap;
    }

    public static String getImageModeSizeText(Context context, ImageModeSize imageModeSize) {
        return ActivityHelper.getLocalizedArrayItem(context, imageModeSizeArrayRes(), getImageModeSizeIndex(context, imageModeSize));
    }

    private static HashMap<String, Object> colorModeItem(Context context, ColorMode2 colorMode2) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("itemImage", R.drawable.icon_colormode);
        hashMap.put("itemTitle", context.getString(R.string.ScanColorMode));
        hashMap.put("itemValue", getColorModeText(context, colorMode2));
        return hashMap;
    }

    public static String getImageModeText(Context context, ImageMode2 imageMode2) {
        return ActivityHelper.getLocalizedArrayItem(context, imageModeArrayRes(), getImageModeIndex(context, imageMode2));
    }

    private static HashMap<String, Object> duplexItem(Context context, DuplexDocumentFeed duplexDocumentFeed) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("itemImage", R.drawable.icon_duplex);
        hashMap.put("itemTitle", context.getString(R.string.Str_DuplexDocumentFeed_Title));
        hashMap.put("itemValue", getDuplexText(context, duplexDocumentFeed));
        return hashMap;
    }

    public static Resolution getResolution(Context context, int i) {
        return Resolution.fromKey(ActivityHelper.getStringArrayItem(context, i, resolutionArrayRes()));
    }

    private static HashMap<String, Object> headPositionItem(Context context, HeadPosition2 headPosition2) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("itemImage", R.drawable.icon_headposition);
        hashMap.put("itemTitle", context.getString(R.string.HeadPosition));
        hashMap.put("itemValue", getHeadPositionText(context, headPosition2));
        return hashMap;
    }

    public static int getResolutionIndex(Context context, Resolution resolution) {
        return ActivityHelper.indexOfFirstMatch(context, resolution.getKey(), Resolution.values().length, R.array.ScanToMB_Resolution_DisplayData);
    }

    private static HashMap<String, Object> imageModeItem(Context context, ImageMode2 imageMode2) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("itemImage", R.drawable.icon_imagemode);
        hashMap.put("itemTitle", context.getString(R.string.ImageMode));
        hashMap.put("itemValue", getImageModeText(context, imageMode2));
        return hashMap;
    }

    private static int resolutionArrayRes() {
        return R.array.ScanToMB_Resolution_DisplayData;
    }

    private static HashMap<String, Object> imageSizeItem(Context context, ImageModeSize imageModeSize) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("itemImage", R.drawable.icon_filesize);
        hashMap.put("itemTitle", context.getString(R.string.ImageModeSize));
        hashMap.put("itemValue", getImageModeSizeText(context, imageModeSize));
        return hashMap;
    }

    public static String getResolutionText(Context context, Resolution resolution) {
        return ActivityHelper.getLocalizedArrayItem(context, resolutionArrayRes(), getResolutionIndex(context, resolution));
    }

    private static HashMap<String, Object> resolutionItem(Context context, Resolution resolution) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("itemImage", R.drawable.icon_resolution);
        hashMap.put("itemTitle", context.getString(R.string.Str_Resolution_Title));
        hashMap.put("itemValue", getResolutionText(context, resolution));
        return hashMap;
    }

    public static ScanSizeDirection getScanSizeDir(Context context, int i) {
        return ScanSizeDirection.fromKey(ActivityHelper.getStringArrayItem(context, i, copyScanSizeArrayRes()));
    }

    private static HashMap<String, Object> scanSizeItem(Context context, ScanSizeDirection scanSizeDirection) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("itemImage", R.drawable.icon_imagesize);
        hashMap.put("itemTitle", context.getString(R.string.ScanSzDir_Title));
        hashMap.put("itemValue", getScanSizeDirText(context, scanSizeDirection));
        return hashMap;
    }

    public static int getScanSizeDirIndex(Context context, ScanSizeDirection scanSizeDirection) {
        return ActivityHelper.indexOfFirstMatch(context, scanSizeDirection.getKey(), ScanSizeDirection.values().length, R.array.ScanToMB_ScanSzDir_DisplayData);
    }

    /**
     * Builds one title row per entry in the background-remove array. Each entry's truth value
     * picks the "do" or "none" string, so the row order follows the array and not a fixed on/off
     * order.
     */
    public static ArrayList<HashMap<String, Object>> backgroundRemoveList(Context context) {
        int backgroundRemoveArrayRes = backgroundRemoveArrayRes();
        // The TypedArray is read only for its length. It is recycled straight away, and later
        // reads go through ActivityHelper with the array id.
        TypedArray typedArray = context.getResources().obtainTypedArray(backgroundRemoveArrayRes);
        int length = typedArray.length();
        typedArray.recycle();
        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("itemTitle", context.getString(ActivityHelper.isTrueArrayItem(context, backgroundRemoveArrayRes(), i) ? R.string.BackgroundRemove_Do : R.string.BackgroundRemove_None));
            arrayList.add(hashMap);
        }
        return arrayList;
    }

    private static int copyScanSizeArrayRes() {
        return R.array.Copy_ScanSzDir_DisplayData;
    }

    /**
     * Same as backgroundRemoveList, but it uses the blank-image-skip array and strings.
     */
    public static ArrayList<HashMap<String, Object>> blankImageSkipList(Context context) {
        int blankImageSkipArrayRes = blankImageSkipArrayRes();
        TypedArray typedArray = context.getResources().obtainTypedArray(blankImageSkipArrayRes);
        int length = typedArray.length();
        typedArray.recycle();
        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("itemTitle", context.getString(ActivityHelper.isTrueArrayItem(context, blankImageSkipArrayRes(), i) ? R.string.BlankImageSkip_Do : R.string.BlankImageSkip_None));
            arrayList.add(hashMap);
        }
        return arrayList;
    }

    public static String getScanSizeDirText(Context context, ScanSizeDirection scanSizeDirection) {
        return ActivityHelper.getLocalizedArrayItem(context, copyScanSizeArrayRes(), getScanSizeDirIndex(context, scanSizeDirection));
    }

    public static ArrayList<HashMap<String, Object>> colorModeList(Context context) {
        return ActivityHelper.getItemTitleList(context, colorModeArrayRes());
    }

    /**
     * Builds the nine summary rows in a fixed display order. Each row holds "itemImage",
     * "itemTitle" and "itemValue". The settings are stored in MediaSettings fields whose names do
     * not match their scan meaning: paper type holds the colour mode, layout the scan size, source
     * the duplex feed, finishing the resolution, orientation the image mode, quality the head
     * position, collate the blank-image skip and borderless the background removal.
     */
    public static ArrayList<HashMap<String, Object>> buildSettingItems(Context context, MediaSettings mediaSettings) {
        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
        arrayList.add(colorModeItem(context, mediaSettings.getColorMode()));
        arrayList.add(scanSizeItem(context, mediaSettings.getScanSize()));
        arrayList.add(duplexItem(context, mediaSettings.getDuplexDocumentFeed()));
        arrayList.add(resolutionItem(context, mediaSettings.getResolution()));
        arrayList.add(imageSizeItem(context, mediaSettings.getImageModeSize()));
        arrayList.add(imageModeItem(context, mediaSettings.getImageMode()));
        arrayList.add(headPositionItem(context, mediaSettings.getHeadPosition()));
        arrayList.add(blankImageSkipItem(context, mediaSettings.getBlankImageSkip()));
        arrayList.add(backgroundRemoveItem(context, mediaSettings.getBackgroundRemove()));
        return arrayList;
    }

    public static ArrayList<HashMap<String, Object>> duplexList(Context context) {
        return ActivityHelper.getItemTitleList(context, duplexArrayRes());
    }

    /**
     * Resets the settings to the defaults named by the label strings. For each option, the index
     * of the label's value in its display array picks the enum key at that index. Name2 and label
     * are cleared to empty strings first. The field pairing here must match the one in
     * buildSettingItems, or the summary shows the wrong setting.
     */
    public static void applySettings(Context context, MediaSettings mediaSettings) {
        mediaSettings.setMBNumber("");
        mediaSettings.setMBPwd("");
        mediaSettings.setColorMode(getColorMode(context, ActivityHelper.indexOfStringArrayValue(context, colorModeArrayRes(), colorModeLabelRes())));
        mediaSettings.setDuplex(getDuplex(context, ActivityHelper.indexOfStringArrayValue(context, duplexArrayRes(), duplexLabelRes())));
        // Scan size uses the Copy_ScanSzDir array for reading the key and for its text. Its index
        // lookup in getScanSizeDirIndex goes through ScanToMB_ScanSzDir, so the two arrays must
        // list the keys in the same order.
        mediaSettings.setScanSize(getScanSizeDir(context, ActivityHelper.indexOfStringArrayValue(context, copyScanSizeArrayRes(), scanSizeLabelRes())));
        mediaSettings.setResolution(getResolution(context, ActivityHelper.indexOfStringArrayValue(context, resolutionArrayRes(), resolutionLabelRes())));
        mediaSettings.setImageModeSize(getImageModeSize(context, ActivityHelper.indexOfStringArrayValue(context, imageModeSizeArrayRes(), imageModeSizeLabelRes())));
        mediaSettings.setImageMode(getImageMode(context, ActivityHelper.indexOfStringArrayValue(context, imageModeArrayRes(), imageModeLabelRes())));
        mediaSettings.setHeadPosition(getHeadPosition(context, ActivityHelper.indexOfStringArrayValue(context, headPositionArrayRes(), headPositionLabelRes())));
        // The two toggles store only whether the matched index is non-zero. Index 0 means off, and
        // any other index means on.
        mediaSettings.setBlankImageSkip(isNonZeroFlag(ActivityHelper.indexOfStringArrayValue(context, blankImageSkipArrayRes(), blankImageSkipLabelRes())));
        mediaSettings.setBackgroundRemove(isNonZeroInt(ActivityHelper.indexOfStringArrayValue(context, backgroundRemoveArrayRes(), backgroundRemoveLabelRes())));
    }

    public static ArrayList<HashMap<String, Object>> headPositionList(Context context) {
        return ActivityHelper.getItemTitleList(context, headPositionArrayRes());
    }

    public static ArrayList<HashMap<String, Object>> imageModeList(Context context) {
        return ActivityHelper.getItemTitleList(context, imageModeArrayRes());
    }

    public static ArrayList<HashMap<String, Object>> imageModeSizeList(Context context) {
        return ActivityHelper.getItemTitleList(context, imageModeSizeArrayRes());
    }

    public static ArrayList<HashMap<String, Object>> resolutionList(Context context) {
        return ActivityHelper.getItemTitleList(context, resolutionArrayRes());
    }

    public static ArrayList<HashMap<String, Object>> scanSizeDirList(Context context) {
        return ActivityHelper.getItemTitleList(context, copyScanSizeArrayRes());
    }

	/**
	 * isNonZeroInt/booleanToInt and isNonZeroFlag/booleanToFlag are identical pairs. A round trip
	 * returns the original boolean: true gives 1 gives true.
	 */
	public static boolean isNonZeroInt(int n_val) { return (n_val != 0); }
	public static int booleanToInt(boolean b_value) { return (b_value) ? 1 : 0; }

    private static int backgroundRemoveArrayRes() {
        return R.array.ScanToMB_BackgroundRemove_DisplayData;
    }

    /**
     * The boolean goes through an int round trip and back unchanged, so true gives the "do" text
     * and false gives "none".
     */
    public static String getBackgroundRemoveText(Context context, boolean z) {
        return context.getString(isNonZeroInt(booleanToInt(z)) ? R.string.BackgroundRemove_Do : R.string.BackgroundRemove_None);
    }

	public static boolean isNonZeroFlag(int n_val) { return (n_val != 0); }
	public static int booleanToFlag(boolean b_value) { return (b_value) ? 1 : 0; }

    private static int blankImageSkipArrayRes() {
        return R.array.ScanToMB_BlankImageSkip_DisplayData;
    }

    public static String getBlankImageSkipText(Context context, boolean z) {
        return context.getString(isNonZeroFlag(booleanToFlag(z)) ? R.string.BlankImageSkip_Do : R.string.BlankImageSkip_None);
    }
}
