package moral.copyservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "moral.copyservice";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.2.2";
  public static final String FOUNDATION_MINIMUM_VERSION = "2.1.13";
  public static final String SCAN_SERVICE_MINIMUM_VERSION = "2.1.6";
  public static final String PRINT_SERVICE_MINIMUM_VERSION = "2.1.4";
}
