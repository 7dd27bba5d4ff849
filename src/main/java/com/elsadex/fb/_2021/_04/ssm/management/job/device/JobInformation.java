/*
 * Reads one job entry from an XML pull parser, keeping its JobID text and delegating its
 * StateInformation child to a new StateInformation parser. Either getter returns null if its child
 * never appeared.
 */
package com.elsadex.fb._2021._04.ssm.management.job.device;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class JobInformation
        extends
        CXmlPullElement
{

    private String mJobID;
    private StateInformation mStateInformation;

    public JobInformation()
    {
        super("JobInformation");
    }

    @Override
    protected boolean deserializeChildElement(
            final XmlPullParser parser)
    {
        final String localName = parser.getName();

        switch (localName) {
            case "JobID":
                mJobID = deserializeChildElementTypeString(parser);
                // A JobID that could not be read as a string makes this child report false.
                return mJobID != null;
            case "StateInformation":
                mStateInformation = new StateInformation();
                // The nested parser's success or failure becomes this child's result.
                return mStateInformation.deserialize(parser);
        }

        return super.deserializeChildElement(parser);
    }

    public String getJobID()
    {
        return mJobID;
    }

    public StateInformation getStateInformation()
    {
        return mStateInformation;
    }
}
