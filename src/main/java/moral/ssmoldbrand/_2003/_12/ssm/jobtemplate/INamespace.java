/*
 * Holds the namespace prefix and URI used here for namespaced attributes and elements. The URI
 * comes from CSSMOldBrandDecryptedData.decryptStr when the class loads.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CSSMOldBrandDecryptedData;

/**
 * ジョブテンプレートのネームスペース
 * 
 */
interface INamespace {
    public static final String PREFIX = "jt";
    public static final String URI =
        CSSMOldBrandDecryptedData.decryptStr("aHR0cDovL3d3dy5mdWppeGVyb3guY28uanAvMjAwMy8xMi9zc20vam9iVGVtcGxhdGU=");
}
