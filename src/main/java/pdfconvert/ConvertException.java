package pdfconvert;

/**
 * {@link ImagePdfConverter#convert} throws this when the conversion fails.
 * @see ImagePdfConverter
 */
public class ConvertException extends Exception {
    private static final long serialVersionUID = -131016285L;

    private final ConvertError errorCode;

    /**
     * The message is just the error name, so callers can still read the code from the text.
     */
    ConvertException(ConvertError errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    ConvertException(ConvertError errorCode, String message) {
        super(message + ":" + errorCode.name());
        this.errorCode = errorCode;
    }

    /**
     * Return the error code.
     * @return error code
     * @see ConvertError
     */
    public ConvertError getErrorCode() {
        return errorCode;
    }
}
