package moral;

/**
 * Failure of an SSM job request. The message is the failure reason reported to the listener; the
 * SOAP response is kept when the device answered, so callers can look at its fault.
 */
class CSSMJobExecutorException extends Exception {

    private final CSOAPResponse mSOAPResponse;

    public CSSMJobExecutorException(final String message) {
        this(message, null);
    }

    public CSSMJobExecutorException(final String message, final CSOAPResponse soapResponse) {
        super(message);
        mSOAPResponse = soapResponse;
    }

    public CSOAPResponse getSOAPResponse() {
        return mSOAPResponse;
    }
}
