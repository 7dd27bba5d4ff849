/*
 * Simple element in the job template namespace. It either creates a new named child under a parent
 * element or wraps an element that already exists.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class LocalizedDisplayString extends CSimpleElement {
    public LocalizedDisplayString(CDOMElement parent, String name) {
        super(parent, INamespace.URI, INamespace.PREFIX, name);
    }

    public LocalizedDisplayString(Element e) {
        super(e);
    }
}
