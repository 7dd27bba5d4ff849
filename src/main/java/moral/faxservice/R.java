package moral.faxservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

}
