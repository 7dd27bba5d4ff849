/*
 * Pull-parses a SOAP Fault element, dispatching each child by its name: detail becomes a
 * FaultDetail, faultcode becomes a QName, and faultactor and faultstring become strings. Each case
 * reports success when the nested parse succeeds or yields a non-null value. Unknown children fall
 * to CXmlPullElement's default handling. A repeated child replaces the earlier value.
 */
package soap;

import javax.xml.namespace.QName;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class SoapFault extends CXmlPullElement {

    protected QName faultCode;
    protected String faultString;
    protected String faultActor;
    protected FaultDetail detail;

    public SoapFault() {
        super("Fault");
    }

    public FaultDetail getDetail() {
        return detail;
    }

    public QName getFaultCode() {
        return faultCode;
    }

    public String getFaultString() {
        return faultString;
    }

    @Override
    protected boolean deserializeChildElement(XmlPullParser parser) {
        // Names match exactly and case-sensitively, so a child named FaultString, for example,
        // goes to the default case.
        switch (parser.getName()) {
            case "detail":
                detail = new FaultDetail();
                return detail.deserialize(parser);
            case "faultcode":
                faultCode = deserializeChildElementTypeQName(parser);
                return faultCode != null;
            case "faultactor":
                faultActor = deserializeChildElementTypeString(parser);
                return faultActor != null;
            case "faultstring":
                faultString = deserializeChildElementTypeString(parser);
                return faultString != null;
            default:
                return super.deserializeChildElement(parser);
        }
    }
}
