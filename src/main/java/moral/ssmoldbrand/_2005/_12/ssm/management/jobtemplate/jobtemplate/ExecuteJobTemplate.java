/*
 * Wraps a parsed ExecuteJobTemplate DOM element, reading its JobTemplate child, which is asserted
 * present, and its optional SubstituteUserID child when constructed. A substitute user ID can also
 * be created afterwards as a new jtm2 element under this one.
 */
package moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;
import moral.ssmoldbrand._2003._12.ssm.management.management.jobtemplate.JobTemplateSetRequest;

import org.w3c.dom.Element;

public class ExecuteJobTemplate
	extends CDOMElement
	{
	/*
	ExecuteJobTemplate
		JobTemplate
		SubstituteUserID
	*/

	protected JobTemplateSetRequest		jobTemplate;
	protected UserID					substituteUserID;

	public ExecuteJobTemplate( Element elm )
		{
		super( elm );

		loadJobTemplate();
		// When SubstituteUserID is absent the field stays null until createSubstituteUserID is
		// called, so callers of getSubstituteUserID must handle null.
		loadSubstituteUserID();
		}

	private void loadJobTemplate()
		{
		Element		deserialized = getFirstChildElement( "JobTemplate" );
		CAssert.assertNotNull( deserialized );

		this.jobTemplate = new JobTemplateSetRequest( deserialized );
		}

	private void loadSubstituteUserID()
		{
		Element		deserialized = getFirstChildElement( "SubstituteUserID" );
		if ( deserialized != null ) this.substituteUserID = new UserID( deserialized );
		}

	public UserID createSubstituteUserID()
		{
		// Builds the child in the jtm2 namespace with SubstituteUserID as its local name; the
		// field then points at this new element.
		this.substituteUserID = new UserID( this, "SubstituteUserID" );
		return substituteUserID;
		}

	public JobTemplateSetRequest getJobTemplate()
		{
		return jobTemplate;
		}

	public UserID	getSubstituteUserID()
		{
		return substituteUserID;
		}
	}
