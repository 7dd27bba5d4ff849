/*
 * Entry point for a parsed ExecuteMobileScan request. The public constructor reads the required
 * Acquire and Distribute children. Each of those reads its own required children: Scanner, then
 * Serialization and Destinations with FileTransfer. After construction the tree is only read
 * through getters.
 */
package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * <pre>
 * {@code
 * <mob:ExecuteMobileScan>
 *   <mob:Acquire>
 *
 *    </mob:Acquire>
 *   <mob:Distribute>
 *
 *   </mob:Distribute>
 * </mob:ExecuteMobileScan>
 * }
 * </pre>
 */
public class ExecuteMobileScan extends CDOMElement {

    private final Acquire mAcquire;
    private final Distribute mDistribute;

    public ExecuteMobileScan(Element element) {
        super(element);

        mAcquire = loadAcquire();
        mDistribute = loadDistribute();
    }

    private Acquire loadAcquire() {
        Element elem = getFirstChildElement("Acquire");
        // Acquire and Distribute have package-private constructors, so they are built only through
        // this class's loaders.
        CAssert.assertNotNull(elem);
        return new Acquire(elem);
    }

    private Distribute loadDistribute() {
        Element elem = getFirstChildElement("Distribute");
        CAssert.assertNotNull(elem);
        return new Distribute(elem);
    }

    public Acquire getAcquire() {
        return mAcquire;
    }

    public Distribute getDistribute() {
        return mDistribute;
    }
}
