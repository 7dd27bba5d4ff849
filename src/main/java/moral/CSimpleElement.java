/*
 * Wraps a DOM element whose text content holds a single value; the boolean, short, int and String
 * setters write the String.valueOf text, and getValue reads that text back.
 */
package moral;

import org.w3c.dom.Element;

public class CSimpleElement extends CDOMElement {

    public CSimpleElement(CDOMElement copy, String baseURI, String nameSpace, String name) {
        super(copy, baseURI, nameSpace, name);
    }

    public CSimpleElement(Element element) {
        super(element);
    }

    public void setValue(boolean value) {
        setTextContent(String.valueOf(value));
    }

    public void setValue(short value) {
        setValue(String.valueOf(value));
    }

    public void setValue(int value) {
        setTextContent(String.valueOf(value));
    }

    public void setValue(float value) {
        CAssert.fail("NIY");
    }

    public void setValue(String value) {
        setTextContent(value);
    }

    public String getValue() {
        return this.getTextContent();
    }
}
