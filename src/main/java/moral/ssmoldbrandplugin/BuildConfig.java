package moral.ssmoldbrandplugin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "moral.ssmoldbrandplugin";
  public static final String BUILD_TYPE = "release";
  public static final String COPY_SERVICE_MINIMUM_VERSION = "2.1.6";
  public static final String FAX_SERVICE_MINIMUM_VERSION = "2.1.4";
  public static final String SCAN_SERVICE_MINIMUM_VERSION = "2.1.10";
  public static final String FOUNDATION_MINIMUM_VERSION = "2.1.14";
  // Field from default config.
  public static final String VERSION_NAME = "3.5.2";
}
