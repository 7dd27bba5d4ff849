/*
 * Pull-parses a mob:JobInfo element and keeps only the JobID text. Other children go to the base
 * class.
 */
package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * <pre>
 * {@code
 * <element name=“JobInfo” complexType></element>
 * }
 * </pre>
 */
public class JobInfo extends CXmlPullElement {

    private String mJobID;

    public JobInfo() {
        super("JobInfo");
    }

    @Override
    protected boolean deserializeChildElement(XmlPullParser xppIn) {
        if (xppIn.getName().equals("JobID")) {
            mJobID = deserializeChildElementTypeString(xppIn);
            // A JobID that deserializes to null counts as a failed child and returns false.
            return (mJobID != null);
        } else {
            return super.deserializeChildElement(xppIn);
        }
    }

    public String getJobID() {
        return mJobID;
    }
}
