/*
 * Simple jtm2 text element for user IDs whose element name the caller chooses.
 */
package com.elsadex.fb._2021._04.ssm.management.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class UserID extends CSimpleElement {

    /**
     * Builds a new node; ExecuteJobTemplate uses it for SubstituteUserID.
     */
    public UserID(CDOMElement elem, String qualifiedName){
        super(
                elem,
                INamespace.URI,
                INamespace.PREFIX,
                qualifiedName
        );
    }

    /**
     * Wraps an existing parsed element.
     */
    public UserID(Element elem) {
        super(elem);
    }

}
