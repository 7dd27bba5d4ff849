/*
 * Wraps a jtm2-namespace element named Document that carries a document ID inside an Identifier
 * child.
 */
package com.elsadex.fb._2021._04.ssm.management.jobtemplate;

import moral.CDOMElement;

public class Document extends CDOMElement {

    private final static String QUALIFIED_NAME = "Document";

    public Document(CDOMElement elem){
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
