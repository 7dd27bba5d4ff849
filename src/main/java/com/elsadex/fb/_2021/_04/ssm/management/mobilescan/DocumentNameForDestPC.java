/*
 * Simple mob text element that FileTransfer.createDocumentName adds under a file transfer
 * destination.
 */
package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import moral.CDOMElement;
import moral.CSimpleElement;

public class DocumentNameForDestPC extends CSimpleElement {

    /**
     * The XML element name is DocumentName, not the class name.
     */
    private static final String QUALIFIED_NAME = "DocumentName";

    DocumentNameForDestPC(CDOMElement elem) {
        super(elem, INamespace.URI, INamespace.PREFIX, QUALIFIED_NAME);
    }
}
