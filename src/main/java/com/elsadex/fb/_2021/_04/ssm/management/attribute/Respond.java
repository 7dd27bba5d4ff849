/*
 * Creates a Respond element in the attr namespace under the given parent and keeps a list of
 * attribute QNames.
 */
package com.elsadex.fb._2021._04.ssm.management.attribute;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import moral.CDOMElement;

public class Respond
    extends
    CDOMElement
{
    private static final String QUALIFIED_NAME = "Respond";

    protected List<QName> attributeName;

    public Respond(
        final CDOMElement parentElement)
    {
        super(
            parentElement,
            INamespace.URI,
            INamespace.PREFIX,
            QUALIFIED_NAME);
    }

    public List<QName> getAttributeName()
    {
        // The list is created on first request and the same instance is returned afterwards, so
        // callers add names directly to it.
        if (this.attributeName == null) {
            this.attributeName = new ArrayList<>();
        }
        return this.attributeName;
    }
}
