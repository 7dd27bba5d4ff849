/*
 * Wraps a request element that must contain a JobTemplateHeader child and a JobTemplate child, and
 * parses both in the constructor. Each loader takes the first child with that name and asserts
 * that it is present. The header is loaded first, then the template, whose own constructor in turn
 * requires a RawData child.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class JobTemplateSetRequest extends CDOMElement {

    protected JobTemplate jobTemplate;
    protected JobTemplateHeader jobTemplateHeader;

    public JobTemplateSetRequest(Element element) {
        super(element);

        loadJobTemplateHeader();
        loadJobTemplate();
    }

    private void loadJobTemplate() {

        Element jobTemplateElement = getFirstChildElement("JobTemplate");

        CAssert.assertNotNull(jobTemplateElement);

        jobTemplate = new JobTemplate(jobTemplateElement);
    }

    private void loadJobTemplateHeader() {

        Element jobTemplateHeaderElement = getFirstChildElement("JobTemplateHeader");

        CAssert.assertNotNull(jobTemplateHeaderElement);

        jobTemplateHeader = new JobTemplateHeader(jobTemplateHeaderElement);
    }

    public JobTemplate getJobTemplate() {
        return jobTemplate;
    }

    public JobTemplateHeader getJobTemplateHeader() {
        return jobTemplateHeader;
    }
}
