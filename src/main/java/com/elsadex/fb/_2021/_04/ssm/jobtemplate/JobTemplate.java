/*
 * Wraps the job template root element. The version is kept in a field that only setVersion fills,
 * so getVersion returns null until that setter runs.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class JobTemplate extends CDOMElement {
    protected String version;

    public JobTemplate(Element e) {
        super(e);
    }

    public String getVersion() {
        return version;
    }

    /**
     * Updates the field and the namespaced version attribute together.
     */
    public void setVersion(String version) {
        this.version = version;
        setAttributeNS(INamespace.URI, INamespace.PREFIX, "version", version);
    }

}
