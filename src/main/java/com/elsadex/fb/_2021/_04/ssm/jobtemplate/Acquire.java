/*
 * Wraps an Acquire element, resolving its Scanner and optional Mailbox children at construction.
 * Loading tolerates either child being absent and leaves that field null. The getters, by
 * contrast, assert that the field is non-null, so a caller asking for a child the element lacked
 * meets that assertion rather than receiving null.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * &lt;xs:complexType name="Acquire"&gt;
 *   &lt;xs:sequence&gt;
 *     &lt;xs:element name="Scanner" type="jt:ScannerTypeI"/&gt;
 *     &lt;xs:element name="Mailbox" type="jt:MailboxIn" minOccurs="0"/&gt;
 *   &lt;/xs:sequence&gt;
 * &lt;/xs:complexType&gt;
 */
public class Acquire extends CDOMElement
{
    //------------------------------
    // Child
    //------------------------------
    protected MailboxIn mailbox;
    protected ScannerTypeI scanner;

    public Acquire(Element element)
    {
        super(element);
        loadScanner();
        loadMailbox();
    }

    private void loadMailbox()
    {
        final Element element = getFirstChildElement("Mailbox");
        // Mailbox has minOccurs 0, so its absence simply leaves the field null.
        if (element != null)
        {
            mailbox = new MailboxIn(element);
        }
    }

    private void loadScanner()
    {
        final Element element = getFirstChildElement("Scanner");
        if (element != null)
        {
            scanner = new ScannerTypeI(element);
        }
    }

    public MailboxIn getMailbox()
    {
        CAssert.assertNotNull(mailbox);
        return mailbox;
    }

    public ScannerTypeI getScanner()
    {
        CAssert.assertNotNull(scanner);
        return scanner;
    }
}
