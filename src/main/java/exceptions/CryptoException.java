package exceptions;

/**
 * A string could not be decrypted: the key could not be read or the data did not decrypt.
 */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
