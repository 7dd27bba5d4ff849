/*
 * Wraps an existing Acquire element and reads its optional Mailbox and Scanner children into typed
 * wrappers when it is built. Scanner is loaded first, then Mailbox, and only the first child of
 * each name is read. getMailbox may return null, but getScanner asserts that a Scanner was found.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class Acquire
    extends CDOMElement
{
    protected MailboxIn mailbox;
    protected ScannerTypeI scanner;

    public Acquire(final Element element)
    {
        super(element);

        loadScanner();
        loadMailbox();
    }

    private void loadMailbox()
    {
        Element mailbox = getFirstChildElement("Mailbox");
        if (mailbox != null)
            this.mailbox = new MailboxIn(mailbox);
    }

    private void loadScanner()
    {
        Element scanner = getFirstChildElement("Scanner");
        if (scanner != null)
            this.scanner = new ScannerTypeI(scanner);
    }

    public MailboxIn getMailbox()
    {
        return mailbox;
    }

    public ScannerTypeI getScanner()
    {
        CAssert.assertNotNull(scanner);
        return scanner;
    }
}
