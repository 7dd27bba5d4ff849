package moral.ltcplugin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "moral.ltcplugin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "OWN_BRAND";
  public static final String VERSION_NAME = "3.2.2";
  public static final String FOUNDATION_MINIMUM_VERSION = "3.1.0";
  public static final String SCAN_SERVICE_MINIMUM_VERSION = "3.1.0";
  public static final boolean IS_OWN_BRAND = true;
}
