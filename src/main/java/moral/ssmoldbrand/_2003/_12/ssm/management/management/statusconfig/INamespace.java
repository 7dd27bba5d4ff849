/*
 * Holds the namespace URI, obtained at class initialisation from
 * CSSMOldBrandDecryptedData.decryptStr, and the cfg prefix that DOMObjectInformation uses to build
 * elements.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig;

import moral.CSSMOldBrandDecryptedData;

public interface INamespace {

    public static final String URI = CSSMOldBrandDecryptedData.decryptStr("aHR0cDovL3d3dy5mdWppeGVyb3guY28uanAvMjAwMy8xMi9zc20vbWFuYWdlbWVudC9zdGF0dXNDb25maWc=");
    public static final String PREFIX = "cfg";

}
