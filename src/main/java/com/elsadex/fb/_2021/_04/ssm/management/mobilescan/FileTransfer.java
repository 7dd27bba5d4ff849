package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import moral.CAssert;
import moral.CSimpleElement;

import org.w3c.dom.Element;

/**
 * <pre>
 * {@code
 * <complexType name=“FileTransfer” base=“Destination”>
 *   <sequence>
 *     <element name=“Repository” required="mandatory">
 *       <simpleType base="string" maxlength="1024" encoding=“UTF-8”>
 *         <pattern>[file://]§p“\\”3~31p§*(“\”§p“\”3~31p§*)*</pattern>
 *       </simpleType>
 *     </element>
 *     <element name=“AuthInfo” required="mandatory" abstract="…">
 *   </sequence>
 * </complexType>
 * }
 * </pre>
 */
public class FileTransfer extends Destination {

    private final CSimpleElement mRepository;

    /**
     * The Destination constructor first requires Name; Repository is then required as well.
     */
    FileTransfer(Element element) {
        super(element);

        mRepository = loadRepository();
    }

    private CSimpleElement loadRepository() {
        Element elem = getFirstChildElement("Repository");
        CAssert.assertNotNull(elem);
        return new CSimpleElement(elem);
    }

    /**
     * Each call appends a fresh AuthInfo child together with its Method element.
     */
    public AuthInfo createAuthInfo() {
        return new AuthInfo(this);
    }

    public DocumentNameForDestPC createDocumentName() {
        return new DocumentNameForDestPC(this);
    }

    public CSimpleElement getRepository() {
        return mRepository;
    }
}
