package com.elsadex.fb._2021._04.ssm.management.storeddocument.attribute.print;

import javax.xml.namespace.QName;

/**
 * <p>PrintAttributeName 的 Java 類別。</p>
 * <p>此 Java 類別的選取內容指定預期包含在此類別中的片段。</p>
 * <pre>
 * &lt;simpleType name="PrintAttributeName">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="sap:Copies"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
public enum PrintAttributeName {

    COPIES ("Copies");

    private final QName value;

    PrintAttributeName(String name) {
        // The namespace URI and "sap" prefix repeat INamespace here, so COPIES serializes as
        // sap:Copies.
        value = new QName("http://www.elsadex.com/fb/2021/04/ssm/management/storeddocument/attribute/print", name, "sap");
    }

    public QName value() {
        return this.value;
    }

}
