/*
 * Builds the fax capability of an older-brand device and checks that it can send faxes. setupFax
 * asks the device anonymously for the scanner, DADF and fax capability objects and returns the
 * response only when fax is usable. buildResolutions reads a fax capability object, fills the
 * resolution list and may raise the job-template version. The capability object is created once in
 * the constructor and returned by capability().
 */
package moral;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.Attribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.DOMObjectInformation;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttributeResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.XmlPullObject;

abstract class CSSMOldBrandFax extends CSSMOldBrandDevice implements IPluginFax {

    /**
     * Object name decoded from Base64 when the class loads; it is used both to request and to find
     * the fax capability object.
     */
    static final String FAX_CAPABILITY = CSSMOldBrandDecryptedData.decryptStr("dXJuOmZ1aml4ZXJveDpuYW1lczpzc206MS4wOm1hbmFnZW1lbnQ6ZmF4Q2FwYWJpbGl0eQ==");
    private static final String G3 = "G3";

    /**
     * Lowest device version that offers 200x100 dpi.
     */
    private static final CSSMVersion SJFI_200X100_DPI = new CSSMVersion("3.0.17");

    final CFaxCapability mCapability;

    CSSMOldBrandFax(String host, int port, long timeout, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean ssl) {
        super(host, port, timeout, trustManager, hostnameVerifier, ssl);
        mCapability = new CFaxCapability();
    }

    /**
     * 600x600 is listed for 600 or 1200 DPI and for unknown values, but not for 400 or 480 DPI;
     * 400x400 and 200x200 are always listed. For example, "480 DPI" on version 3.0.17 gives
     * 400x400, 200x200 and 200x100, while "1200 DPI" on 3.0.16 gives 600x600, 400x400 and 200x200.
     */
    void buildResolutions(XmlPullObject faxCapability) {
        List<String> resolutions = new ArrayList<>();
        Attribute resolution = faxCapability.getAttributeByName("Resolution");
        CAssert.assertNotNull(resolution);
        switch (resolution.getValue()) {
            default:
                CLog.w("value of StatusConfig faxCapability.Resolution is unknown");
                // falls through
            case "1200 DPI":
            case "600 DPI":
                resolutions.add("600x600/dpi");
                break;
            case "400 DPI":
            case "480 DPI":
                break;
        }
        resolutions.add("400x400/dpi");
        resolutions.add("200x200/dpi");
        // Offering 200x100 also sets the template version to 3.0.17 when it is unset or not
        // higher, so here it never ends up below 3.0.17.
        if (mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_200X100_DPI)) {
            resolutions.add("200x100/dpi");
            if (mJobTemplateSJFIVersion == null || SJFI_200X100_DPI.isGreaterThanOrEqualTo(mJobTemplateSJFIVersion)) {
                mJobTemplateSJFIVersion = SJFI_200X100_DPI;
            }
        }
        mCapability.scanCapability().setResolutions(resolutions);
    }

    @Override
    public IFacsimileCapability capability() {
        return mCapability;
    }

    /**
     * Returns null when the request fails, leaving the client's error text, or when fax is
     * unavailable, appending a not-supported message. All three capability objects are requested
     * in one anonymous call.
     */
    GetAttributeResponse setupFax(StringBuffer error) {
        String logicalError;
        if (!mOptions.isStatusActive("FAX")) {
            logicalError = "FAX option isn't active";
        } else {
            GetAttribute getAttribute = CSSMOldBrandRequestFactory.createGetAttributeRequest();
            getAttribute.createObject().setName(SCANNER_CAPABILITY);
            getAttribute.createObject().setName(DADF_CAPABILITY);
            DOMObjectInformation faxCapabilityObject = getAttribute.createObject();
            faxCapabilityObject.setName(FAX_CAPABILITY);
            GetAttributeResponse getAttributeResponse = mClient.getAttributeByAnonymous(getAttribute, error);
            if (getAttributeResponse == null) {
                return null;
            }

            XmlPullObject faxCapability = getAttributeResponse.getFirstObject(FAX_CAPABILITY);
            if (faxCapability == null) {
                logicalError = "FAX isn't supported";
            } else {
                Attribute g3 = faxCapability.getAttributeByName(G3);
                // A missing G3 attribute counts the same as false.
                if (g3 != null && g3.getBooleanValue()) {
                    return getAttributeResponse;
                }
                logicalError = G3 + " isn't supported";
            }
        }

        CLog.e(logicalError);
        error.append("The operation is not supported on the device.");
        return null;
    }
}
