/*
 * Sends one POST request to a device and keeps the HTTP status, response body and response headers
 * in public fields for the caller to read afterwards. sendRequest builds the device URL from the
 * host name and picks the service path from the paused flag in DeviceStatus. It declares a
 * multipart/related body whose boundary is a fresh random uuid, writes the body built by
 * FseUtility.buildSoapMultipart, and then reads either the normal stream or the error stream,
 * depending on the status. The fields keep their values between calls.
 */
package fwk.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.elsadex.scan.FWKCommunication.FseUtility;
import crypto.StringUtil;
import fwk.log.HexLogger;
import fwk.model.DeviceStatus;

public class HttpConnection
{
    /**
     * Starts as an empty buffer. It is replaced by the body read after a response, or set to null
     * when an error status comes with no error stream. It is still the empty buffer when
     * sendRequest returns early or throws before reading.
     */
    public  ByteArrayOutputStream responseData;
    /**
     * Stays 0 until a response code arrives or the address is rejected with 400. Every exit of
     * sendRequest returns this field, so early exits report its current value.
     */
    public  int statusCode;
	/**
	 * Filled only when the status is below 400. It stays null after error statuses and failed
	 * requests.
	 */
	public Map<String, List<String>> responseHeaders;
	
	public  HttpConnection()
    {
        responseData = null;
        responseHeaders = null;
        responseData = new ByteArrayOutputStream(100);
        statusCode = 0;
    }
	
    private String generateUuid()
    {
        return UUID.randomUUID().toString();
    }
	
	
    public int sendRequest(byte statusCommand, String hostName, byte[] requestData, int readTimeoutMillisec, int connectTimeoutMillisec, int shortTimeoutMillisec, DeviceStatus settings )
    {
        // The same uuid text is used as the MIME boundary in Content-Type and is passed to
        // buildSoapMultipart as the content id. This keeps the header and the body in agreement.
        String contentId = String.format ("uuid:%s", generateUuid());

        // An empty or null host returns the current statusCode without logging or network access.
        // On a new instance that value is 0.
        if ((hostName == null) || (hostName.length() < 1))
        {
            return  statusCode;
        }

        // Both a null and an empty result from buildUrl are reported as 400 Bad Request, without
        // opening a connection.
        String myHostName = StringUtil.buildUrl("http", hostName, 0, null);
        if (myHostName == null)
        {
            HexLogger.logError("address not valid:"+ hostName);
            return statusCode = 400;
        }

        if (myHostName.length() < 1)
        {
            HexLogger.logError("address not valid:" + hostName);
            return statusCode = 400;
        }

        String addr =null;
        // The service path is appended directly to the text from buildUrl. The paused flag selects
        // the abook path; otherwise the scan path is used.
        if (settings.isPaused())
        {
            addr = String.format(myHostName + "%s", "aio-svc/abook");
        }

        else
        {
            addr = String.format(myHostName + "%s", "aio-svc/scan");
        }

        String fileType = contentId;

        String contentType = String.format("Multipart/Related;boundary=\"%s\";start=\"<id0>\";start-info=\"text/xml\";type=\"application/xop+xml\"",fileType);

        try
        {
        	URL url = new URL(addr);
        	// Proxy.NO_PROXY makes the request ignore any system proxy settings and connect to the
        	// device address directly.
        	final HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        	connection.setRequestMethod("POST");
        	connection.setReadTimeout(readTimeoutMillisec);
        	connection.setConnectTimeout(connectTimeoutMillisec);
        	connection.setDoInput(true);
        	connection.setDoOutput(true);
        	
        	connection.setRequestProperty( "Host", settings.getName() );
        	connection.setRequestProperty( "Content-Type", contentType );
        	connection.setRequestProperty( "Accept-Language", "en-us" );
        	connection.setRequestProperty( "Accept-Encoding", "identity" );
        	connection.setRequestProperty( "User-Agent", "ScanIPTrans" );
        	
        	
        	String commandString=null;
        	// The string chosen here depends on the device presence flag. It goes only into the
        	// SOAP body built by buildSoapMultipart.
        	if( settings.isPresent() )
            	commandString=StringUtil.base64Decode("aHR0cDovL3d3dy5mdWppeGVyb3guY28uanAvMjAwOS8wOS9haW8tc3Zj");
        	else
        		commandString="urn:uuid:7BA95E16-D50C-4b41-96AB-923C11E4ED0E";
            
           ByteArrayOutputStream bos=FseUtility.buildSoapMultipart( contentId, requestData, commandString	 );

            // An empty built body returns before anything is written, so statusCode keeps its
            // earlier value.
            if (bos.size() < 1)
                return statusCode;

            // The body must be fully written and the stream closed before getResponseCode.
            // HttpURLConnection sends the request when the response is first asked for.
            OutputStream out=connection.getOutputStream();
            out.write(bos.toByteArray());
            out.flush();
            out.close();

            // Execute HTTP Post Request
            statusCode = connection.getResponseCode();
            // For codes of 400 and above, getInputStream throws, so the error stream is read
            // instead. For example, 500 reads the SOAP fault from getErrorStream and leaves
            // responseHeaders null.
            if (statusCode < HttpURLConnection.HTTP_BAD_REQUEST)
            {
            	this.responseData=StringUtil.readStream((InputStream) connection.getInputStream());
                 responseHeaders = connection.getHeaderFields();
            }
           
            else
            {
            	HexLogger.logDebug(String.format(Locale.getDefault(), "FSEHTTPConnectForOldOS end with statusCode = %d", statusCode ));
                
                InputStream o = connection.getErrorStream();
                if (o != null) {
                	this.responseData=StringUtil.readStream((InputStream) o);
                } else {
                	this.responseData = null;
                }
            }
        }
        catch(   Exception ex)
        {
        	// Any failure (bad URL, timeout, I/O) is logged and swallowed. The method then returns
        	// whatever statusCode held, for example 0 when no response code was received.
        	HexLogger.logException("sendRequestAndResponseData : " + ex.getMessage());
        }

        return statusCode;
    }
}
