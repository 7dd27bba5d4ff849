/*
 * Builds a GetStoredDocument request as a DOM element under a given parent. setDocumentBoxFilter
 * adds box-type filters, and setRespond adds the attribute names that the reply should carry. Each
 * child element is created with this element or the Respond element as its parent and is not kept
 * in a field.
 */
package moral.ssmoldbrand._2011._02.ssm.management.storeddocument;

import java.util.List;

import javax.xml.namespace.QName;

import moral.CDOMElement;
import moral.ssmoldbrand._2011._02.ssm.management.attribute.AttributeName;
import moral.ssmoldbrand._2011._02.ssm.management.attribute.Respond;
import moral.ssmoldbrand._2011._02.ssm.management.mailbox.boxtype.BoxTypeEnum;
import moral.ssmoldbrand._2011._02.ssm.management.mailbox.boxtype.DocumentBoxType;

import org.w3c.dom.Element;

/************************************************************************
 * GetStoredDocument.java
 * <p>
 * <sd:GetStoredDocument xmlns:sd="...">
 * <sd:DocumentBoxFilter>
 * <sd:DocumentBoxType>...</sd:DocumentBoxType>           ... in BoxTypeEnum
 * </sd:DocumentBoxFilter>
 * <sd:Respond>
 * <sd:AttributeName>...</sd:AttributeName>...             ... in BasicAttributeName
 * </sd:Respond>
 * </sd:GetStoredDocument>
 */
public class GetStoredDocument extends CDOMElement {
	public GetStoredDocument(Element parent) {
		super(parent);
	}

	public void setDocumentBoxFilter(List<Object> types_) {
		for (Object o : types_) {
			// Entries that are not BoxTypeEnum are skipped without error; an empty list adds
			// nothing.
			if (o instanceof BoxTypeEnum) {
				new DocumentBoxType(this)
						.setValue((BoxTypeEnum) o);
			}
		}
	}

	public void setRespond(List<QName> attributeNames_) {
		// Each call makes one Respond element, even for an empty list, with one AttributeName per
		// QName in list order.
		Respond r = new Respond(this);
		for (QName n : attributeNames_) {
			new AttributeName(r, n);
		}
	}
}
