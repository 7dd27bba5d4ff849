/*
 * Parses a GetStoredDocumentResponse from a pull parser, turning each Document child into a
 * Document object kept in arrival order in a lazily created list. Other children go to the base
 * class.
 */
package com.elsadex.fb._2021._04.ssm.management.storeddocument;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * <p>GetStoredDocumentResponse 的 Java 類別。</p>
 * <p>此 Java 類別的選取內容指定預期包含在此類別中的片段。</p>
 * <pre>
 * &lt;element name="GetStoredDocumentResponse">
 *   &lt;complexType>
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;sequence>
 *           &lt;element ref="{sd}Document" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;/sequence>
 *       &lt;/restriction>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 * 
 *
 */
public class GetStoredDocumentResponse extends CXmlPullElement {

    protected List<Document> documents;

    public GetStoredDocumentResponse() {
        super("GetStoredDocumentResponse");
    }

    @Override
    protected boolean deserializeChildElement(XmlPullParser parser) {
        if (parser.getName().equals("Document")) {
            CXmlPullElement e = new Document();
            // If a nested Document fails to parse, false is returned and that Document is not
            // added.
            if (!e.deserialize(parser)) {
                return false;
            }
            getDocuments().add((Document)e);
            return true;
        } else {
            return super.deserializeChildElement(parser);
        }
    }

    /**
     * Creates the list on first call, so a response with no Document children yields an empty list
     * rather than null.
     */
    public List<Document> getDocuments() {
        if (documents == null) {
            documents = new ArrayList<>();
        }
        return this.documents;
    }

}
