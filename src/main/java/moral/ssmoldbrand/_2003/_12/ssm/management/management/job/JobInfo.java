/*
 * Pull-parses one job entry. deserializeChildElement dispatches on the child's tag, storing nested
 * device information, the job ID string and the status enum, and leaves any other tag to the base
 * class. The nested DeviceJobInformation does the same for its StateReason text.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.job;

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
	protected boolean deserializeChildElement(XmlPullParser parser) {
		String name = parser.getName();
		switch (name) {
		case "DeviceJobInformation":
			deviceJobInformation = new DeviceJobInformation();
			return deviceJobInformation.deserialize(parser);
		case "JobID":
			jobID = deserializeChildElementTypeString(parser);
			// Returns false when no ID text was read, so the caller sees this child as failed.
			return jobID != null;
		case "Status":
			// Status is looked up by exact string, so an unlisted value such as Done, or no value
			// at all, throws IllegalArgumentException instead of returning false.
			status = JobStatusEnum.fromValue(deserializeChildElementTypeString(parser));
			return true;
		}
		return super.deserializeChildElement(parser);
	}

	public DeviceJobInformation getDeviceJobInformation() {
		return deviceJobInformation;
	}

	public String getJobID() {
		return jobID;
	}

	public JobStatusEnum getStatus() {
		return status;
	}


	public static class DeviceJobInformation extends CXmlPullElement {
		protected String stateReason;

		public DeviceJobInformation() {
			super("DeviceJobInformation");
		}

		@Override
		protected boolean deserializeChildElement(XmlPullParser parser) {
			String name = parser.getName();
			if (name.equals("StateReason")) {
				stateReason = deserializeChildElementTypeString(parser);
				// Unlike JobID, a missing StateReason still counts as success.
				return true;
			}
			return super.deserializeChildElement(parser);
		}

		public String getStateReason() {
			return stateReason;
		}
	}
	
}
