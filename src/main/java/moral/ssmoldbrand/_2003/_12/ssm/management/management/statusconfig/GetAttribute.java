/*
 * Wraps a request element and lets callers add Object children. createObject builds a DOMObject
 * through its parent-taking constructor and records it in a final list, which getObject returns
 * directly. The list therefore holds only objects created through this wrapper, not children
 * already present in the wrapped element.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig;

import java.util.ArrayList;
import java.util.List;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class GetAttribute extends CDOMElement{

    protected final List<DOMObject> object = new ArrayList<DOMObject>();

    public GetAttribute(Element element) {
        super(element);
    }

    public DOMObject createObject() {
        DOMObject object = new DOMObject(this, "Object");
        this.object.add(object);
        return object;
    }

    //------------------------------------------------------------------------------------------
    // OBJECT
    //
    public List<DOMObject> getObject() {
        return this.object;
    }
}
