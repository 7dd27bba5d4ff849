/*
 * Pairs an X.509 certificate with its alias; both fields are set once in the constructor and are
 * only read after that.
 */
package app.store;

import java.io.Serializable;
import java.security.cert.X509Certificate;

public class CertificateInfo implements Serializable {
    private static final long serialVersionUID = -5016929771317969453L;
    private String alias;
    private X509Certificate certificate;

    public CertificateInfo(X509Certificate certificate, String alias) {
        this.certificate = certificate;
        this.alias = alias;
    }

    public String getAlias() {
        return this.alias;
    }

    public X509Certificate getCertificate() {
        return this.certificate;
    }
}
