/*
 * Reads a parsed ExecuteJobTemplate DOM element into typed parts. JobTemplate is a required child,
 * wrapped in the request type from the 2021/03 package. SubstituteUserID is optional. The
 * constructor loads both at once, so the getters only return cached references.
 */
package com.elsadex.fb._2021._04.ssm.management.jobtemplate;

import com.elsadex.fb._2021._03.ssm.management.jobtemplate.JobTemplateSetRequest;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * <pre>
 * {@code
 * <jtm2:ExecuteJobTemplate>
 *   <!-- jtm2:JobTemplate -->
 *   <jtm2:SubstituteUserID>...</jtm2:SubstituteUserID>
 * </jtm2:ExecuteJobTemplate>
 * }
 * </pre>
 */
public class ExecuteJobTemplate extends CDOMElement {

    protected JobTemplateSetRequest jobTemplate;
    protected UserID substituteUserID;

    public ExecuteJobTemplate(Element elem) {
        super(elem);
        loadJobTemplate();
        loadSubstituteUserID();
    }

    private void loadJobTemplate() {
        Element elem = getFirstChildElement("JobTemplate");
        // A missing JobTemplate child fails this assertion during construction.
        CAssert.assertNotNull(elem);
        jobTemplate = new JobTemplateSetRequest(elem);
    }

    private void loadSubstituteUserID() {
        Element elem = getFirstChildElement("SubstituteUserID");
        // When SubstituteUserID is absent the field stays null, so getSubstituteUserID can return
        // null.
        if (elem != null) {
            substituteUserID = new UserID(elem);
        }
    }

    /**
     * @return SubstituteUserID
     */
    public UserID createSubstituteUserID() {
        // Replaces any UserID loaded from the DOM, so later getter calls return this new one.
        substituteUserID = new UserID(this, "SubstituteUserID");
        return substituteUserID;
    }

    public JobTemplateSetRequest getJobTemplate() {
        return jobTemplate;
    }

    public UserID getSubstituteUserID() {
        return substituteUserID;
    }

}
