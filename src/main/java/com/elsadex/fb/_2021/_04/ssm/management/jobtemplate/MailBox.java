/*
 * Wraps a jtm2 MailBox element whose ID sits in an Identifier child, in the same way as Document.
 */
package com.elsadex.fb._2021._04.ssm.management.jobtemplate;

import moral.CDOMElement;

public class MailBox extends CDOMElement {

    private final static String QUALIFIED_NAME = "MailBox";

    public MailBox(CDOMElement elem){
        super(
                elem,
                INamespace.URI,
                INamespace.PREFIX,
                QUALIFIED_NAME
        );
    }

    /**
     * Each call builds a new Identifier with this element as parent.
     */
    public void setIdentifier(String identifier){
        Identifier child = new Identifier(this);
        child.setValue(identifier);
    }

}
