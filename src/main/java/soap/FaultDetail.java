/*
 * Pull-parses a SOAP fault detail element. A Subcode child is parsed into a fresh Subcode, and
 * that Subcode's deserialize result becomes the result for the child. Any other child is handed to
 * CXmlPullElement's default handling.
 */
package soap;

import fault.Subcode;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class FaultDetail extends CXmlPullElement {

    protected Subcode subcode;

    public FaultDetail() {
        super("detail");
    }

    public Subcode getSubcode() {
        return subcode;
    }

    @Override
    protected boolean deserializeChildElement(XmlPullParser parser) {
        String nodename = parser.getName();

        if (nodename.equals("Subcode")) {
            subcode = new Subcode();
            return subcode.deserialize(parser);
        } else {
            return super.deserializeChildElement(parser);
        }
    }
}
