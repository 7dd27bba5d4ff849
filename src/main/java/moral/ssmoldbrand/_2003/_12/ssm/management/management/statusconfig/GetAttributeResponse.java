/*
 * Pull-parses a response made of Object elements, each an XmlPullObject carrying its Attribute
 * children, into a lazily created list in document order. Lookups by object name return either the
 * first match or a new list of all matches.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class GetAttributeResponse extends CXmlPullElement {

    protected List<XmlPullObject> object;

    //------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    //
    public GetAttributeResponse() {
        super("GetAttributeResponse");
    }

    @Override
    protected boolean deserializeChildElement(XmlPullParser parser) {
        // Only children named Object are handled here. A failed object parse returns false without
        // adding the object, and other names fall to the base handler.
        if (parser.getName().equals("Object")) {

            CXmlPullElement element = new XmlPullObject();

            if (element.deserialize(parser) == false) {
                return false;
            }

            getObject().add((XmlPullObject)element);
            return true;
        }
        return super.deserializeChildElement(parser);
    }

    //------------------------------------------------------------------------------------------
    // OBJECT
    //
    public XmlPullObject getFirstObject(String name) {
        // Scans in parse order and returns null when no name matches.
        for (XmlPullObject o : getObject()) {
            if (o.getName().equals(name)) {
                return o;
            }
        }
        return null;
    }

    public List<XmlPullObject> getObject() {
        if (object == null) {
            object = new ArrayList<XmlPullObject>();
        }
        return object;
    }

    public List<XmlPullObject> getObjects(String name) {

        List<XmlPullObject> ret = new ArrayList<XmlPullObject>();
        for (XmlPullObject o : getObject()) {
            if (o.getName().equals(name)) {
                ret.add(o);
            }
        }

        return ret;
    }

}
