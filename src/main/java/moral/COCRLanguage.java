package moral;

//----------------------------------------------------------
/**
 * OCR languages; LOCALE takes the language of the default locale.
 */
public class COCRLanguage {
    public static final String DEVICE_DEFAULT = "DeviceDefault";
    public static final String LOCALE = "Locale";
    public static final String ENGLISH = "English";
    public static final String JAPANESE = "Japanese";
    public static final String SIMPLIFIED_CHINESE = "SimplifiedChinese";
    public static final String TRADITIONAL_CHINESE = "TraditionalChinese";
    public static final String HANGUL = "Hangul";

    /**
     * Matching is exact and case-sensitive; a null value throws NullPointerException, and unknown
     * values return false.
     */
    public static boolean isValid(String value) {
        if (value.equals(COCRLanguage.DEVICE_DEFAULT)) return true;
        if (value.equals(COCRLanguage.LOCALE)) return true;
        if (value.equals(COCRLanguage.ENGLISH)) return true;
        if (value.equals(COCRLanguage.JAPANESE)) return true;
        if (value.equals(COCRLanguage.SIMPLIFIED_CHINESE)) return true;
        if (value.equals(COCRLanguage.TRADITIONAL_CHINESE)) return true;
        if (value.equals(COCRLanguage.HANGUL)) return true;
        return false;
    }

    // prohibits instantiation
    private COCRLanguage() {
    }
}
