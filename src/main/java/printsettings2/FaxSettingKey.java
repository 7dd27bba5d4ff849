/*
 * Keys for fax job and fax parameter settings, each with a string label; FaxParamDialog handles
 * the five parameter keys.
 */
package printsettings2;

public enum FaxSettingKey {

    /*** Fax Job params ***/
    VERSION("Version"),
    JOBTYPE("JobType"),
    DEVICETYPE("DeviceType"),

    /*** Fax Parameters ***/
    FAXIMAGEMODE("FaxParameter_FaxImageMode"),
    DUPLEXDOCUMENTFEED("FaxParameter_DuplexDocumentFeed"),
    SCANSZDIR("FaxParameter_ScanSzDir"),
    DARKNESS("FaxParameter_Darkness"),
    IMAGEMODE("FaxParameter_ImageMode");

    private String label = null;
    private FaxSettingKey(String label) {
        this.label = label;
    }
}
