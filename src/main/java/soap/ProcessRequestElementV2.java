/*
 * Works like ProcessRequestElement but builds the ProcessRequest class from the moral.ssmoldbrand
 * package. Without a ProcessRequest child the field keeps its default null, and so does the
 * getter's result.
 */
package soap;

import moral.CDOMElement;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ProcessRequest;

import org.w3c.dom.Element;

public class ProcessRequestElementV2 extends CDOMElement {

    protected ProcessRequest processRequest;

    protected ProcessRequestElementV2(Element element) {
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
