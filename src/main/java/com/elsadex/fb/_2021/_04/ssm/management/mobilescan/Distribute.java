/*
 * Parsed mob:Distribute element with two required children, Serialization and Destinations, each
 * read once in the constructor. Destinations loads FileTransfer in turn, so building Distribute
 * reads the whole delivery subtree.
 */
package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * <pre>
 * <mob:Distribute>
 *
 * </mob:Distribute>
 * </pre>
 */
public class Distribute extends CDOMElement {

    private final Serialization mSerialization;
    private final Destinations mDestinations;

    Distribute(Element element) {
        super(element);

        // Serialization is loaded and asserted before Destinations.
        mSerialization = loadSerialization();
        mDestinations = loadDestinations();
    }

    private Destinations loadDestinations() {
        Element elem = getFirstChildElement("Destinations");
        // Without this child, Destinations and its FileTransfer could not be built.
        CAssert.assertNotNull(elem);
        return new Destinations(elem);
    }

    private Serialization loadSerialization() {
        Element elem = getFirstChildElement("Serialization");
        CAssert.assertNotNull(elem);
        return new Serialization(elem);
    }

    public Destinations getDestinations() {
        return mDestinations;
    }

    public Serialization getSerialization() {
        return mSerialization;
    }
}
