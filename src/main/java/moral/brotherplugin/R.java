package moral.brotherplugin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int WifiDirectOldDeviceWhiteList=0x7f030035;

    public static final int WifiDirectWhiteList=0x7f030036;

    public static final int WifiDirectWhiteListWithSeries=0x7f030037;
  }
}
