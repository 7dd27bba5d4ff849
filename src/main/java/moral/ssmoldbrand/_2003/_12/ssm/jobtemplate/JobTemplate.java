/*
 * Wraps the template's root element. It reads the namespaced version attribute once at
 * construction, and setVersion then updates the cached field and the attribute together.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * テンプレートファイルを示すルート要素
 * 
 */
public class JobTemplate extends CDOMElement {
    protected String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version = value;
        setAttributeNS(INamespace.URI, INamespace.PREFIX, "version", value);
    }

    public JobTemplate(Element e) {
        super(e);
        // When the attribute is absent, version stays null and getVersion returns null.
        if (e.hasAttributeNS(INamespace.URI, "version")) {
            version = e.getAttributeNS(INamespace.URI, "version");
        }
    }
}
