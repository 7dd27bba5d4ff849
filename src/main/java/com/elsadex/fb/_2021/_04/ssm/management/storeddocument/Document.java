/*
 * Populates one Document element from an XmlPullParser through overridden hooks: the boxId
 * attribute becomes a string, an Identifier child becomes a string, and each Attribute child is
 * parsed by a new Attribute object and appended to a list. Any other attribute or child is handed
 * to the base class.
 */
package com.elsadex.fb._2021._04.ssm.management.storeddocument;

import com.elsadex.fb._2021._04.ssm.management.attribute.Attribute;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * <p>Document 的 Java 類別。</p>
 * <p>此 Java 類別的選取內容指定預期包含在此類別中的片段。</p>
 * <pre>
 * &lt;element name="Document">
 *   &lt;complexType>
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;sequence>
 *           &lt;element name="Identifier" type="{idp:identifier}Type" minOccurs="0"/>
 *           &lt;element ref="{sd:attribute}Attribute" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;/sequence>
 *         &lt;attribute name="boxId" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *       &lt;/restriction>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 * 
 *
 */
public class Document extends CXmlPullElement {

    protected String identifier;
    /**
     * Created lazily by getAttribute, so it stays null until the first Attribute child or getter
     * call; read it through the getter.
     */
    protected List<Attribute> attribute;
    protected String boxId;

    public Document() {
        super("Document");
    }

    @Override
    protected void deserializeAttribute(XmlPullParser parser, int attrIndex) {
        if ("boxId".equals(parser.getAttributeName(attrIndex))) {
            boxId = parser.getAttributeValue(attrIndex);
        } else {
            super.deserializeAttribute(parser, attrIndex);
        }
    }

    @Override
    protected boolean deserializeChildElement(XmlPullParser parser) {
        switch (parser.getName()) {
            case "Identifier":
                identifier = deserializeChildElementTypeString(parser);
                // An Identifier with null or empty text makes this method return false, while the
                // field still keeps the value read.
                if ((identifier == null) || identifier.equals("")) {
                    return false;
                }
                break;
            case "Attribute":
                CXmlPullElement e2 = new Attribute();
                // A failed nested parse returns false before the add below, so a partly read
                // Attribute never lands in the list.
                if (!e2.deserialize(parser)) {
                    return false;
                }
                getAttribute().add((Attribute)e2);
                break;
            default:
                return super.deserializeChildElement(parser);
        }
        return true;
    }

    public String getIdentifier() {
        return identifier;
    }

    public List<Attribute> getAttribute() {
        if (attribute == null) {
            attribute = new ArrayList<>();
        }
        return this.attribute;
    }

    public String getBoxId() {
        return boxId;
    }

}
