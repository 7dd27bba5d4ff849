package moral.scanservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "moral.scanservice";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.3.2";
  public static final String FOUNDATION_MINIMUM_VERSION = "3.1.0";
  public static final String IMAGE_PROCESSING_MINIMUM_VERSION = "2.1.0";
}
