/*
 * Provides the mbt prefix and the namespace URI, decoded at class initialization, for the box type
 * elements.
 */
package moral.ssmoldbrand._2011._02.ssm.management.mailbox.boxtype;

import moral.CSSMOldBrandDecryptedData;

public interface INamespace
	{
	String PREFIX = "mbt";
	String URI = CSSMOldBrandDecryptedData.decryptStr( "aHR0cDovL3d3dy5mdWppeGVyb3guY28uanAvMjAxMS8wMi9zc20vbWFuYWdlbWVudC9tYWlsYm94L2JveHR5cGU=" );
	}
