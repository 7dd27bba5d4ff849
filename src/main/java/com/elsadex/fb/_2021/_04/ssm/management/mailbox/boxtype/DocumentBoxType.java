/*
 * Simple mbt text element DocumentBoxType whose text is set from a BoxTypeEnum string.
 */
package com.elsadex.fb._2021._04.ssm.management.mailbox.boxtype;

import moral.CDOMElement;
import moral.CSimpleElement;

public class DocumentBoxType extends CSimpleElement {

    private final static String QUALIFIED_NAME = "DocumentBoxType";

    public DocumentBoxType(CDOMElement elem) {
        super(
                elem,
                INamespace.URI,
                INamespace.PREFIX,
                QUALIFIED_NAME
        );
    }

    /**
     * Writes the enum's XML string, so SECURE_PRINT becomes SecurePrint. A null boxType throws
     * NullPointerException.
     */
    public void setValue(BoxTypeEnum boxType) {
        setValue(boxType.value());
    }
}
