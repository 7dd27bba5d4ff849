/*
 * Sends one scanner command as a SOAP request over HttpConnection and turns the HTTP outcome into
 * a ScannerError, passing binary reply data back through outData. sendCommand picks a connect
 * timeout from the command opcode. It repeats the request while the device answers 500 with a
 * Session Full SOAP fault, waiting a second each time, then maps the final status code. For a 2xx
 * reply, parseMultipartBody finds the boundary in Content-Type and splits the body. parseContentId
 * then reads the attachment's content id from the xop:Include href in the XML part.
 * extractAttachment copies the bytes of the part whose Content-Id header matches that id.
 */
package fwk.network;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.protocol.ScannerCommands.CommandCode;
import com.elsadex.scan.FWKCommunication.FseUtility;
import crypto.StringUtil;
import fwk.connection.DeviceConnection;
import fwk.device.ScanSession;
import fwk.log.HexLogger;
import fwk.model.DeviceStatus;
import fwk.model.ScannerError;
import fwk.model.ValueHolder;

public class SoapCommandHandler extends DeviceConnection {

    /**
     * Supplies the host name used as the request target. HttpConnection also reads its paused and
     * present flags.
     */
    private DeviceStatus settings;
    public SoapCommandHandler(DeviceStatus settings){
        this.settings=settings;
    }

    @Override
    public void setCancelled(boolean isCancelled) {

    }

