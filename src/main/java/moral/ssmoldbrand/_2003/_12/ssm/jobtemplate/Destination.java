/*
 * Base for destination elements that carry a Name child. It is either built new under a parent in
 * the "jt" namespace, which creates an empty Name, or read from an existing DOM element, which
 * asserts that a Name child exists.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class Destination
    extends CDOMElement
{
    protected CSimpleElement name;

    public Destination(final CDOMElement parentElement, final String localName)
    {
        super(parentElement, INamespace.URI, "jt", localName);

        createName();
    }

    public Destination(final Element element)
    {
        super(element);

        loadName();
    }

    private CSimpleElement createName()
    {
        return name = new CSimpleElement(this, INamespace.URI, "jt", "Name");
    }

    private void loadName()
    {
        Element name = getFirstChildElement("Name");
        CAssert.assertNotNull(name);
        this.name = new CSimpleElement(name);
    }

    public CSimpleElement getName()
    {
        return name;
    }
}
