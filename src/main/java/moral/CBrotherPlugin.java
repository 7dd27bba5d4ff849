package moral;

import java.util.UUID;

public class CBrotherPlugin
{
    private CBrotherPlugin()
    {
    }

    static boolean isOwnBrand() { return true; }

    static boolean withImageProcessing()
    {
        return s_withImageProcessing;
    }

    static public String version()
    {
        return "3." + "2" + "." + "2";
    }

    static public String destination()
    {
        return "";
    }

    public static final String SCAN_FUNCTION_ID = UUID.randomUUID().toString();

    final static int BROTHER_DEFAULT_PORT_NUMBER = 80;

    // プラグインを登録する
    static
    {
        // Registration runs in the static initializer, so SCAN_FUNCTION_ID is already assigned
        // (declared above) when this block executes.
        CPluggedInFunctionRegister.register("moral.CScanServicePluginManager", SCAN_FUNCTION_ID,
                "moral.CBrotherScanService");

        CLog.i("loaded MORALBrotherPlugin-release-3.2.2");

        CFoundation.version();
        CVersionChecker.checkMinimumVersion("moral.CFoundation", "2.1.14", true);
        CVersionChecker.checkMinimumVersion("moral.CScanService", "2.1.11", false);
    }

    /**
     * Declared after the registration block but before the detection block; the initializer below
     * runs afterwards and overwrites this default.
     */
    static private boolean s_withImageProcessing = false;

    // CImageProcessing が使えるかどうかを調べる
    static
    {
        try
        {
            // 実行されない。ClassNotFoundException の catch をコンパイルするためのもの
            if (false)
            {
                throw new ClassNotFoundException();
            }
            // Loading CImageProcessing by name makes the class lookup happen here; if the class
            // is absent the catch leaves image processing disabled instead of failing plugin load.
            Class.forName("moral.CImageProcessing");
            s_withImageProcessing = true;
        }
        catch (ClassNotFoundException ex)
        {
            s_withImageProcessing = false;
        }
    }
}
