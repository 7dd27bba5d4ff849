package moral;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * Class for handling DOM Element.
 * </p>
 */
public abstract class CDOMElement {
    private final Element mElement;

    /**
     * <p>
     * Constructor for the object representing the leaf node in the DOM tree.<br>
     * Create and add a DOM Element of the specified name.
     * </p>
     *
     * @param parent [in] Parent of this element
     * @param namespaceURI URI of the namespace
     * @param namespacePrefix Prefix of the namespace
     * @param localName Local name (i.e., Tag name)
     */
    protected CDOMElement(CDOMElement parent, String namespaceURI, String namespacePrefix,
            String localName) {
        // parent must not be null. The element is created in the parent's document and appended at
        // once, so constructing a child changes the tree.
        mElement = parent.getElement().getOwnerDocument().createElementNS(namespaceURI, localName);
        mElement.setPrefix(namespacePrefix);
        parent.appendChild(this);
    }

    protected void setAttributeNS(String namespaceURI, String qualifiedName, int value) {
        setAttributeNS(namespaceURI, qualifiedName, String.valueOf(value));
    }

    protected void setTextContent(String content) {
        mElement.setTextContent(content);
    }

    /**
     * Wraps an existing element and does not attach it anywhere.
     */
    protected CDOMElement(Element element) {
        mElement = element;
    }

    protected void setAttributeNS(String namespaceURI, String qualifiedName, String value) {
        mElement.setAttributeNS(namespaceURI, qualifiedName, value);
    }

    /**
     * Declares the prefix on this element so the text resolves here. For example, QName("urn:x",
     * "Foo", "a") gives the text "a:Foo" and xmlns:a="urn:x".
     */
    protected void setTextContent(QName qname) {
        boolean noPrefix = qname.getPrefix().isEmpty();
        mElement.setTextContent(noPrefix ? qname.getLocalPart()
                : qname.getPrefix() + ":" + qname.getLocalPart());
        mElement.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI,
                noPrefix ? XMLConstants.XMLNS_ATTRIBUTE : "xmlns:" + qname.getPrefix(),
                qname.getNamespaceURI());
    }

    protected void setAttributeNS(String namespaceURI, String namespacePrefix, String localName,
            int value) {
        setAttributeNS(namespaceURI, namespacePrefix, localName, String.valueOf(value));
    }

    /**
     * Builds the qualified name from its parts; prefix "ns" and name "id" give "ns:id".
     */
    protected void setAttributeNS(String namespaceURI, String namespacePrefix, String localName,
            String value) {
        setAttributeNS(namespaceURI, namespacePrefix + ":" + localName, value);
    }

    private Node appendChild(CDOMElement element) {
        return mElement.appendChild(element.getElement());
    }

    public Element getElement() {
        return mElement;
    }

    protected Element getFirstChildElement(String tag) {
        return CDOMUtil.getFirstChildElement(mElement, tag);
    }

    protected String getTextContent() {
        return mElement.getTextContent();
    }
}
