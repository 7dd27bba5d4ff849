/*
 * Holds a namespaced simple element, either built from a parent and tag name with this package's
 * prefix and URI or wrapped around an existing DOM element.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class LocalizedDisplayString extends CSimpleElement {
    public LocalizedDisplayString(CDOMElement parentElemnet, String tagName) {
        super(parentElemnet, INamespace.URI, INamespace.PREFIX, tagName);
    }
      
    public LocalizedDisplayString(Element e) {
        super(e);
    }
}
