/*
 * Simple jtm2 text element named Identifier. Document and MailBox each create one and set its
 * value to an ID string.
 */
package com.elsadex.fb._2021._04.ssm.management.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

public class Identifier extends CSimpleElement {

    private final static String QUALIFIED_NAME = "Identifier";

    public Identifier(CDOMElement elem){
        super(
                elem,
                INamespace.URI,
                INamespace.PREFIX,
                QUALIFIED_NAME
        );
    }

}
