/*
 * Wraps a DocumentProcess element by probing for each of its five possible children (Copy,
 * Acquire, Distribute, StreamIn and StreamOut) and wrapping whichever are present in the matching
 * type. The schema makes these a choice, but the constructor does not enforce it. Every loader
 * runs, so an element with several of them yields several non-null fields. Any that are missing
 * stay null, and so do their getters.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * &lt;xs:complexType name="DocumentProcess"&gt;
 *   &lt;xs:choice&gt;
 *     &lt;xs:element name="Copy" type="jt:Copy"/&gt;
 *     &lt;xs:element name="Acquire" type="jt:Acquire"/&gt;
 *     &lt;xs:element name="Distribute" type="jt:DistributeTypeI"/&gt;
 *     &lt;xs:element name="StreamIn" type="jt:StreamIn"/&gt;
 *     &lt;xs:element name="StreamOut" type="jt:DistributeTypeII"/&gt;
 *   &lt;/xs:choice&gt;
 * &lt;/xs:complexType&gt;
 */
public class DocumentProcess extends CDOMElement
{
    //------------------------------
    // Child
    //------------------------------
    protected Acquire acquire; // Optional
    protected Copy copy; // Optional
    protected DistributeTypeI distribute; // Optional
    protected StreamIn streamIn; // Optional
    protected DistributeTypeII streamOut; // Optional

    public DocumentProcess(
            final Element element)
    {
        super(element);
        // The loaders do not depend on one another. The order matters only in that an exception
        // from a child type's constructor stops the loaders after it.
        loadCopy();
        loadAcquire();
        loadDistribute();
        loadStreamIn();
        loadStreamOut();
    }

    private void loadAcquire()
    {
        final Element element = getFirstChildElement("Acquire");
        if (element != null)
        {
            acquire = new Acquire(element);
        }
    }

    private void loadCopy()
    {
        final Element element = getFirstChildElement("Copy");
        if (element != null)
        {
            copy = new Copy(element);
        }
    }

    private void loadDistribute()
    {
        final Element element = getFirstChildElement("Distribute");
        if (element != null)
        {
            // Distribute maps to DistributeTypeI and StreamOut to DistributeTypeII. This class can
            // call DistributeTypeI's package-private constructor because both live in the same
            // package.
            distribute = new DistributeTypeI(element);
        }
    }

    private void loadStreamIn()
    {
        final Element element = getFirstChildElement("StreamIn");
        if (element != null)
        {
            streamIn = new StreamIn(element);
        }
    }

    private void loadStreamOut()
    {
        final Element element = getFirstChildElement("StreamOut");
        if (element != null)
        {
            streamOut = new DistributeTypeII(element);
        }
    }

    public Acquire getAcquire()
    {
        return acquire;
    }

    public Copy getCopy()
    {
        return copy;
    }

    public DistributeTypeI getDistribute()
    {
        return distribute;
    }

    public StreamIn getStreamIn()
    {
        return streamIn;
    }

    public DistributeTypeII getStreamOut()
    {
        return streamOut;
    }
}
