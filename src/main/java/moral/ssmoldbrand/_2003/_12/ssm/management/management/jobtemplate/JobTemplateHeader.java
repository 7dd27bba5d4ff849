/*
 * Wraps a header element and can copy in a job template from the sibling jobtemplate package.
 * importNode makes a deep copy owned by this document and leaves the source untouched, and the
 * copy is then appended and kept in the field.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.jobtemplate;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class JobTemplateHeader extends CDOMElement {

    protected Element jobTemplate;

    public JobTemplateHeader(Element element) {
        super(element);
    }

    /**
     * ジョブテンプレートをインポートする
     */
    public void importJobTemplate(moral.ssmoldbrand._2003._12.ssm.jobtemplate.JobTemplate jobTemplate) {
        this.jobTemplate = (Element)getElement().getOwnerDocument().importNode(jobTemplate.getElement(), true);
        getElement().appendChild(this.jobTemplate);
    }
}
