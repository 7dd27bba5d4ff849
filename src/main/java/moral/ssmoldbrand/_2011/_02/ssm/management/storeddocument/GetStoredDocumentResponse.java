/*
 * Parses a GetStoredDocumentResponse element. Each Document child becomes a Document object, and
 * other children are left to CXmlPullElement.
 */
package moral.ssmoldbrand._2011._02.ssm.management.storeddocument;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

/************************************************************************
 * GetStoredDocumentResponse.java
 * <p>
 * <GetStoredDocumentResponse ...>
 * <Document ...>...</Document>...
 * </GetStoredDocumentResponse>
 */
public class GetStoredDocumentResponse extends CXmlPullElement {
	protected List<Document> documents;

	public GetStoredDocumentResponse() {
		super("GetStoredDocumentResponse");
	}

	@Override
	protected boolean deserializeChildElement(XmlPullParser parser) {
		if (parser.getName().equals("Document")) {
			Document child = new Document();
			// A Document that fails to parse, such as one with an empty Identifier, makes the
			// whole response fail.
			if (!child.deserialize(parser)) {
				return false;
			}
			getDocuments().add(child);
		} else {
			return super.deserializeChildElement(parser);
		}
		return true;
	}

	/**
	 * Created on first access, so a response with no Document children yields an empty list rather
	 * than null.
	 */
	public List<Document> getDocuments() {
		if (documents == null) {
			documents = new ArrayList<Document>();
		}
		return documents;
	}
}
