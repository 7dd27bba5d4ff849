/*
 * Wraps a Copy element and resolves both mandatory children, Scanner and LocalPrint, during
 * construction, asserting each is present. The getters then return the cached wrappers without
 * further checks.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * &lt;xs:complexType name="Copy"&gt;
 *   &lt;xs:sequence&gt;
 *     &lt;xs:element name="Scanner" type="jt:ScannerTypeI"/&gt;
 *     &lt;xs:element name="LocalPrint" type="jt:LocalPrint"/&gt;
 *   &lt;/xs:sequence&gt;
 * &lt;/xs:complexType&gt;
 */
public class Copy extends CDOMElement
{
    //------------------------------
    // Child
    //------------------------------
    protected LocalPrint localPrint;
    protected ScannerTypeI scanner;

    public Copy(
            final Element element)
    {
        super(element);
        // Unlike Acquire, whose Scanner loading tolerates absence, here a missing Scanner or
        // LocalPrint fails the assertion in its loader.
        loadScanner();
        loadLocalPrint();
    }

    private void loadLocalPrint()
    {
        final Element element = getFirstChildElement("LocalPrint");
        CAssert.assertNotNull(element);
        localPrint = new LocalPrint(element);
    }

    private void loadScanner()
    {
        final Element element = getFirstChildElement("Scanner");
        // Only the first Scanner child is used.
        CAssert.assertNotNull(element);
        scanner = new ScannerTypeI(element);
    }

    public LocalPrint getLocalPrint()
    {
        return localPrint;
    }

    public ScannerTypeI getScanner()
    {
        return scanner;
    }
}
