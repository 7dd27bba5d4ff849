/*
 * Builds a GetStoredDocument request on a given DOM element by constructing DocumentBoxType and
 * AttributeName objects whose parent is this request or its Respond element. The two setters are
 * independent, and each call adds new elements rather than replacing earlier ones.
 */
package com.elsadex.fb._2021._04.ssm.management.storeddocument;

import com.elsadex.fb._2021._04.ssm.management.attribute.AttributeName;
import com.elsadex.fb._2021._04.ssm.management.attribute.Respond;
import com.elsadex.fb._2021._04.ssm.management.mailbox.boxtype.BoxTypeEnum;
import com.elsadex.fb._2021._04.ssm.management.mailbox.boxtype.DocumentBoxType;

import java.util.List;

import javax.xml.namespace.QName;

import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * <p>GetStoredDocument 的 Java 類別。</p>
 * <p>此 Java 類別的選取內容指定預期包含在此類別中的片段。</p>
 * <pre>
 * &lt;complexType name="GetStoredDocument">
 *   &lt;complexContent>
 *     &lt;extension base="{idp:request}Type">
 *       &lt;all>
 *         &lt;element ref="{sd:attribute}DocumentBoxType" minOccurs="0"/>
 *         &lt;element ref="{sd:attribute}Respond" minOccurs="0"/>
 *       &lt;/all>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 *
 */
public class GetStoredDocument extends CDOMElement {

    public GetStoredDocument(Element element) {
        super(element);
    }

    public void setDocumentBoxFilter(List<Object> boxTypeList) {
        // Entries that are not BoxTypeEnum are skipped, and each matching entry gets its own
        // DocumentBoxType, so two enums give two elements.
        for (Object object : boxTypeList) {
            if (object instanceof BoxTypeEnum) {
                new DocumentBoxType(this).setValue((BoxTypeEnum)object);
            }
        }
    }

    public void setRespond(List<QName> attributeList) {
        // One Respond is created per call, even for an empty list, and every QName becomes an
        // AttributeName under it.
        Respond temp = new Respond(this);
        for (QName attributeName : attributeList) {
            new AttributeName(temp, attributeName);
        }
    }

}
