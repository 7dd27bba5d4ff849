/*
 * Exception with a fixed message saying SSL/TLS is not enabled.
 */
package moral;

class CSSMJobExecutorSslIsNotEnabledException extends CSSMJobExecutorException {

    public CSSMJobExecutorSslIsNotEnabledException() {
        super("SSL/TLS is not enabled");
    }
}
