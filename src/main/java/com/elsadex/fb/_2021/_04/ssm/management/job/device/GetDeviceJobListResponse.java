/*
 * Reads a GetDeviceJobListResponse from an XML pull parser, handing a Jobs child to a new Jobs
 * object and any other child to the base class. getJobs returns null when no Jobs element was
 * seen.
 */
package com.elsadex.fb._2021._04.ssm.management.job.device;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class GetDeviceJobListResponse
        extends
        CXmlPullElement
{

    private Jobs mJobs;

    public GetDeviceJobListResponse()
    {
        super("GetDeviceJobListResponse");
    }

    @Override
    protected boolean deserializeChildElement(
            final XmlPullParser parser)
    {
        final String localName = parser.getName();

        if (localName.equals("Jobs")) {
            // A second Jobs element would replace the first, and the result of parsing it becomes
            // this child's result.
            mJobs = new Jobs();
            return mJobs.deserialize(parser);
        }

        return super.deserializeChildElement(parser);
    }

    public Jobs getJobs()
    {
        return mJobs;
    }
}
