/*
 * Print attribute names for stored documents, with one constant, Copies. Its QName is built once
 * in the print-attribute namespace with prefix sap.
 */
package moral.ssmoldbrand._2011._02.ssm.management.storeddocument.attribute.print;

import javax.xml.namespace.QName;

public enum PrintAttributeName {

	COPIES("Copies");

	private final QName value;

    PrintAttributeName(final String localPart) {
        value = new QName(INamespace.URI, localPart, INamespace.PREFIX);
    }

    public QName value() {
        return value;
    }
	
}
