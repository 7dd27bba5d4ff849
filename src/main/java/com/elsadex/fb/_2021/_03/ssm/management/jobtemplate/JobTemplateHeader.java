/*
 * Wraps a JobTemplateHeader element and fills it by deep-copying a job-template element from
 * another document.
 */
package com.elsadex.fb._2021._03.ssm.management.jobtemplate;

import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * &lt;xs:complexType name="JobTemplateHeader"&gt;
 *   &lt;xs:sequence&gt;
 *     &lt;xs:element ref="jtt:JobTemplate"/&gt;
 *   &lt;/xs:sequence&gt;
 * &lt;/xs:complexType&gt;
 */
public class JobTemplateHeader extends CDOMElement
{
    //------------------------------
    // Child
    //------------------------------
    protected Element jobTemplate;

    public JobTemplateHeader(
            final Element element)
    {
        super(element);
    }

    public void importJobTemplate(com.elsadex.fb._2021._04.ssm.jobtemplate.JobTemplate template)
    {
        // The parameter type is fully qualified because this package has its own JobTemplate.
        // importNode with deep set copies the whole subtree and leaves the source untouched. Each
        // call appends another copy and repoints the field.
        jobTemplate = (Element)getElement().getOwnerDocument().importNode(template.getElement(), true);
        getElement().appendChild(jobTemplate);
    }
}