    /**
     * outData is set only on the 2xx path with headers present. Every other path leaves it
     * untouched and returns an error code.
     */
    @Override
    public ScannerError sendCommand(byte statusCommand, ValueHolder<byte[]> outData, byte[] postData,
                                 ScanSession  scanSession)
    {
        final StringBuilder resString = new StringBuilder(10000);
        // Returned when nothing more specific applies, for example when no response body was
        // captured.
        ScannerError nRet = ScannerError.DEVICE_NOT_SUPPORTED;
        try {
        // A missing host name or request body is rejected before any network access.
        if ((settings.getName() == null) || (postData == null))
        {
            HexLogger.logFatal( " *** ERROR *** params nil");
            nRet = ScannerError.INVALID_FIELD_IN_PARAMETER;
            return nRet;
        }


        // The default connect timeout is 29 s. PAB set and upload raise it to 60 s, while reserve,
        // get-PAB, PAB download and inquiry lower it to 10 s. The read timeout passed below is
        // always 60000 ms.
        int connectTimeoutMillisec = 29000;
        int shortTimeoutMillisec = 10000;

        if (statusCommand == CommandCode.COMMAND_SET_PAB.opcode || statusCommand == CommandCode.COMMAND_PAB_UPLOAD.opcode)
        {
            connectTimeoutMillisec = 60000;
            shortTimeoutMillisec = 60000;
        }

        else if (statusCommand == CommandCode.COMMAND_RESERVE_UNIT.opcode || statusCommand == CommandCode.COMMAND_GET_PAB.opcode || statusCommand == CommandCode.COMMAND_PAB_DOWNLOAD.opcode || statusCommand == CommandCode.COMMAND_INQUIRY.opcode)
        {
            connectTimeoutMillisec = 10000;
            shortTimeoutMillisec = 10000;
        }

        // SessionFull check && retry counter (maximum: 60 times)
        int retryCount = 0;
        int retValue;
        Map<String, List<String>> retHeader;
        ByteArrayOutputStream outputStream;
        while (true)
        {
            // A new HttpConnection is made on each pass, so the status, body and headers of an
            // earlier attempt cannot leak into this one.
            HttpConnection httpConnection = new HttpConnection();

            retValue = httpConnection.sendRequest(statusCommand, settings.getName(), postData, 60000, connectTimeoutMillisec, shortTimeoutMillisec, settings);

            retHeader = httpConnection.responseHeaders;
            outputStream = httpConnection.responseData;

            // responseData is null only when an error status had no error stream. This exits
            // before the status mapping, so a 404 with no body gives DEVICE_NOT_SUPPORTED rather
            // than DEVICE_OFFLINE.
            if (outputStream == null)
            {
            	HexLogger.logError( "Error: httpConnection.responseData is NULL");
                return nRet = ScannerError.DEVICE_NOT_SUPPORTED;
            }

            // 500: SessionFull check && retry counter (maximum: 60 times)
            if (retValue == HttpURLConnection.HTTP_INTERNAL_ERROR)
            {
                if (retHeader == null)
                {
                	HexLogger.logDebug("ERROR: SOAP == 500; retHeader ");
                }
                XmlHelper xml = new XmlHelper();
                // outputStream + "" calls ByteArrayOutputStream.toString(), which decodes with the
                // platform default charset. A body that is not XML makes getElementText log the
                // error and return null.
                String strSoapValue = xml.getElementText(outputStream + "", "soap:Value");
                String strSoapText = xml.getElementText(outputStream + "", "soap:Text");
                // A retry happens only when the fault code is soap:Receiver and the fault text is
                // Session Full, both compared ignoring case. Any other 500 leaves the loop.
                if (strSoapValue != null && strSoapValue.compareToIgnoreCase("soap:Receiver") == 0 && strSoapText != null && strSoapText.compareToIgnoreCase("Session Full") == 0)
                {
                	HexLogger.logError(String.format(Locale.getDefault(), "ERROR: SOAP == 500 : Session Full ; need retry (retryCount == %d)", retryCount));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    	HexLogger.logException(ex.getMessage());
                    }

                    // A busy scanSession stops retrying after the first wait. Otherwise the
                    // counter runs 1, 2, …, and the 61st consecutive Session Full reply
                    // (retryCount 61 > 60) ends the loop.
                    if (scanSession!=null && scanSession.isBusy()) {
                        break;
                    } else {
                        retryCount++;
                        if (retryCount > 60) {
                        	HexLogger.logError(String.format(Locale.getDefault(), "ERROR: SOAP == 500 : Session Full ; retry max -> need cancel job (retryCount == %d)", retryCount));
                            break;
                        }
                    }
                } else {
                    break;
                }
            } else {
                break;
            }
        }

        // resString holds the status code, a CRLF and later the fault text or body. It is used
        // only for log output.
        resString.append(String.format(Locale.getDefault(), "%d", retValue));
        resString.append("\r\n");

        //  500: Internal Server Error
        if (retValue == HttpURLConnection.HTTP_INTERNAL_ERROR)
        {
            XmlHelper xml = new XmlHelper();
            resString.append(String.format(Locale.getDefault(), "+++ Soap Error!  soapCode = (%s)  soapReason = (%s) +++", xml.getElementText(outputStream + "", "soap:Value"), xml.getElementText(outputStream + "", "soap:Text")));
            HexLogger.logFatal( String.format("%s" , resString));
            nRet = ScannerError.DEVICE_BUSY;
            return nRet;
        }

        // 200 ... 300: Valid status codes
        if ((retValue >= HttpURLConnection.HTTP_OK) && (retValue < HttpURLConnection.HTTP_MULT_CHOICE))
        {
            // The headers are needed because the multipart boundary is read from their
            // Content-Type.
            if (retHeader != null)
            {
                // parse the HTTP body (deserialize InnerBodyDatas)
                nRet = ScannerError.NO_ERROR;
                byte[] responseContent=  outputStream.toByteArray();

                outData.setValue(parseMultipartBody(retHeader,responseContent));
                // A 2xx reply from which no attachment bytes can be extracted still fails, with
                // DEVICE_NOT_SUPPORTED.
                if (outData.getValue() == null || outData.getValue().length == 0)
                {
                	HexLogger.logError("Error: outData.length is Zero");
                    nRet = ScannerError.DEVICE_NOT_SUPPORTED;
                    return nRet;
                } else {
                    return nRet = ScannerError.NO_ERROR;
                }
            }
            else
            {
            	HexLogger.logError( "Error: retHeader or nRetCode is NULL");
                return nRet = ScannerError.DEVICE_NOT_SUPPORTED;
            }
        }

        HexLogger.logError( String.format(Locale.getDefault(), "nRetCode : %d, retHeader : %s", retValue, retHeader));

            // The body is decoded as UTF-8 only to add it to the logged text.
            String strResult = FseUtility.readUtf8String(outputStream.toByteArray(), outputStream.toByteArray().length);
            if (strResult != null)
                resString.append( strResult);

            HexLogger.logError(String.format(Locale.getDefault(), " resString == %s", resString));

            // 404 gives DEVICE_OFFLINE, and 400 or anything above 404 gives DEVICE_NOT_SUPPORTED.
            // Remaining codes such as 0 (no response), 3xx and 401–403 fall through to
            // DEVICE_OFFLINE.
            if (retValue == 404)
                return nRet = ScannerError.DEVICE_OFFLINE;

            if ((retValue == 400) || (retValue > 404))
                return nRet = ScannerError.DEVICE_NOT_SUPPORTED;

            return nRet = ScannerError.DEVICE_OFFLINE;
        }
        catch (Exception ex){
            HexLogger.logError( ""+ex.getMessage());
            // Any unexpected exception inside sendCommand is logged and mapped to
            // SCANNER_INTERNAL_ERROR.
            return nRet = ScannerError.SCANNER_INTERNAL_ERROR;
        }
    }


    /**
     * Returns null whenever any step fails. The result is non-null only after the boundary, the
     * content id and a matching attachment part have all been found.
     */
    private byte[] parseMultipartBody(Map<String, List<String>> retHeader,byte[] bodyData)
    {
        byte[] multipartData=null;

        if (retHeader == null ) {
            return multipartData;
        }

        if (bodyData == null )
        {
            return multipartData;
        }
        // The header list is looked up under the exact key "Content-Type".
        List<String> contentTypeField=retHeader.get("Content-Type");
        if(contentTypeField==null)
        {
            return multipartData;
        }
        // The header value is a list, so its entries are joined into one text before splitting.
        // Splitting on ';' still isolates the boundary parameter.
        String contentType=String.join(";", contentTypeField);

        String[] contentTypes=contentType.split(";");
        if (contentTypes.length == 0)
        {
            return multipartData;
        }

        String boundary = "";

        // The first parameter that yields a non-empty boundary after stripping surrounding quotes
        // wins. For example, boundary="uuid:abc" gives uuid:abc.
        for (String cttyp : contentTypes)
        {
            String boundaryValue = StringUtil.extractValue(cttyp, "boundary", "=", true);
            if (boundaryValue == null || boundaryValue.length() < 1)
                continue;

            boundary = StringUtil.stripAffixes(boundaryValue, "\"");

            if (boundary.length() >= 1)
                break;
        }

        if (boundary.length() < 1)
        {
            return multipartData;
        }

        byte[] boundaryData = boundary.getBytes(StandardCharsets.UTF_8);

        if (boundaryData.length == 0) {
            return multipartData;
        }

        List<byte[]> sectionList = FseUtility.splitBytes(bodyData, boundaryData);

        // At least four sections are required. The second is read as the XML root part and the
        // third as the attachment part.
        if (sectionList.size() < 4)
        {
            return multipartData;
        }

        String xmlContent = parseContentId(sectionList.get(1));
        if (xmlContent == null || xmlContent.length() < 1)
        {
            return multipartData;
        }

        multipartData = extractAttachment(sectionList.get(2), xmlContent);

        return multipartData;
    }

    /**
     * Returns the part of the xop:Include href after its single colon. For example, "cid:id1"
     * gives "id1", while "cid:a:b" or a value with no colon gives null.
     */
    private static String parseContentId(byte[] xmlData)
    {
        String xmlContent;
        String cidValue = null;
        String strHref;
        String xmlselect = "xop:Include";
        String attrName = "href";
        xmlContent = new String (xmlData, StandardCharsets.UTF_8);

        // The decoded section passes through FseUtility.extractMultipartBody. Its result must be
        // non-empty XML for the href lookup.
        xmlContent = FseUtility.extractMultipartBody(xmlContent);

        if (xmlContent == null || xmlContent.length() < 1)    return null;

        try {
            XmlHelper xml = new XmlHelper();
            strHref = xml.getAttributeValue(xmlContent, xmlselect, attrName);
        } catch (Exception ex) {
        	HexLogger.logException(ex.getMessage());
            return null;
        }

        if (strHref == null || strHref.length() < 1)
        {
            return null;
        }
        String[] hrefs = strHref.split(":");


        if (hrefs.length != 2)
        {
            return null;
        }

        if (hrefs[1].length() < 1) return null;

        cidValue = hrefs[1];
        return cidValue;
    }

    /**
     * The part's headers end at the first blank line. The data runs from there up to the last
     * CRLF followed by "--".
     */
    private byte[] extractAttachment(byte[] pageData, String expectCidValue)
    {
        // Set only from the first header line whose Content-Id matches. A mismatch on every line
        // returns null.
        byte[] attachData;

        if (pageData.length < 1)
        {
        	HexLogger.logError(" *** ERROR *** mimeData is empty");
            return null;
        }

        if (expectCidValue == null || "".equals(expectCidValue)  )
        {
        	HexLogger.logError( " *** ERROR *** cidvalue is empty");
            return null;
        }

        // The separators are ASCII, so the default-charset getBytes gives the same bytes as UTF-8.
        final byte[] HeaderSeparator = "\r\n\r\n".getBytes();
        final byte[] BoundarySeparator = "\r\n--".getBytes();

        int headerEndOffset = FseUtility.indexOfBytes(pageData, HeaderSeparator);

        int dataEndOffset = lastIndexOfBytes(pageData, BoundarySeparator);

        if (headerEndOffset < 0 || dataEndOffset<0  || dataEndOffset >= pageData.length)
        {
            HexLogger.logError("*** ERROR *** [binary body] is not found inside mimeData");
            return null;
        }

        byte[] headerData = Arrays.copyOfRange(pageData, 0, headerEndOffset);

        if (headerData.length < 1)
        {
        	HexLogger.logError( " *** ERROR *** [headerData] is empty");
            return null;
        }

        String headerStr = new String(headerData);
        if ("".equals(headerStr))
        {
        	HexLogger.logError(" *** ERROR *** [headerStr] is invalid");
            return null;
        }

        String[] lineArray = headerStr.split("\r\n");
        if ( lineArray.length<1)
        {
        	HexLogger.logError(" *** ERROR *** can not separate [headerStr]; %@\", headerStr");
            return null;
        }

        // The id is wrapped in angle brackets before comparing. For example, the expected id1 must
        // match a Content-Id value of <id1>, ignoring case.
        String expectCidValueString = String.format("<%s>", expectCidValue);

        for (String lineString : lineArray)
        {
            String cidvalue = StringUtil.extractValue(lineString, "Content-Id", ":", true);
            if (cidvalue == null || cidvalue.length() < 1) {
                continue;
            }
            if (cidvalue.equalsIgnoreCase(expectCidValueString)) {
                // The data starts just after the blank line (headerEndOffset + 4) and stops before
                // the last CRLF followed by "--", so the trailing line break before the next
                // boundary is dropped.
                attachData = Arrays.copyOfRange(pageData, headerEndOffset+HeaderSeparator.length, dataEndOffset);
                return attachData;
            }
            HexLogger.logError(" *** ERROR *** can not find expectCidValueString(%@) inside lineStr (%@); but still retry with next line\", expectCidValueString, lineString");
        }
        HexLogger.logError(" *** ERROR *** can not find expectCidValueString(%@) inside headerStr (%@)\", expectCidValueString, headerStr");
        return null;
    }

    /**
     * Scans backwards from the last position where the pattern still fits and returns the first
     * full match found, which is the highest start index. A pattern longer than the data gives -1
     * without entering the loop.
     */
    private static int lastIndexOfBytes(byte[] data, byte[] pattern)
    {
        for (int i = data.length - pattern.length; i >= 0; i--)
        {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) j++;
            if (j == pattern.length) return i;
        }
        return -1;
    }

}
