/*
 * Wraps a DOM element and, during construction, looks up five optional child elements by tag name
 * (Copy, Acquire, Distribute, StreamIn, StreamOut), wrapping each one found in its own typed
 * class. A missing child leaves its field null, so every getter may return null. The shown code
 * sets these fields only in the constructor, so children added to the element later are not picked
 * up.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class DocumentProcess extends CDOMElement {
    protected Acquire acquire;
    protected Copy copy;
    protected DistributeTypeI distribute;
    protected StreamIn streamIn;
    protected DistributeTypeII streamOut;
    
    private void loadAcquire() {
        final var e = getFirstChildElement("Acquire");
        if (e != null) acquire = new Acquire(e);
    }

    private void loadCopy() {
        final var e = getFirstChildElement("Copy");
        if (e != null) copy = new Copy(e);
    }

    private void loadDistribute() {
        final var e = getFirstChildElement("Distribute");
        if (e != null) distribute = new DistributeTypeI(e);
    }

    private void loadStreamIn() {
        final var e = getFirstChildElement("StreamIn");
        if (e != null) streamIn = new StreamIn(e);
    }

    private void loadStreamOut() {
        final var e = getFirstChildElement("StreamOut");
        if (e != null) streamOut = new DistributeTypeII(e);
    }

    /**
     * 入力ソースを取得
     * @return 入力ソース
     */
    public Acquire getAcquire() {
        return acquire;
    }

    public Copy getCopy() {
        return copy;
    }

    public DistributeTypeI getDistribute() {
        return distribute;
    }

    public StreamIn getStreamIn() {
        return streamIn;
    }

    public DistributeTypeII getStreamOut() {
        return streamOut;
    }

    /**
     * The five loaders each look up a different tag and set a different field, so their order does
     * not change the result.
     */
    public DocumentProcess(Element e) {
        super(e);
        loadCopy();
        loadAcquire();
        loadDistribute();
        loadStreamIn();
        loadStreamOut();
    }
}
