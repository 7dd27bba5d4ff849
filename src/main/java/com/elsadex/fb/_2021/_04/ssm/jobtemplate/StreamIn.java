/*
 * Wraps a StreamIn DOM element and, during construction, finds its required Scanner child and
 * wraps it as a ScannerTypeII. As a result, getScanner returns the same object every time.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class StreamIn
    extends
    CDOMElement
{
    protected ScannerTypeII scanner;

    protected StreamIn(
        final Element element)
    {
        super(element);
        this.loadScanner();
    }

    private void loadScanner()
    {
        Element element = super.getFirstChildElement("Scanner");
        // A StreamIn element without a Scanner child fails this assertion during construction.
        CAssert.assertNotNull(element);
        this.scanner = new ScannerTypeII(element);
    }

    public ScannerTypeII getScanner()
    {
        return this.scanner;
    }
}
