package moral.printservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

}
