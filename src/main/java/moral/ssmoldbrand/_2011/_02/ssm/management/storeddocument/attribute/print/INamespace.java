/*
 * Namespace URI and prefix sap for stored-document print attributes. The URI is produced when the
 * interface loads, by passing an encoded string to decryptStr.
 */
package moral.ssmoldbrand._2011._02.ssm.management.storeddocument.attribute.print;

import moral.CSSMOldBrandDecryptedData;

public interface INamespace {

	String URI = CSSMOldBrandDecryptedData.decryptStr("aHR0cDovL3d3dy5mdWppeGVyb3guY28uanAvMjAxMS8wMi9zc20vbWFuYWdlbWVudC9zdG9yZWRkb2N1bWVudC9hdHRyaWJ1dGUvcHJpbnQ=");
	String PREFIX = "sap";
}
