/*
 * Extends the object-information parser so an Object element also collects its Attribute children,
 * in document order, into a lazily created list. Identifier and name are still parsed by
 * XmlPullObjectInformation.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class XmlPullObject extends XmlPullObjectInformation{

    protected List<Attribute> attribute;

    @Override
    protected boolean deserializeChildElement(XmlPullParser parser) {
        if (parser.getName().equals("Attribute")) {

            CXmlPullElement element = new Attribute();

            if (element.deserialize(parser) == false) {
                return false;
            }

            getAttribute().add((Attribute)element);
            return true;
        }
        return super.deserializeChildElement(parser);
    }

    //------------------------------------------------------------------------------------------
    // ATTRIBUTE
    //
    public List<Attribute> getAttribute() {
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        return attribute;
    }

    /**
     * Returns the first attribute whose name matches, or null; if names repeat, the later ones are
     * never returned here.
     */
    public Attribute getAttributeByName(String name) {
        for (Attribute a : getAttribute()) {
            if (a.getName().equals(name)) {
                return a;
            }
        }

        return null;
    }

}
