/*
 * Builds a jtm2 DocumentSource element that points at a document, a mail box, or both. Each
 * reference is a child element that holds its ID in a nested Identifier.
 */
package com.elsadex.fb._2021._04.ssm.management.jobtemplate;

import moral.CDOMElement;

public class DocumentSource extends CDOMElement {

    private final static String QUALIFIED_NAME = "DocumentSource";

    public DocumentSource(CDOMElement elem){
        super(
                elem,
                INamespace.URI,
                INamespace.PREFIX,
                QUALIFIED_NAME
        );
    }

    /**
     * The ID ends up two levels below this element, in Document and then Identifier.
     */
    public void setDocument(String documentID){
        Document child = new Document(this);
        child.setIdentifier(documentID);
    }

    /**
     * Follows the same nesting through MailBox.
     */
    public void setMailBox(String mailBoxID){
        MailBox child = new MailBox(this);
        child.setIdentifier(mailBoxID);
    }

}
