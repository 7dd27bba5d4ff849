/*
 * Collects each User child met while pull-parsing a GetUserResponse element into a list, and hands
 * every other child name to the base class.
 */
package com.elsadex.fb._2021._01.ssm.management.user;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class GetUserResponse extends CXmlPullElement {
    protected List<User> user;

    public GetUserResponse() {
        super("GetUserResponse");
    }

    @Override
    protected boolean deserializeChildElement(final XmlPullParser parser) {
        final String name = parser.getName();
        if (name.equals("User")) {
            final CXmlPullElement child = new User();

            // A failing child makes this method return false, and that User is not added.
            if (!child.deserialize(parser)) {
                return false;
            }

            this.getUser().add((User) child);
            return true;
        }
        return super.deserializeChildElement(parser);
    }

    public List<User> getUser() {
        // Created on first access, so the getter never returns null, even when no User child was
        // parsed.
        if (this.user == null) {
            this.user = new ArrayList<>();
        }

        return this.user;
    }
}
