/*
 * Creates an AttributeName element in the attr namespace under the given parent and stores the
 * given QName as its text content. The element is complete once the constructor returns.
 */
package com.elsadex.fb._2021._04.ssm.management.attribute;

import javax.xml.namespace.QName;

import moral.CDOMElement;

public class AttributeName
        extends
        CDOMElement
{
    private static final String QUALIFIED_NAME = "AttributeName";

    public AttributeName(
            final CDOMElement parentElement,
            final QName value)
    {
        super(
                parentElement,
                INamespace.URI,
                INamespace.PREFIX,
                QUALIFIED_NAME);
        super.setTextContent(value);
    }
}
