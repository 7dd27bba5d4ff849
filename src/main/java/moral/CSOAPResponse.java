/*
 * Wraps an HTTP response from a SOAP call, exposing its status code and failure reason. It can
 * also open a pull parser over the body that is already positioned at the SOAP Envelope start tag,
 * or return null when no such tag is found.
 */
package moral;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * SOAP レスポンス
 */
class CSOAPResponse
{
    CSOAPResponse(CHTTPResponse httpResponse)
    {
        mHTTPResponse = httpResponse;
    }

    String failureReason()
    {
        return (mHTTPResponse.failureReason());
    }

    XmlPullParser soapEnvelope()
    {
        // messageBody に "soapenv:Envelope" 開始タグが含まれていなければ null を返す
        XmlPullParser parser;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, the parser reports element names without their prefix,
            // so soapenv:Envelope has the name Envelope.
            factory.setNamespaceAware(true);

            parser = factory.newPullParser();
            parser.setInput(new StringReader(mHTTPResponse.messageBody()));
        } catch (XmlPullParserException e) {
            CAssert.fail(e.toString());
            return null;
        }

        // The caller receives the parser positioned at the Envelope start tag and continues
        // reading from there.
        parser = CXmlPullUtil.getStartTag(parser, "Envelope");
        if (parser == null) {
            CLog.e("HTTP response message body doesn't include soapenv:Envelope.");
            return null;
        }

        return (parser);
    }

    int statusCode()
    {
        return (mHTTPResponse.statusCode());
    }

    private final CHTTPResponse mHTTPResponse;
}
