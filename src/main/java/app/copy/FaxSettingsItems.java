/*
 * Turns the fax settings held in an OutputSettings into localized row maps, and gives that object
 * its starting values from Android resources. Each setting is tied to one string-array resource of
 * display data and, for loading, one string resource. Showing a value goes from the enum's key to
 * an index found by ActivityHelper.indexOfFirstMatch, then to the localized array item at that
 * index. buildFaxSettingItems runs that path once per setting. Loading goes the other way: a
 * string resource's value, its index in the array, the raw array entry at that index, then the
 * enum's fromKey.
 */
package app.copy;

import android.content.Context;

import app.store.ActivityHelper;
import com.elsadex.fb.printutility.pb.c.settings.Darkness2;
import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.pb.c.settings.FaxImageMode;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;
import com.elsadex.fb.printutility.settings.OutputSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The class has no fields, so every result comes from the Context passed in and the resource ids
 * below.
 */
public class FaxSettingsItems {
    /**
     * Display array for the general image mode setting. It is a separate array from the one
     * getFaxImageModeArrayId returns, and the two settings must not share ids.
     */
    private static int getImageModeArrayId() {
        return R.array.Fax_ImageMode_DisplayData;
    }

    private static int getCopyScanSizeArrayId() {
        return R.array.Copy_ScanSzDir_DisplayData;
    }

    private static int getDarknessArrayId() {
        return R.array.Fax_Darkness_DisplayData;
    }

    /**
     * The StringId getters give string resources whose values loadFaxSettings searches for inside
     * the matching display array, to choose each setting's starting entry.
     */
    private static int getDarknessStringId() {
        return R.string.Fax_Darkness;
    }

    private static int getDuplexArrayId() {
        return R.array.Fax_DuplexDocumentFeed_DisplayData;
    }

    private static int getDuplexStringId() {
        return R.string.Fax_DuplexDocumentFeed;
    }

    private static int getFaxImageModeArrayId() {
        return R.array.Fax_FaxImageMode_DisplayData;
    }

    private static int getFaxImageModeStringId() {
        return R.string.Fax_FaxImageMode;
    }

    private static int getImageModeStringId() {
        return R.string.Fax_ImageMode;
    }

    private static int getScanSizeStringId() {
        return R.string.Fax_ScanSzDir;
    }

