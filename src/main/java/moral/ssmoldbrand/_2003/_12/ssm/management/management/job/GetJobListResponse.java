/*
 * Pull-parses a GetJobListResponse, collecting each JobInfo child into a list in document order
 * and passing other children to the base class handling.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.job;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class GetJobListResponse extends  CXmlPullElement {
	protected List<JobInfo> jobInfo;

	public GetJobListResponse() {
		super("GetJobListResponse");
	}

		@Override
		protected boolean deserializeChildElement(XmlPullParser parser) {
			String name = parser.getName();
			if (name.equals("JobInfo")) {
				CXmlPullElement value = new JobInfo();
				// A failed child parse makes this method return false, and that partial JobInfo is
				// not added to the list.
				if (!value.deserialize(parser)) return false;
				getJobInfo().add((JobInfo) value);
				return true;
			}
			return super.deserializeChildElement(parser);
		}

	/**
	 * The list is created lazily, so a response with no JobInfo children yields an empty list
	 * rather than null.
	 */
	public List<JobInfo> getJobInfo() {
		if (jobInfo == null) {
			jobInfo = new ArrayList<>();
		}
		return jobInfo;
	}
	

}
