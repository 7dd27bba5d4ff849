/*
 * Basic stored-document attribute names. Each constant holds one QName in the storeddocument
 * namespace with prefix sd, built once when the enum loads.
 */
package moral.ssmoldbrand._2011._02.ssm.management.storeddocument;

import javax.xml.namespace.QName;

public enum BasicAttributeName {

	STORE_TIME("StoreTime"),
	NAME("Name"),
	NUMBER_OF_PAGES("NumberOfPages");

	private final QName value;

    BasicAttributeName(final String localPart) {
        value = new QName(INamespace.URI, localPart, INamespace.PREFIX);
    }

    public QName value() {
        return value;
    }
	
}
