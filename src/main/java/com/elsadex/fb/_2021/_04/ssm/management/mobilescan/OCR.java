package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import moral.CDOMElement;

public class OCR extends CDOMElement {

    private static final String QUALIFIED_NAME = "OCR";

    OCR(CDOMElement elem) {
        super(elem, INamespace.URI, INamespace.PREFIX, QUALIFIED_NAME);
    }


    /**
     * The namespace URI is passed as the attribute's namespace, together with the namespace prefix.
     */
    public void setLang(String lang) {
        setAttributeNS(INamespace.URI, INamespace.PREFIX, "lang", lang);
    }

}
