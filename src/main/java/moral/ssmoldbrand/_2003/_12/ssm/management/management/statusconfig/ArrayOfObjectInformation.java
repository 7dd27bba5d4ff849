/*
 * Pull-parses a list of Object elements into XmlPullObjectInformation entries, collects them in a
 * lazily created list and offers a filter by name. The parser base calls deserializeChildElement
 * for each child. Object children are parsed by a fresh entry and appended, and other names go
 * back to the base handling.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class ArrayOfObjectInformation extends CXmlPullElement {

    protected List<XmlPullObjectInformation> object;

    //------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    //
    public ArrayOfObjectInformation() {
        super("ArrayOfObjectInformation");
    }

    @Override
    protected boolean deserializeChildElement(XmlPullParser parser) {
        // A failed child parse aborts with false, and the partial entry is not added.
        if (parser.getName().equals("Object")) {

            CXmlPullElement element = new XmlPullObjectInformation();

            if (element.deserialize(parser) == false) {
                return false;
            }

            getObject().add((XmlPullObjectInformation)element);
            return true;
        }
        return super.deserializeChildElement(parser);
    }

    //------------------------------------------------------------------------------------------
    // OBJECT
    //
    public List<XmlPullObjectInformation> getObject() {
        if (object == null) {
            object = new ArrayList<XmlPullObjectInformation>();
        }
        return object;
    }

    /**
     * Builds a new list of entries whose name equals the argument, kept in parse order; it returns
     * an empty list, not null, when none match.
     */
    public List<XmlPullObjectInformation> getObjects(String name) {

        List<XmlPullObjectInformation> ret = new ArrayList<XmlPullObjectInformation>();
        for (XmlPullObjectInformation o : getObject()) {
            if (o.getName().equals(name)) {
                ret.add(o);
            }
        }

        return ret;
    }

}
