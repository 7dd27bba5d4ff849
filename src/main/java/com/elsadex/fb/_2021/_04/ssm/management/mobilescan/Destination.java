package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

/**
 * <pre>
 * {@code
 * <element name=“Destination” abstract="…">
 *   <complexType>
 *     <sequence>
 *       <element name=“Name” required="mandatory">
 *         <simpleType base="string" maxlength=“31” encoding=“UTF-8”/>
 *       </element>
 *     </sequence>
 *   </complexType>
 * </element>
 * }
 * </pre>
 */
public class Destination extends CDOMElement {

    /**
     * Never null after construction, because the constructor fails if Name is missing.
     */
    private final CSimpleElement mName;

    Destination(Element element) {
        super(element);

        mName = loadName();
    }

    /**
     * Takes only the first Name child; any later ones are ignored.
     */
    private CSimpleElement loadName() {
        Element elem = getFirstChildElement("Name");
        CAssert.assertNotNull(elem);
        return new CSimpleElement(elem);
    }

    public CSimpleElement getName() {
        return mName;
    }
}
