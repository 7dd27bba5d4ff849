/*
 * Collects each JobInfo child met while pull-parsing a GetJobListResponse element into a list, in
 * document order; other child names go to the base class.
 */
package com.elsadex.fb._2021._03.ssm.management.job;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class GetJobListResponse extends CXmlPullElement {
    protected List<JobInfo> jobInfo;

    public GetJobListResponse() {
        super("GetJobListResponse");
    }

    @Override
    protected boolean deserializeChildElement(final XmlPullParser parser) {
        final String name = parser.getName();
        if (name.equals("JobInfo")) {
            final CXmlPullElement child = new JobInfo();

            // If one JobInfo fails, this method returns false and that entry is not added.
            if (!child.deserialize(parser)) {
                return false;
            }

            this.getJobInfo().add((JobInfo) child);
            return true;
        }
        return super.deserializeChildElement(parser);
    }

    public List<JobInfo> getJobInfo() {
        // Created on first access, so the getter never returns null, even with no JobInfo
        // children.
        if (this.jobInfo == null) {
            this.jobInfo = new ArrayList<>();
        }

        return this.jobInfo;
    }
}
