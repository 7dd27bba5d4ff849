/*
 * Wraps a request element, asserts in the constructor that it has an Object child, and keeps the
 * first one as a DOMObjectInformation.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class GetDescription extends CDOMElement{

    protected DOMObjectInformation object;

    public GetDescription(Element element) {
        super(element);

        loadObject();
    }

    private void loadObject() {

        Element object = getFirstChildElement("Object");

        CAssert.assertNotNull(object);

        this.object = new DOMObjectInformation(object);
    }

    public DOMObjectInformation getObject() {
        return this.object;
    }
}
