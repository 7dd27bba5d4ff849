/*
 * Holds lookup tables that translate the device web API's setting names (keys) into the plugin's
 * constant strings (values), plus a reverse lookup. Each map method builds and returns a new
 * HashMap on every call, so a caller can change its copy without affecting any other caller.
 */
package moral;

import java.util.HashMap;
import java.util.Map;

public class CAWAParameter {
    public static Map<String, String> autoExposureMap() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("on", "On");
        retMap.put("off", "Off");
        return retMap;
    }

    public static Map<String, String> blankPageMap() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("on", "true");
        retMap.put("off", "false");
        return retMap;
    }

    public static Map<String, String> collateMap() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("auto", "Auto");
        retMap.put("collate", "Collated");
        retMap.put("unCollate", "Uncollated");
        return retMap;
    }

    public static Map<String, String> colorModeMap() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("auto", "Auto");
        retMap.put("gray", "Grayscale");
        retMap.put("whiteBlack", "BlackAndWhite");
        retMap.put("fullColor", "FullColor");
        return retMap;
    }

    /**
     * Lower-case "auto" is the key CAWAFax also checks separately. Sizes such as A6 or postcards
     * have no key here, so device entries for them are skipped when sizes are built.
     */
    public static Map<String, String> paperSizeMap() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("auto", "Auto");
        retMap.put("A3", "ISO-A3");
        retMap.put("A4", "ISO-A4");
        retMap.put("A5", "ISO-A5");
        retMap.put("JISB4", "JIS-B4");
        retMap.put("JISB5", "JIS-B5");
        retMap.put("letter", "NA-8.5x11");
        retMap.put("legal", "NA-8.5x14");
        retMap.put("tabloid", "NA-11x17");
        return retMap;
    }

    public static Map<String, String> paperDirectionMap() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("LEF", "LEF");
        retMap.put("SEF", "SEF");
        return retMap;
    }

    public static Map<String, String> scanResolutionMap() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("200-200", "200x200/dpi");
        retMap.put("300-300", "300x300/dpi");
        retMap.put("400-400", "400x400/dpi");
        retMap.put("600-600", "600x600/dpi");
        return retMap;
    }

    public static Map<String, String> fileFormatMap() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("jfif", "JFIF");
        retMap.put("singleTIFF", "TIFF/Single");
        retMap.put("multiTIFF", "TIFF/Multi");
        retMap.put("pdf", "PDF");
        retMap.put("xdw", "DocuWorks");
        return retMap;
    }

    public static Map<String, String> inputTrayMap() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("auto", "Auto");
        retMap.put("tray1", "Tray1");
        retMap.put("tray2", "Tray2");
        retMap.put("tray3", "Tray3");
        retMap.put("tray4", "Tray4");
        return retMap;
    }

    /**
     * Only three device image types are mapped: "photo" becomes Halftone and "textPhoto" becomes
     * Magazine.
     */
    public static Map<String, String> imageTypeMap() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("text", "Text");
        retMap.put("textPhoto", "Magazine");
        retMap.put("photo", "Halftone");
        return retMap;
    }

    /**
     * Fax resolutions. "standard" is the only entry with unequal horizontal and vertical values,
     * 200x100/dpi.
     */
    public static Map<String, String> faxResolutionMap() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("standard", "200x100/dpi");
        retMap.put("fine", "200x200/dpi");
        retMap.put("superFine", "400x400/dpi");
        return retMap;
    }

    public static Map<String, String> nUpMap() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("off", "Up1");
        retMap.put("2upAuto", "Up2");
        return retMap;
    }

    /**
     * Reverse lookup by linear scan that returns the first key whose value equals the argument, or
     * null if none does. For example, getKey(paperSizeMap(), "NA-8.5x11") returns "letter". Within
     * each table here the values are distinct, so the result does not depend on HashMap order.
     */
    public static String getKey(Map<String, String> map, String value){
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // equals is called on the stored value, so a null argument never matches and the
            // method returns null.
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
