/*
 * Pull-parses an ExecuteJobTemplateResponse and keeps its JobInfo child, using the 2021/03 job
 * type. Other children go to the base class. getJobInfo returns null until a JobInfo element has
 * been read.
 */
package com.elsadex.fb._2021._04.ssm.management.jobtemplate;

import com.elsadex.fb._2021._03.ssm.management.job.JobInfo;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * <pre>
 * {@code
 * <jtm2:ExecuteJobTemplateResponse>
 *   <jtm2:JobInfo>...</jtm2:JobInfo>
 * </jtm2:ExecuteJobTemplateResponse>
 * }
 * </pre>
 */
public class ExecuteJobTemplateResponse extends CXmlPullElement {

    protected JobInfo jobInfo;

    public ExecuteJobTemplateResponse() {
        super("ExecuteJobTemplateResponse");
    }

    @Override
    protected boolean deserializeChildElement(XmlPullParser parser) {
        // This child's success is the result of JobInfo.deserialize. A second JobInfo replaces the
        // first.
        if (parser.getName().equals("JobInfo")) {
            jobInfo = new JobInfo();
            return jobInfo.deserialize(parser);
        } else {
            return super.deserializeChildElement(parser);
        }
    }

    public JobInfo getJobInfo() {
        return jobInfo;
    }

}
