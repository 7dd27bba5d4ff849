package source;

/** Where the content of a print job came from. */
public enum PrintSource {
    Unknown,
    Local,
    IntentService
}
