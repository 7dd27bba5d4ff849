/*
 * Base class for distribution destinations with an optional Name child, offering two ways in. The
 * parent-taking constructor builds a new element in the jobTemplate namespace and creates Name
 * straight away. The Element constructor wraps an existing element and picks up Name only if
 * present, so getName can return null on that path.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

/**
 * &lt;xs:complexType abstract="false" name="Destination"&gt;
 *   &lt;xs:sequence&gt;
 *     &lt;xs:element name="Name" type="xs:string" minOccurs="0"/&gt;
 *   &lt;/xs:sequence&gt;
 * &lt;/xs:complexType&gt;
 */
public class Destination extends CDOMElement
{
    //------------------------------
    // Child
    //------------------------------
    protected CSimpleElement name;

    public Destination(
            final CDOMElement parent,
            final String localName)
    {
        super(parent,
                "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                "jt",
                localName);

        createName();
    }

    public Destination(
            final Element element)
    {
        super(element);
        loadName();
    }

    private CSimpleElement createName()
    {
        name = new CSimpleElement(
                this,
                "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                "jt",
                "Name");
        return name;
    }

    private void loadName()
    {
        final Element element = getFirstChildElement("Name");
        // Name has minOccurs 0, so its absence is not treated as an error.
        if (element != null)
        {
            name = new CSimpleElement(element);
        }
    }

    public CSimpleElement getName()
    {
        return name;
    }
}
