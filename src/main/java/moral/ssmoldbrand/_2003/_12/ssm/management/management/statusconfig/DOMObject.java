/*
 * Makes DOMObjectInformation's protected, parent-taking constructor public so callers can build
 * new Object elements.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig;

import moral.CDOMElement;

public class DOMObject extends DOMObjectInformation {

    public DOMObject(CDOMElement parent, String name) {
        super(parent, name);
    }

}
