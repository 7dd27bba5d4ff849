/*
 * Parses a job-template set request by wrapping its two mandatory children, JobTemplateHeader and
 * JobTemplate, as soon as it is constructed. The getters then return those cached wrappers without
 * any lookup.
 */
package com.elsadex.fb._2021._03.ssm.management.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * &lt;xs:complexType name="JobTemplateSetRequest"&gt;
 *   &lt;xs:sequence&gt;
 *     &lt;xs:element ref="jtm:JobTemplateHeader"/&gt;
 *     &lt;xs:element ref="jtm:JobTemplate"/&gt;
 *   &lt;/xs:sequence&gt;
 * &lt;/xs:complexType&gt;
 */
public class JobTemplateSetRequest extends CDOMElement
{
    //------------------------------
    // Child
    //------------------------------
    protected JobTemplate jobTemplate;
    protected JobTemplateHeader jobTemplateHeader;

    public JobTemplateSetRequest(final Element element)
    {
        super(element);
        // Both children are resolved here and asserted present, so the getters need no checks.
        loadJobTemplateHeader();
        loadJobTemplate();
    }

    private void loadJobTemplate()
    {
        final Element element = getFirstChildElement("JobTemplate");
        CAssert.assertNotNull(element);
        jobTemplate = new JobTemplate(element);
    }

    private void loadJobTemplateHeader()
    {
        // Only the first JobTemplateHeader child is used; any later duplicate is ignored.
        final Element element = getFirstChildElement("JobTemplateHeader");
        CAssert.assertNotNull(element);
        jobTemplateHeader = new JobTemplateHeader(element);
    }

    public JobTemplate getJobTemplate()
    {
        return jobTemplate;
    }

    public JobTemplateHeader getJobTemplateHeader()
    {
        return jobTemplateHeader;
    }
}
