/*
 * Immutable pair of certificate info and a name, of the kind passed with a result to
 * ScanCallback.onResult.
 */
package scan;

import app.store.CertificateInfo;

public class ScanTarget {

    private final CertificateInfo settings;
    private final String name;


    public ScanTarget(CertificateInfo certificateInfo, String name) {
        this.settings = certificateInfo;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public CertificateInfo getSettings() {
        return this.settings;
    }

}
