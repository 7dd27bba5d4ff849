/*
 * Sends SOAP requests: a DOM document is serialized to UTF-8 XML text, SOAP headers are added, and
 * the text is posted through the inherited HTTP client. The HTTP result is wrapped in a
 * CSOAPResponse. A null return means the request could not be serialized.
 */
package moral;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * SOAP リクエストを行う HTTP クライアント
 */
class CSOAPClient extends CHTTPClient
{
    CSOAPClient(
            String targetAddress,
            int httpPortNumber,
            int httpsPortNumber,
            TrustManager trustManager,
            HostnameVerifier hostnameVerifier) {
        super(targetAddress, httpPortNumber, httpsPortNumber, trustManager, hostnameVerifier);
    }

    /**
     * The transformer is set to write UTF-8, matching the charset in the Content-Type header built
     * by executeSOAPMethod.
     */
    private static Transformer createXMLTransformer(
    ) {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();

        Transformer transformer;
        try {
            transformer = transformerFactory.newTransformer();
        } catch (TransformerConfigurationException e) {
            CAssert.fail(e.toString());
            return null;
        }

        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

        return transformer;
    }

    CSOAPResponse executeSOAPMethod(
            String resource,
            boolean isSOAPWithXOP,
            String soapAction,
            Document request    // XMLドキュメント
    ) {
        Map<String, String> headers = new HashMap<>();
        // The SOAPAction header carries the caller's action string as given.
        headers.put("Content-Type", "text/xml; charset=\"UTF-8\"");
        headers.put("SOAPAction", soapAction);

        StringWriter stringWriter = new StringWriter();
        Transformer transformer = null;
        try {
            // ドキュメントオブジェクト構成の Document を XML 文字列へ変換する
            transformer = createXMLTransformer();
            if (transformer == null) {
                return null;
            }

            transformer.transform(new DOMSource(request), new StreamResult(stringWriter));
        } catch (TransformerException e) {
            CAssert.fail(e.toString());
            return null;
        }

        // isSOAPWithXOP is passed through to post() unchanged.
        return (new CSOAPResponse(post(resource, isSOAPWithXOP, headers, stringWriter.toString())));
    }
}
