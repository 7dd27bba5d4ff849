/*
 * Wraps a SOAP Header DOM element and, during construction, builds a JobTemplate from its first
 * JobTemplate child. getJobTemplate returns null when the header has no such child.
 */
package soap;

import com.elsadex.fb._2021._04.ssm.jobtemplate.JobTemplate;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class JobTemplateHeader extends CDOMElement {

    protected JobTemplate jobTemplate;

    protected JobTemplateHeader(Element element) {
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
