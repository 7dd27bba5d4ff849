/*
 * Wraps a parsed GetJobList element and, at construction, binds its required JobID child as a
 * simple text element.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.job;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class GetJobList extends CDOMElement {
	protected  CSimpleElement jobID;

	public GetJobList(Element element) {
		super(element);
		loadJobID();
	}

	private void loadJobID() {
		Element dom = getFirstChildElement("JobID");
		// Construction fails on this assertion when no JobID child exists.
		CAssert.assertNotNull(dom);
		jobID = new CSimpleElement(dom);
	}

	public  CSimpleElement getJobID() {
		return jobID;
	}

}
