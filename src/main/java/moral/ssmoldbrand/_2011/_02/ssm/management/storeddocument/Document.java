/*
 * Parses one Document element from an XmlPullParser by overriding the CXmlPullElement hooks for
 * attributes and child elements. The boxId attribute and the Identifier text are kept as strings,
 * and each Attribute child is parsed into the attribute list. Everything else goes to the base
 * class.
 */
package moral.ssmoldbrand._2011._02.ssm.management.storeddocument;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;
import moral.ssmoldbrand._2011._02.ssm.management.attribute.Attribute;

import org.xmlpull.v1.XmlPullParser;

/************************************************************************
 * Document.java
 * <p>
 * <Document 属性
 * >
 * <Attribute ... />...
 * ...
 * </Document>
 */
public class Document extends CXmlPullElement {
	protected String boxId;
	protected String identifier;
	protected List<Attribute> attribute;

	public Document() {
		super("Document");
	}

	@Override
	protected void deserializeAttribute(XmlPullParser parser, int index) {
		if ("boxId".equals(parser.getAttributeName(index))) {
			boxId = parser.getAttributeValue(index);
		} else {
			super.deserializeAttribute(parser, index);
		}
	}

	@Override
	protected boolean deserializeChildElement(XmlPullParser parser) {
		switch (parser.getName()) {
		case "Identifier":
			identifier = CXmlPullElement.deserializeChildElementTypeString(parser);
			// An empty or missing Identifier text makes this hook return false, which fails the
			// parse of this element.
			return identifier != null && !identifier.equals("");
		case "Attribute": {
			Attribute child = new Attribute();
			// A child that fails to parse stops this element and is not added to the list.
			if (!child.deserialize(parser)) {
				return false;
			}
			getAttribute().add(child);
			return true;
		}
		default:
			return super.deserializeChildElement(parser);
		}
	}

	/**
	 * Created on first access, so callers always get a list, which is empty when no Attribute
	 * children were read.
	 */
	public List<Attribute> getAttribute() {
		if (attribute == null) {
			attribute = new ArrayList<Attribute>();
		}
		return attribute;
	}

	public String getBoxId() {
		return boxId;
	}

	public String getIdentifier() {
		return identifier;
	}
}
