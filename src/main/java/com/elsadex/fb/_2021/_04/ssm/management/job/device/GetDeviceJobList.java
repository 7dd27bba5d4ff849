/*
 * Wraps a GetDeviceJobList request element and, in its constructor, wraps its required Scope child
 * once. The Scope is then fixed for the object's lifetime.
 */
package com.elsadex.fb._2021._04.ssm.management.job.device;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class GetDeviceJobList
        extends
        CDOMElement
{

    private final Scope mScope;

    public GetDeviceJobList(
            final Element element)
    {
        super(element);
        mScope = loadScope();
    }

    private Scope loadScope()
    {
        final Element element = super.getFirstChildElement("Scope");
        // Construction fails this assertion if the request has no Scope child.
        CAssert.assertNotNull(element);
        return new Scope(element);
    }

    public Scope getScope()
    {
        return mScope;
    }
}