    /**
     * Every row map built here uses the same three keys: itemImage holds a drawable resource id
     * boxed as Integer, itemTitle the localized title, and itemValue the localized text of the
     * current value.
     */
    private static HashMap<String, Object> buildDarknessItem(Context context, Darkness2 darkness) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_darkness));
        item.put("itemTitle", context.getString(R.string.Str_Darkness_Setting));
        item.put("itemValue", getDarknessText(context, darkness));
        return item;
    }

    private static HashMap<String, Object> buildDuplexItem(Context context, DuplexDocumentFeed duplex) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_duplex));
        item.put("itemTitle", context.getString(R.string.Str_DuplexDocumentFeed_Title));
        item.put("itemValue", getDuplexText(context, duplex));
        return item;
    }

    private static HashMap<String, Object> buildFaxImageModeItem(Context context, FaxImageMode mode) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_imagequality));
        item.put("itemTitle", context.getString(R.string.Str_FaxImageMode_Setting));
        item.put("itemValue", getFaxImageModeText(context, mode));
        return item;
    }

    private static HashMap<String, Object> buildImageModeItem(Context context, ImageMode2 mode) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemImage", Integer.valueOf(R.drawable.icon_imagemode));
        item.put("itemTitle", context.getString(R.string.ImageMode));
        item.put("itemValue", getImageModeText(context, mode));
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
     * Builds one row per fax setting in a fixed order: fax image mode, scan size, duplex feed,
     * darkness, image mode. Each value read from settings reaches a getKey call in its index
     * lookup, so a null setting value throws there.
     */
    public static ArrayList<HashMap<String, Object>> buildFaxSettingItems(Context context, OutputSettings settings) {
        ArrayList<HashMap<String, Object>> result = new ArrayList<>();
        result.add(buildFaxImageModeItem(context, settings.getFaxImageMode()));
        result.add(buildScanSizeItem(context, settings.getScanSize()));
        result.add(buildDuplexItem(context, settings.getDuplexDocumentFeed()));
        result.add(buildDarknessItem(context, settings.getDarkness()));
        result.add(buildImageModeItem(context, settings.getImageMode()));
        return result;
    }

    /**
     * Entry list for the darkness choices, built by ActivityHelper from the same array id that
     * getDarknessIndex searches and readDarkness reads.
     */
    public static ArrayList<HashMap<String, Object>> getDarknessEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getDarknessArrayId());
    }

    /**
     * Passes the darkness key, the number of Darkness2 constants and the darkness array id to
     * indexOfFirstMatch. The result is the position that getDarknessText reads.
     */
    public static int getDarknessIndex(Context context, Darkness2 darkness) {
        return ActivityHelper.indexOfFirstMatch(context, darkness.getKey(), Darkness2.values().length, getDarknessArrayId());
    }

    /**
     * Text shown for a darkness value: the position from getDarknessIndex, then the localized item
     * of the same array at that position.
     */
    public static String getDarknessText(Context context, Darkness2 darkness) {
        return ActivityHelper.getLocalizedArrayItem(context, getDarknessArrayId(), getDarknessIndex(context, darkness));
    }

    public static ArrayList<HashMap<String, Object>> getDuplexEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getDuplexArrayId());
    }

    /**
     * Same lookup as getDarknessIndex, over the duplex array and the count of DuplexDocumentFeed
     * constants.
     */
    public static int getDuplexIndex(Context context, DuplexDocumentFeed duplex) {
        return ActivityHelper.indexOfFirstMatch(context, duplex.getKey(), DuplexDocumentFeed.values().length, getDuplexArrayId());
    }

    public static String getDuplexText(Context context, DuplexDocumentFeed duplex) {
        return ActivityHelper.getLocalizedArrayItem(context, getDuplexArrayId(), getDuplexIndex(context, duplex));
    }

    public static ArrayList<HashMap<String, Object>> getFaxImageModeEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getFaxImageModeArrayId());
    }

    public static int getFaxImageModeIndex(Context context, FaxImageMode mode) {
        return ActivityHelper.indexOfFirstMatch(context, mode.getKey(), FaxImageMode.values().length, getFaxImageModeArrayId());
    }

    public static String getFaxImageModeText(Context context, FaxImageMode mode) {
        return ActivityHelper.getLocalizedArrayItem(context, getFaxImageModeArrayId(), getFaxImageModeIndex(context, mode));
    }

    public static ArrayList<HashMap<String, Object>> getImageModeEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getImageModeArrayId());
    }

    /**
     * Same lookup again, over the general image mode array and the count of ImageMode2 constants.
     */
    public static int getImageModeIndex(Context context, ImageMode2 mode) {
        return ActivityHelper.indexOfFirstMatch(context, mode.getKey(), ImageMode2.values().length, getImageModeArrayId());
    }

    public static String getImageModeText(Context context, ImageMode2 mode) {
        return ActivityHelper.getLocalizedArrayItem(context, getImageModeArrayId(), getImageModeIndex(context, mode));
    }

    public static ArrayList<HashMap<String, Object>> getScanSizeEntries(Context context) {
        return ActivityHelper.getItemTitleList(context, getCopyScanSizeArrayId());
    }

    public static int getScanSizeIndex(Context context, ScanSizeDirection size) {
        return ActivityHelper.indexOfFirstMatch(context, size.getKey(), ScanSizeDirection.values().length, R.array.Fax_ScanSzDir_DisplayData);
    }

    public static String getScanSizeText(Context context, ScanSizeDirection size) {
        return ActivityHelper.getLocalizedArrayItem(context, getCopyScanSizeArrayId(), getScanSizeIndex(context, size));
    }

    /**
     * Clears the fax destination and the label to empty strings, then sets each of the five
     * settings that buildFaxSettingItems shows.
     */
    public static void loadFaxSettings(Context context, OutputSettings target) {
        target.setFaxTo("");
        target.setLabel("");
        // The fax image mode default is stored through setFaxImageMode. The other steps pair their
        // setters as written, so reordering these lines changes nothing, but swapping a setter
        // changes which field holds which value.
        target.setFaxImageMode(readFaxImageMode(context, ActivityHelper.indexOfStringArrayValue(context, getFaxImageModeArrayId(), getFaxImageModeStringId())));
        // For duplex, indexOfStringArrayValue finds where the Fax_DuplexDocumentFeed string sits
        // in the duplex array. readDuplex then turns the entry at that index back into a
        // DuplexDocumentFeed. Both calls use the same array id, so the index names the same entry
        // on both sides.
        target.setDuplexDocumentFeed(readDuplex(context, ActivityHelper.indexOfStringArrayValue(context, getDuplexArrayId(), getDuplexStringId())));
        target.setScanSize(readFaxScanSize(context, ActivityHelper.indexOfStringArrayValue(context, getCopyScanSizeArrayId(), getScanSizeStringId())));
        target.setDarkness(readDarkness(context, ActivityHelper.indexOfStringArrayValue(context, getDarknessArrayId(), getDarknessStringId())));
        target.setImageMode(readImageMode(context, ActivityHelper.indexOfStringArrayValue(context, getImageModeArrayId(), getImageModeStringId())));
    }

    /**
     * Goes the opposite way to getDarknessIndex: the raw array item at index is handed to
     * Darkness2.fromKey.
     */
    public static Darkness2 readDarkness(Context context, int index) {
        return Darkness2.fromKey(ActivityHelper.getStringArrayItem(context, index, getDarknessArrayId()));
    }

    public static DuplexDocumentFeed readDuplex(Context context, int index) {
        return DuplexDocumentFeed.fromKey(ActivityHelper.getStringArrayItem(context, index, getDuplexArrayId()));
    }

    public static FaxImageMode readFaxImageMode(Context context, int index) {
        return FaxImageMode.fromKey(ActivityHelper.getStringArrayItem(context, index, getFaxImageModeArrayId()));
    }

    public static ImageMode2 readImageMode(Context context, int index) {
        return ImageMode2.fromKey(ActivityHelper.getStringArrayItem(context, index, getImageModeArrayId()));
    }

    /**
     * Reads from the array that getCopyScanSizeArrayId returns. loadFaxSettings searches that same
     * array for the scan size starting value.
     */
    public static ScanSizeDirection readFaxScanSize(Context context, int index) {
        return ScanSizeDirection.fromKey(ActivityHelper.getStringArrayItem(context, index, getCopyScanSizeArrayId()));
    }
}
