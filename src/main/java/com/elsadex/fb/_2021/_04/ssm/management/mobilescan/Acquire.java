/*
 * Parsed mob:Acquire element. Its required Scanner child is wrapped at construction and cached for
 * getScanner.
 */
package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * <pre>
 *  {@code <mob:Acquire>}
 *
 * </pre>
 */
public class Acquire extends CDOMElement {

    private final Scanner mScanner;

    Acquire(Element element) {
        super(element);

        mScanner = loadScanner();
    }

    private Scanner loadScanner() {
        Element elem = getFirstChildElement("Scanner");
        // Construction stops here if no Scanner child exists.
        CAssert.assertNotNull(elem);
        return new Scanner(elem);
    }

    public Scanner getScanner() {
        return mScanner;
    }
}
