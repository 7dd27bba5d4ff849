/*
 * Pull-parses a description response that may hold a single Object and an ObjectList, into an
 * XmlPullObjectInformation and an ArrayOfObjectInformation. Each getter returns null when its
 * element was absent.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class GetDescriptionResponse extends CXmlPullElement {

    protected XmlPullObjectInformation object;
    protected ArrayOfObjectInformation objectList;


    //------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    //
    public GetDescriptionResponse() {
        super("GetDescriptionResponse");
    }

    @Override
    protected boolean deserializeChildElement(XmlPullParser parser) {

        CXmlPullElement element = null;

        String name = parser.getName();

        // The field is assigned before parsing, so a child that fails to parse stays referenced in
        // partly filled form. If the element repeats, the last one replaces earlier ones.
        if ( name.equals("Object")) {
            element  = new XmlPullObjectInformation();
            object = (XmlPullObjectInformation)element;

        } else if ( name.equals("ObjectList")) {
            element  = new ArrayOfObjectInformation();
            objectList = (ArrayOfObjectInformation)element;
        }
        else {
            return super.deserializeChildElement(parser);
        }

        // A false here stops the parse of the whole response.
        if (element.deserialize(parser) == false) {
            return false;
        }

        return true;
    }

    //------------------------------------------------------------------------------------------
    // OBJECT
    //
    public XmlPullObjectInformation getObject() {
        return this.object;
    }

    //------------------------------------------------------------------------------------------
    // OBJECTLIST
    //
    public ArrayOfObjectInformation getObjectList() {
        return this.objectList;
    }
}
