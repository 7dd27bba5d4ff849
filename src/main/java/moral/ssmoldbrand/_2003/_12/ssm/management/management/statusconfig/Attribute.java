/*
 * Pull-parses one Attribute element into its name and type XML attributes and its text content. It
 * converts that text to boolean or int after asserting the declared type, and passes unknown XML
 * attributes to the base handler.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig;

import moral.CAssert;
import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class Attribute extends CXmlPullElement {

    protected String name;
    protected String type;

    protected String value;

    //------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    //
    public Attribute() {
        super("Attribute");
    }

    @Override
    protected void deserializeAttribute(XmlPullParser parser, int index) {
        String aname = parser.getAttributeName(index);

        if (aname.equals("name")) {
            this.name = parser.getAttributeValue(index);
            return;
        }

        if (aname.equals("type")) {
            this.type = parser.getAttributeValue(index);
            return;
        }

        super.deserializeAttribute(parser, index);
    }

    @Override
    protected boolean deserializeText(XmlPullParser parser) {
        // Null text makes the parse fail; otherwise the base text handling still runs.
        this.value = parser.getText();
        if (this.value == null) {
            return false;
        }
        return super.deserializeText(parser);
    }

    public boolean getBooleanValue() {
        // Boolean.valueOf is true only for "true" in any case, so "True" gives true, while "1" or
        // "true " with a trailing space gives false.
        CAssert.assertTrue(type.equals("boolean"));
        return Boolean.valueOf(value);
    }

    public int getIntegerValue() {
        // Both integer and nonNegativeInteger are read with Integer.parseInt, so a value outside
        // the int range, such as 3000000000, throws NumberFormatException instead of wrapping.
        CAssert.assertTrue(type.equals("integer") || type.equals("nonNegativeInteger"));
        return Integer.parseInt(value);
    }

    //------------------------------------------------------------------------------------------
    // NAME
    //
    public String getName() {
        return name;
    }

    //------------------------------------------------------------------------------------------
    // TYPE
    //
    public String getType() {
        return type;
    }

    //------------------------------------------------------------------------------------------
    // VALUE
    //
    public String getValue() {
        return value;
    }

}
