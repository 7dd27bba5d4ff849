/*
 * Wraps an existing DOM element as a CSimpleElement, adding no behavior of its own.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CSimpleElement;

import org.w3c.dom.Element;

public class DocumentHandling
    extends CSimpleElement
{
    public DocumentHandling(Element element)
    {
        super(element);
    }
}
