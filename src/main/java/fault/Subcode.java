package fault;

import javax.xml.namespace.QName;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * The Subcode of a SOAP fault detail: a Value (a QName such as "ns:ServiceFailure") and, for a
 * more precise reason, a nested Subcode of the same shape.
 */
public class Subcode extends CXmlPullElement {

    protected QName value;
    protected Subcode subcode;

    public Subcode() {
        super("Subcode");
    }

    public QName getValue() {
        return value;
    }

    /**
     * The fault code that this subcode names, which is its Value.
     */
    public QName getFaultCode() {
        return value;
    }

    /**
     * The nested Subcode, or null when the fault gives no further detail.
     */
    public Subcode getDetail() {
        return subcode;
    }

    @Override
    protected boolean deserializeChildElement(XmlPullParser parser) {
        switch (parser.getName()) {
            case "Value":
                value = deserializeChildElementTypeQName(parser);
                return value != null;
            case "Subcode":
                subcode = new Subcode();
                return subcode.deserialize(parser);
            default:
                return super.deserializeChildElement(parser);
        }
    }
}
