/*
 * Creates a new namespaced child element under the given parent. setValueDefault writes the text
 * Default as its value.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

public class LineClip extends CSimpleElement {
    public LineClip(CDOMElement parent, String name) {
        super(parent, INamespace.URI, INamespace.PREFIX, name);
    }

    public void setValueDefault() {
        setValue("Default");
    }
}
