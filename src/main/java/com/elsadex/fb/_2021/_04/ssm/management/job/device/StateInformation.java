/*
 * Reads a StateInformation element from an XML pull parser and turns its State child's text into a
 * JobStateEnum.
 */
package com.elsadex.fb._2021._04.ssm.management.job.device;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class StateInformation
        extends
        CXmlPullElement
{

    private JobStateEnum mState;

    public StateInformation()
    {
        super("StateInformation");
    }

    @Override
    protected boolean deserializeChildElement(
            final XmlPullParser parser)
    {
        final String localName = parser.getName();

        if ("State".equals(localName)) {
            // An unrecognised or missing state string makes fromValue throw
            // IllegalArgumentException, which propagates out of this method instead of producing a
            // false result. Any recognised state returns true.
            mState = JobStateEnum.fromValue(deserializeChildElementTypeString(parser));
            return true;
        }

        return super.deserializeChildElement(parser);
    }

    public JobStateEnum getState()
    {
        return mState;
    }
}
