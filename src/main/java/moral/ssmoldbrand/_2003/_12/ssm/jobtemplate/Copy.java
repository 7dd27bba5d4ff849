/*
 * Wraps an existing copy job element and reads its Scanner and LocalPrint children, in that order,
 * when it is built. Both children are asserted present while loading, so a missing one fails at
 * construction rather than when a getter is called.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class Copy
    extends CDOMElement
{
    protected LocalPrint localPrint;
    protected ScannerTypeI scanner;

    public Copy(final Element element)
    {
        super(element);

        loadScanner();
        loadLocalPrint();
    }

    private void loadLocalPrint()
    {
        Element localPrint = getFirstChildElement("LocalPrint");
        CAssert.assertNotNull(localPrint);
        this.localPrint = new LocalPrint(localPrint);
    }

    private void loadScanner()
    {
        Element scanner = getFirstChildElement("Scanner");
        CAssert.assertNotNull(scanner);
        this.scanner = new ScannerTypeI(scanner);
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
