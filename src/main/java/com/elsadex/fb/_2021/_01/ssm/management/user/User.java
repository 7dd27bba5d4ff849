/*
 * Pull-parses a User element, storing the text of its Index and UserID children as strings and
 * handing other child names to the base class.
 */
package com.elsadex.fb._2021._01.ssm.management.user;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class User extends CXmlPullElement {
    protected String index;
    protected String userID;

    public User() {
        super("User");
    }

    @Override
    protected boolean deserializeChildElement(final XmlPullParser parser) {
        final String name = parser.getName();

        switch (name) {
            case "Index":
                // A null value makes this method return false; the same holds for UserID below.
                this.index = CXmlPullElement.deserializeChildElementTypeString(parser);
                return this.index != null && this.index != "";

            case "UserID":
                this.userID = CXmlPullElement.deserializeChildElementTypeString(parser);
                return this.userID != null && this.userID != "";
        }

        return super.deserializeChildElement(parser);
    }

    public String getIndex() {
        return this.index;
    }

    public String getUserID() {
        return this.userID;
    }
}
