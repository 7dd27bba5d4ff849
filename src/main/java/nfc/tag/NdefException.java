package nfc.tag;

/**
 * Checked exception that only wraps another exception as its cause.
 */
public class NdefException extends Exception {
    public NdefException(Exception e) {
        super(e);
    }
}
