/*
 * Collects the Job children of a Jobs element in document order, parsing each one as
 * JobInformation. Its constructor is package-private, so instances come from inside this package,
 * such as from GetDeviceJobListResponse.
 */
package com.elsadex.fb._2021._04.ssm.management.job.device;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class Jobs
        extends
        CXmlPullElement
{

    private final List<JobInformation> mJobList = new ArrayList<>();

    Jobs()
    {
        super("Jobs");
    }

    @Override
    protected boolean deserializeChildElement(
            final XmlPullParser parser)
    {
        final String localName = parser.getName();

        if (localName.equals("Job")) {
            final CXmlPullElement job = new JobInformation();
            // A job that fails to parse is not added and makes this child report false.
            if (!job.deserialize(parser)) {
                return false;
            }
            mJobList.add((JobInformation) job);
            return true;
        }

        return super.deserializeChildElement(parser);
    }

    public List<JobInformation> getJobList()
    {
        // Returns the live list rather than a copy, so changes made by callers affect this object.
        return mJobList;
    }
}
