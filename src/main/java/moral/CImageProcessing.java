package moral;

//----------------------------------------------------------
public class CImageProcessing {
    static {
        // NONE must be assigned in this first static block, since it is declared final without an
        // initializer.
        NONE = 0;
        CLog.i("loaded MORALImageProcessing-OWN_BRAND-release-3.2.2");
        CFoundation.version();
        // The native library loads after CFoundation is touched, and the version checks run only
        // once it has loaded.
        System.loadLibrary("moral_imageprocessing");
        // check minimum core version
        CVersionChecker.checkMinimumVersion("moral.CFoundation", "3.1.0", true);
        CVersionChecker.checkSameDestination("moral.CFoundation", "OWN_BRAND", true);
    }

    // assigned in the static block, so it is not a compile-time constant
    public static final int NONE;

    public static String version() {
        return "3.2.2";
    }

    public static String destination() {
        return "OWN_BRAND";
    }

    // access an object fileFormatConverter
    public static IFileFormatConverter fileFormatConverter() {
        return ms_fileFormatConverter;
    }

    // this variable is initialized in static block.
    private static final IFileFormatConverter ms_fileFormatConverter;

    static {
        ms_fileFormatConverter = new CFileFormatConverter();
    }

    // prohibits instantiation
    private CImageProcessing() {
    }
}
