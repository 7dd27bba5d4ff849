/*
 * Builds namespace-aware DOM documents from app assets or streams and finds child elements by
 * local name, including the SOAP Envelope and Body. Asset loading appends .xml to the given path,
 * and open or parse failures go through CAssert.fail and yield null, so callers must handle a null
 * document.
 */
package moral;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * Utility class for handling DOM classes.
 * </p>
 */
public class CDOMUtil {
    private CDOMUtil() {
        // utility class
    }

    static Document createDocumentFromAssets(String path) {
        InputStream inputStream = openXmlFromAssets(path);
        if (inputStream == null) {
            return null;
        }
        return createDocumentFromInputStream(inputStream);
    }

    static Document createDocumentFromInputStream(InputStream inputStream) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed because the lookups below compare getLocalName(), which is
        // null for elements built by a parser that is not namespace-aware.
        factory.setNamespaceAware(true);
        // refuse DOCTYPE declarations where the parser supports it, to keep external entities out
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        Document document;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(inputStream);
        } catch (Exception e) {
            CAssert.fail(e.toString());
            return null;
        }
        if (document == null) {
            return null;
        }
        // Normalizing merges adjacent text nodes, so text content and child walks see one node per
        // run of text.
        document.normalizeDocument();
        return document;
    }

    static Element getFirstChildElement(Element rootElement, String name) {
        if (!rootElement.hasChildNodes()) {
            return null;
        }
        // Walks only direct children, skipping text and comment nodes, and returns the first
        // element whose local name matches whatever its namespace; null if none matches.
        for (Node node = rootElement.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (node.getLocalName().equals(name)) {
                return (Element)node;
            }
        }
        return null;
    }

    static Element getSOAPBody(Document document) {
        return getFirstChildElement(getSOAPEnvelope(document), "Body");
    }

    /**
     * Returns the root element only when its local name is Envelope, otherwise null.
     */
    static Element getSOAPEnvelope(Document document) {
        Element envelope = document.getDocumentElement();
        if (envelope.getLocalName().equals("Envelope")) {
            return envelope;
        }
        return null;
    }

    private static InputStream openXmlFromAssets(final String path) {
        AssetManager assetManager = CFoundation.context().getResources().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(path + ".xml");
        } catch (IOException e) {
            CAssert.fail(e.toString());
            return null;
        }
        return inputStream;
    }
}
