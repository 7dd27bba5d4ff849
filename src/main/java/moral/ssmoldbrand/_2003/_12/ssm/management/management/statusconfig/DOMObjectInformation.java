/*
 * Wraps an element in the INamespace namespace whose identifier and name are held both in Java
 * fields and as namespaced XML attributes. The protected constructor builds a new element through
 * the base constructor that takes a parent, URI, prefix and name; the public one wraps an existing
 * element. Setters write the field and the attribute together, and getters read only the fields.
 * For a wrapped element the getters therefore return null until a setter runs.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class DOMObjectInformation extends CDOMElement{

    protected DOMObjectInformation(CDOMElement parent, String name) {
        super(parent, INamespace.URI, INamespace.PREFIX, name);
    }

    public void setIdentifier(int identifier) {
        setIdentifier(String.valueOf(identifier));
    }

    public DOMObjectInformation(Element element) {
        super(element);
    }

    protected String identifier;
    protected String name;

    //------------------------------------------------------------------------------------------
    // IDENTIFIER
    //
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
        setAttributeNS(INamespace.URI, "identifier", this.identifier);
    }

    public String getIdentifier() {
        return this.identifier;
    }

    //------------------------------------------------------------------------------------------
    // NAME
    //
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
        setAttributeNS(INamespace.URI, "name", this.name);
    }
}
