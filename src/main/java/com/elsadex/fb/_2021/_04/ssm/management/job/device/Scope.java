/*
 * Wraps a Scope DOM element and requires its StartJobID child. That child is wrapped once in the
 * constructor and kept for the object's lifetime.
 */
package com.elsadex.fb._2021._04.ssm.management.job.device;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class Scope
        extends
        CDOMElement
{

    private final StartJobID mStartJobID;

    public Scope(Element element)
    {
        super(element);
        mStartJobID = loadStartJobID();
    }

    private StartJobID loadStartJobID()
    {
        final Element element = super.getFirstChildElement("StartJobID");
        // A Scope element without a StartJobID child fails this assertion during construction.
        CAssert.assertNotNull(element);
        return new StartJobID(element);
    }

    public StartJobID getStartJobID()
    {
        return mStartJobID;
    }

    /**
     * The constructor is private, so only Scope creates these wrappers.
     */
    public static class StartJobID
            extends
            CDOMElement
    {

        private StartJobID(final Element element)
        {
            super(element);
        }
    }
}
