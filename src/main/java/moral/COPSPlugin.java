package moral;

import java.util.UUID;

public class COPSPlugin {

  /**
   * Scan function ID.
   */
  public static final String SCAN_FUNCTION_ID = UUID.randomUUID().toString();

  static final int OPS_DEFAULT_PORT_NUMBER = 80;

  /**
   * Flag of available image processing.
   */
  private static boolean sWithImageProcessing = false;

  static {
    // Registration happens when the class is first loaded.
    CPluggedInFunctionRegister.register("moral.CScanServicePluginManager", SCAN_FUNCTION_ID, COPSScanService.class.getName());

    CLog.i("loaded MORALOPSPlugin-release-3.2.2");
    CFoundation.version();

    // The boolean argument differs between the two checks, so the two are handled differently when
    // a version is too low.
    CVersionChecker.checkMinimumVersion(CFoundation.class.getName(), "3.1.0", true);
    CVersionChecker.checkMinimumVersion("moral.CScanService", "3.1.1", false);

    sWithImageProcessing = false;
    try {
      if (false) {
        throw new ClassNotFoundException();
      }
      // Touching the image processing class tells whether that module is present.
      final int imagingProcessing = CImageProcessing.NONE;
      sWithImageProcessing = true;
    } catch (final ClassNotFoundException | NoClassDefFoundError ex) {
      sWithImageProcessing = false;
    }
  }

  /**
   * Return the plug-in destination as a string.
   * @return destination of plugin.
   */
  public static String destination() {
    return "";
  }

  /**
   * Return whether plug-in is own brand.
   * @return true if own brand , false if not.
   */
  static boolean isOwnBrand() {
    return true;
  }

  /**
   * Return the plug-in version as a string.
   * @return version of plugin.
   */
  public static String version() {
    return "3.2.2";
  }

  /**
   * Return available or not about using image processing function.
   * @return true : can use.
   */
  static boolean withImageProcessing() {
    return sWithImageProcessing;
  }

  /**
   * Constructor.
   */
  private COPSPlugin() {
  }
}
