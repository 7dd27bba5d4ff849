/*
 * Pull-parses a JobInfo element into a job ID, a status and a nested DeviceJobInformation, each
 * left null when its child element is absent. The nested class holds one state reason string read
 * the same way. Unrecognised child names go to the base class in both.
 */
package com.elsadex.fb._2021._03.ssm.management.job;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class JobInfo extends CXmlPullElement {
    protected DeviceJobInformation deviceJobInformation;
    protected String jobID;
    protected JobStatusEnum status;

    public JobInfo() {
        super("JobInfo");
    }

    @Override
    protected boolean deserializeChildElement(final XmlPullParser parser) {
        final String name = parser.getName();

        switch (name) {
            case "DeviceJobInformation":
                this.deviceJobInformation = new DeviceJobInformation();
                // The nested element parses itself from the current parser position, and its
                // result decides this child's success.
                return this.deviceJobInformation.deserialize(parser);

            case "JobID":
                this.jobID = CXmlPullElement.deserializeChildElementTypeString(parser);
                return this.jobID != null;

            case "Status":
                // fromValue throws IllegalArgumentException for null or text matching no constant,
                // so an unknown status escapes this method instead of returning false; e.g.
                // completedWithError maps to COMPLETED_WITH_ERROR.
                this.status = JobStatusEnum.fromValue(CXmlPullElement.deserializeChildElementTypeString(parser));
                return true;
        }

        return super.deserializeChildElement(parser);
    }

    public DeviceJobInformation getDeviceJobInformation() {
        return this.deviceJobInformation;
    }

    public String getJobID() {
        return this.jobID;
    }

    public JobStatusEnum getStatus() {
        return this.status;
    }

    public static class DeviceJobInformation extends CXmlPullElement {
        protected String stateReason;

        public DeviceJobInformation() {
            super("DeviceJobInformation");
        }

        @Override
        protected boolean deserializeChildElement(final XmlPullParser parser) {
            final String name = parser.getName();

            if (name.equals("StateReason")) {
                // Accepted even when the text read is null.
                this.stateReason = CXmlPullElement.deserializeChildElementTypeString(parser);
                return true;
            }
            return super.deserializeChildElement(parser);
        }

        public String getStateReason() {
            return this.stateReason;
        }
    }
}
