/*
 * Holds the jtm2 prefix and the namespace URI, decoded once at class initialization, for this
 * package's element builders.
 */
package moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate;

import moral.CSSMOldBrandDecryptedData;

public interface INamespace
	{
	String PREFIX = "jtm2";
	String URI = CSSMOldBrandDecryptedData.decryptStr( "aHR0cDovL3d3dy5mdWppeGVyb3guY28uanAvMjAwNS8xMi9zc20vbWFuYWdlbWVudC9qb2JUZW1wbGF0ZQ==" );
	}
