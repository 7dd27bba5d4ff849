/*
 * Builds a CSimpleElement from a parent element and tag name with this package's namespace prefix
 * and URI. setValueDefault sets its value to the string "Default".
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

public class LineClip extends CSimpleElement {
    public LineClip(CDOMElement parentElemnet, String tagName) {
        super(parentElemnet, INamespace.URI, INamespace.PREFIX, tagName);
    }

    public void setValueDefault() {
        setValue("Default");
    }
}
