/*
 * Supplies the attr prefix and the namespace URI, decoded once at class initialization, for this
 * package's elements.
 */
package moral.ssmoldbrand._2011._02.ssm.management.attribute;

import moral.CSSMOldBrandDecryptedData;

public interface INamespace
	{
	String PREFIX = "attr";
	String URI = CSSMOldBrandDecryptedData.decryptStr( "aHR0cDovL3d3dy5mdWppeGVyb3guY28uanAvMjAxMS8wMi9zc20vbWFuYWdlbWVudC9hdHRyaWJ1dGU=" );
	}
