/*
 * Wraps a SOAP Body DOM element and, during construction, builds a ProcessRequest from its first
 * ProcessRequest child. Without that child the field keeps its default null.
 */
package soap;

import com.elsadex.fb._2021._04.ssm.jobtemplate.ProcessRequest;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class ProcessRequestElement extends CDOMElement {

    protected ProcessRequest processRequest;

    protected ProcessRequestElement(Element element) {
        super(element);

        parseProcessRequest();
    }

    private void parseProcessRequest() {
        final Element processRequestElem = getFirstChildElement("ProcessRequest");
        if (processRequestElem != null) {
            processRequest = new ProcessRequest(processRequestElem);
        }
    }

    public ProcessRequest getProcessRequest() {
        return processRequest;
    }
}
