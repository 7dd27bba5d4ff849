/*
 * Pull-parses an ExecuteJobTemplateResponse element, handing a JobInfo child to a new JobInfo
 * parser and keeping the result; other children go to the base class.
 */
package moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate;

import moral.CXmlPullElement;
import moral.ssmoldbrand._2003._12.ssm.management.management.job.JobInfo;

import org.xmlpull.v1.XmlPullParser;

public class ExecuteJobTemplateResponse
	extends CXmlPullElement
	{
	protected JobInfo	jobInfo;

	public ExecuteJobTemplateResponse()
		{
		super( "ExecuteJobTemplateResponse" );
		}

	@Override
	protected boolean deserializeChildElement( XmlPullParser parser )
		{
		if ( parser.getName().equals( "JobInfo" ) )
			{
			// Assigned before parsing, so after a failed parse the field still holds the partly
			// filled JobInfo, and a second JobInfo child replaces the first.
			this.jobInfo = new JobInfo();
			return jobInfo.deserialize( parser );
			}
		else
			{
			return super.deserializeChildElement( parser );
			}
		}

	public JobInfo	getJobInfo()
		{
		return jobInfo;
		}
	}
