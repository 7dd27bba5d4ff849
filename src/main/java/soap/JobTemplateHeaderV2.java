/*
 * Works like JobTemplateHeader but builds the JobTemplate class from the moral.ssmoldbrand
 * package. getJobTemplate returns null when the header has no JobTemplate child.
 */
package soap;

import moral.CDOMElement;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.JobTemplate;

import org.w3c.dom.Element;

public class JobTemplateHeaderV2 extends CDOMElement {

    protected JobTemplate jobTemplate;

    protected JobTemplateHeaderV2(Element element) {
        super(element);

        loadJobTemplate();
    }

    private void loadJobTemplate() {
        Element elem = getFirstChildElement("JobTemplate");
        if (elem == null) {
            jobTemplate = null;
            return;
        }

        jobTemplate = new JobTemplate(elem);
    }

    public JobTemplate getJobTemplate() {
        return jobTemplate;
    }
}
