/*
 * Pull-parses an object element's identifier and name XML attributes into fields, leaving child
 * elements and other attributes to CXmlPullElement. Both fields stay null when the attribute is
 * missing, and XmlPullObject builds on this class to add Attribute children.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class XmlPullObjectInformation extends CXmlPullElement {

    protected String identifier;
    protected String name;

    public XmlPullObjectInformation() {
        super("ObjectInformation");
    }

    @Override
    protected void deserializeAttribute(XmlPullParser parser, int index) {
        String aname = parser.getAttributeName(index);

        // A switch on a String compares with equals, so matching is case-sensitive; an attribute
        // spelled Name, for example, falls to the base handler.
        switch (aname) {
            case "identifier": { this.identifier = parser.getAttributeValue(index); return; }
            case "name": { this.name = parser.getAttributeValue(index); return; }
        }

        super.deserializeAttribute(parser, index);
    }

    //------------------------------------------------------------------------------------------
    // IDENTIFIER
    //
    public String getIdentifier() {
        return this.identifier;
    }

    //------------------------------------------------------------------------------------------
    // NAME
    //
    public String getName() {
        return this.name;
    }
}
