package com.elsadex.fb._2021._04.ssm.management.storeddocument;

import javax.xml.namespace.QName;

/**
 * <p>BasicAttributeName 的 Java 類別。</p>
 * <p>此 Java 類別的選取內容指定預期包含在此類別中的片段。</p>
 * <pre>
 * &lt;simpleType name="BasicAttributeName">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="sd:StoreTime"/>
 *     &lt;enumeration value="sd:Name"/>
 *     &lt;enumeration value="sd:NumberOfPages"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
public enum BasicAttributeName {

    /**
     * Each constant's value() is a QName in the storeddocument namespace with prefix "sd", so
     * STORE_TIME serializes as sd:StoreTime.
     */
    STORE_TIME ("StoreTime"),
    NAME ("Name"),
    NUMBER_OF_PAGES ("NumberOfPages");

    private final QName value;

    BasicAttributeName(String name) {
        // The namespace URI here repeats INamespace.URI and must change with it.
        value = new QName("http://www.elsadex.com/fb/2021/04/ssm/management/storeddocument", name, "sd");
    }

    public QName value() {
        return value;
    }

}
