/*
 * Reads the required UserID child of a DOM element when constructed and exposes it wrapped in a
 * CSimpleElement.
 */
package com.elsadex.fb._2021._01.ssm.management.user;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class GetUser extends CDOMElement {
    protected CSimpleElement userID;

    public GetUser(final Element element) {
        super(element);
        this.loadUserID();
    }

    private void loadUserID() {
        // Only the first UserID child is used; any later ones are ignored.
        final Element element = this.getFirstChildElement("UserID");
        CAssert.assertNotNull(element);
        this.userID = new CSimpleElement(element);
    }

    public CSimpleElement getUserID() {
        return this.userID;
    }
}
