/*
 * Reads the required JobID child of a DOM element when constructed and exposes it wrapped in a
 * CSimpleElement.
 */
package com.elsadex.fb._2021._03.ssm.management.job;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class GetJobList extends CDOMElement {
    protected CSimpleElement jobID;

    public GetJobList(final Element element) {
        super(element);
        this.loadJobID();
    }

    private void loadJobID() {
        // Only the first JobID child is read; later ones are ignored.
        final Element element = this.getFirstChildElement("JobID");
        CAssert.assertNotNull(element);
        this.jobID = new CSimpleElement(element);
    }

    public CSimpleElement getJobID() {
        return this.jobID;
    }
}
