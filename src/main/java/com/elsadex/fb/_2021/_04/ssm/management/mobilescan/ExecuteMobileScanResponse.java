/*
 * Pull-parses an ExecuteMobileScanResponse and keeps its JobInfo child, using this package's
 * JobInfo rather than the 2021/03 one.
 */
package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * <pre>
 * {@code
 * <mob:ExecuteMobileScanResponse>
 *   <mob:JobInfo>...</mob:JobInfo>
 * </mob:ExecuteMobileScanResponse>
 * }
 * </pre>
 */
public class ExecuteMobileScanResponse extends CXmlPullElement {

    private JobInfo mJobInfo;

    public ExecuteMobileScanResponse() {
        super("ExecuteMobileScanResponse");
    }

    @Override
    protected boolean deserializeChildElement(XmlPullParser xppIn) {
        // This child's success is the result of JobInfo.deserialize. A repeated JobInfo replaces
        // the earlier one.
        if (xppIn.getName().equals("JobInfo")) {
            mJobInfo = new JobInfo();
            return mJobInfo.deserialize(xppIn);
        } else {
            return super.deserializeChildElement(xppIn);
        }
    }

    public JobInfo getJobInfo() {
        return mJobInfo;
    }
}
