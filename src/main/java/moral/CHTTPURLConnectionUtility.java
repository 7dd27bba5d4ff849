/*
 * Sends one HTTP or HTTPS POST with caller-given headers and a UTF-8 body, and turns the reply or
 * any failure into a CHTTPResponse instead of throwing. post picks a path by URL scheme: "https"
 * goes to postWithTlsOnly, and anything else goes to postWithPartialTls. Both paths open a direct
 * connection, may install a TrustManager and HostnameVerifier, write the body, then hand the
 * connection to createHTTPResponse, which reads the status and the body text through toString.
 * Each call opens and disconnects its own connection, so requests share no state beyond the
 * CHARSET_NAME constant.
 */
package moral;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

//----------------------------------------------------------
class CHTTPURLConnectionUtility {

    // internal methods
    /**
     * Send POST request.
     * Use this method if target is HTTP only.
     *
     * @param url         HTTP endpoint
     * @param config      header info. (See the other overload for details.)
     * @param body        POST body (sent as UTF-8)
     * @param timeout_sec timeout in second
     * @return HTTP response
     */
    static CHTTPResponse post(URL url, Map<String, String> config, String body, int timeout_sec) {
        // no TrustManager or HostnameVerifier,
        // so pass null to the overload.
        return post(url, config, body, timeout_sec, null, null);
    }

    /**
     * Send POST request.
     * Use this method if target is HTTP/HTTPS.
     *
     * @param url                endpoint
     * @param config             header info.
     *                           each entry will be added to Http header.
     * @param body               POST body (sent as UTF-8)
     * @param timeout_sec        timeout in second
     * @param servTrustManager   TrustManager for HTTPS (can be null)
     * @param hostnameVerifier   HostnameVerifier for HTTPS (can be null)
     * @return HTTP response
     */
    static CHTTPResponse post(URL url,
                              Map<String, String> config,
                              String body,
                              int timeout_sec,
                              TrustManager servTrustManager,
                              HostnameVerifier hostnameVerifier) {
        // A null TrustManager or HostnameVerifier from the short overload reaches the chosen path
        // unchanged, and there null leaves the connection's defaults in place.
        String scheme = url.getProtocol();

        // Only the exact scheme "https" takes the TLS-only path; "http" and any other scheme go to
        // postWithPartialTls, which works with whatever connection type the URL opens.
        if (scheme.equals("https")) {
            // standard
            return postWithTlsOnly(url, config, body, timeout_sec, servTrustManager, hostnameVerifier);
        }
        else
            return postWithPartialTls(url, config, body, timeout_sec, servTrustManager, hostnameVerifier);
    }

    //----------------------------------------------------------
    // prohibits instantiation
    private CHTTPURLConnectionUtility() {
    }

    //----------------------------------------------------------
    // returns HTTPResponse using HttpURLConnection
    private static CHTTPResponse createHTTPResponse(HttpURLConnection con) {
        CLog.v("<HTTP POST response>");
        try {
            // Reading the status code first sends the request and waits for the reply, so the code
            // is known even when the body later has to come from the error stream.
            int statusCode = con.getResponseCode();
            CLog.v(" [Code  ] " + statusCode);
            // getErrorStream(), if not null, contains HTTP error message (e.g. HTTP 404).
            InputStream stream;
            try {
                // getInputStream throws for error statuses such as 404; the error stream then
                // carries the server's message, and it may be null when there is no body, which
                // the next check handles.
                stream = con.getInputStream();
            }
            catch (IOException e) {
                stream = con.getErrorStream();
            }
            if (stream == null) {
                CAssert.fail("getStream returned null");
                return new CHTTPResponse("The operation failed by an unexpected reason.");
            }
            // The whole body is copied into a String here, before the caller disconnects the
            // connection.
            return new CHTTPResponse(statusCode,
                                     toString(new BufferedInputStream(stream)));
        } catch(java.net.SocketException e) {
            // Each failure while reading the reply becomes a CHTTPResponse that holds a
            // user-facing message and the exception, so callers never receive an IOException.
            CLog.e(e.toString());
            return new CHTTPResponse("Could not connect to the device.", e);
        } catch(java.net.SocketTimeoutException e) {
            CLog.e(e.toString());
            return new CHTTPResponse("The connection timed out.", e);
        } catch(java.io.EOFException e) {
            CLog.e(e.toString());
            return new CHTTPResponse("The operation failed by an unexpected reason.", e);
        } catch(java.io.IOException e) {
            CLog.e(e.toString());
            // The assertion checks that only a plain IOException, and no unlisted subclass,
            // reaches this branch.
            CAssert.assertTrue("unexpected exception", IOException.class == e.getClass());
            return new CHTTPResponse("The operation failed by an unexpected reason.", e);
        }
    }

    //----------------------------------------------------------
    // post using HttpURLConnection (Partially supporting TLS)
    // body is sent as UTF-8
    static CHTTPResponse postWithPartialTls(URL url,
                                            Map<String, String> config,
                                            String body,
                                            int timeout_sec,
                                            TrustManager servTrustManager,
                                            HostnameVerifier hostnameVerifier) {
        CLog.v("<HTTP POST request>");
        CLog.v(" [URL   ] " + url.toString());

        CHTTPResponse response;
        HttpURLConnection con = null;
        try {
            // Proxy.NO_PROXY forces a direct connection that ignores any system proxy settings;
            // the next line asserts that this held.
            con = (HttpURLConnection)url.openConnection(Proxy.NO_PROXY);
            CAssert.assertFalse(con.usingProxy());
            con.setDoInput(true);
            con.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size, so the body is streamed without
            // a Content-Length and need not be buffered in full first.
            CHTTPURLConnectionUtilitySettings.setChunkedStreamingMode(con, 0);
            // Seconds become milliseconds for both the connect and read limits, e.g. 30 gives
            // 30000; 0 means no time limit for URLConnection.
            final int msec = timeout_sec * 1000;
            con.setConnectTimeout(msec);
            con.setReadTimeout(msec);

            { // add all HTTP headers
                // Headers must be set before getOutputStream connects; addRequestProperty appends,
                // so a key already present on the connection gets a second value rather than being
                // replaced.
                Iterator<Map.Entry<String, String>> itr = config.entrySet().iterator();

                while(itr.hasNext()) {
                    Map.Entry<String, String> entry = itr.next();
                    CLog.v(" [Header] " + entry.getKey() + ": " + entry.getValue());
                    con.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            if (url.getProtocol().equals("https")) {
                // The cast holds because the check above matched the https scheme, and for that
                // scheme the standard handler opens an HttpsURLConnection.
                HttpsURLConnection httpsCon = (HttpsURLConnection)con;

                if (servTrustManager != null) {
                    CLog.d("using app TrustManager.");
                    TrustManager[] trustManagers = new TrustManager[] { servTrustManager };

                    // creates a SocketFactory from a SSLContext from a TrustManager
                    SSLContext sslContext = SSLContext.getInstance("TLS");

                    // no key managers, default SecureRandom
                    sslContext.init(null, trustManagers, null);

                    // The factory is installed before connecting, so the handshake checks the
                    // server chain only against the given TrustManager; with no key managers, no
                    // client certificate is offered.
                    httpsCon.setSSLSocketFactory(sslContext.getSocketFactory());
                }

                if (hostnameVerifier != null) {
                    CLog.d("using moral HostnameVerifier.");
                    // This verifier replaces the default check that the certificate matches the
                    // host name.
                    httpsCon.setHostnameVerifier(hostnameVerifier);
                }
            }

            { // output a body
                // The body is only logged here, one entry per line; split drops trailing empty
                // lines, and an empty body gives one empty entry.
                int i;
                // each line in one block
                String lines[] = body.split("\n");

                for (i = 0; i != lines.length; ++i) {
                    CLog.v(" [Body  ] " + lines[i]);
                }
            }

            // setup stream, buffer, writer
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(),
                                                                              CHTTPURLConnectionUtility.CHARSET_NAME));

            writer.write(body);
            writer.flush();
            // Closing the writer also closes the connection's output stream, which ends the
            // chunked body; only then is the reply requested.
            writer.close();
            response = createHTTPResponse(con);
        } catch(java.io.UnsupportedEncodingException e) {
            // We choice UTF-8, so this must not happen.
            CAssert.fail(e.toString());
            response = new CHTTPResponse("The operation failed by an unexpected reason.", e);
        } catch(java.net.SocketException e) {
            CLog.e(e.toString());
            response = new CHTTPResponse("Could not connect to the device.", e);
        } catch(java.net.SocketTimeoutException e) {
            CLog.e(e.toString());
            response = new CHTTPResponse("The connection timed out.", e);
        } catch(javax.net.ssl.SSLHandshakeException | javax.net.ssl.SSLPeerUnverifiedException e) {
            CLog.e(e.toString());
            // Handshake and peer-verification failures are reported as an invalid certificate,
            // kept apart from plain connection errors.
            response = new CHTTPResponse("The certificate is invalid.", e);
        } catch(FileNotFoundException e) {
            // build the response from the error stream
            CLog.e(e.toString());
            // The connection is still open here, so createHTTPResponse can read the status code
            // and error stream and return the server's reply instead of a generic failure.
            response = createHTTPResponse(con);
        } catch(UnknownHostException e) {
            CLog.e(e.toString());
            // A host name that cannot be resolved gets the generic message, not the connect
            // message used for SocketException.
            response = new CHTTPResponse("The operation failed by an unexpected reason.", e);
        } catch(IOException e) {
            CLog.e(e.toString());
            CAssert.assertTrue("unexpected exception", IOException.class == e.getClass());
            response = new CHTTPResponse("The operation failed by an unexpected reason.", e);
        } catch(Exception e) {
            CLog.e(e.toString());
            // Any other exception, including a runtime one, still yields a CHTTPResponse, so this
            // method never throws to its caller.
            CAssert.fail("unexpected exception");
            response = new CHTTPResponse("The operation failed by an unexpected reason.", e);
        } finally {
            if (con != null) {
                // Disconnect runs on every path, after any reply body has already been copied into
                // the response.
                con.disconnect();
            }
        }
        return response;
    }

    //----------------------------------------------------------
    // post using HttpsURLConnection (Surely supporting TLS)
    // body is sent as UTF-8
    static CHTTPResponse postWithTlsOnly(URL url,
                                         Map<String, String> config,
                                         String body,
                                         int timeout_sec,
                                         TrustManager servTrustManager,
                                         HostnameVerifier hostnameVerifier) {
        CLog.v("<HTTPS POST request>");
        CLog.v(" [URL   ] " + url.toString());

        CHTTPResponse response;
        HttpsURLConnection con = null;
        try {
            // The cast needs an https URL, and post routes only that scheme here; a non-https URL
            // would fail this cast and end in the final catch branch.
            con = (HttpsURLConnection)url.openConnection(Proxy.NO_PROXY);
            CAssert.assertFalse(con.usingProxy());
            con.setDoInput(true);
            con.setDoOutput(true);
            // Unlike postWithPartialTls, this path sets chunked mode directly rather than through
            // CHTTPURLConnectionUtilitySettings.
            con.setChunkedStreamingMode(0);
            final int msec = timeout_sec * 1000;
            con.setConnectTimeout(msec);
            con.setReadTimeout(msec);

            { // add all HTTP headers
                Iterator<Map.Entry<String, String>> itr = config.entrySet().iterator();

                while(itr.hasNext()) {
                    Map.Entry<String, String> entry = itr.next();
                    CLog.v(" [Header] " + entry.getKey() + ": " + entry.getValue());
                    con.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // No scheme check is needed before installing the TrustManager, since the cast above
            // already required an HTTPS connection.
            if (servTrustManager != null) {
                CLog.d("using app TrustManager.");
                TrustManager[] trustManagers = new TrustManager[] { servTrustManager };

                // creates a SocketFactory from a SSLContext from a TrustManager
                SSLContext sslContext = SSLContext.getInstance("TLS");

                // no key managers, default SecureRandom
                sslContext.init(null, trustManagers, null);

                con.setSSLSocketFactory(sslContext.getSocketFactory());
            }

            if (hostnameVerifier != null) {
                CLog.d("using moral HostnameVerifier.");
                con.setHostnameVerifier(hostnameVerifier);
            }

            { // output a body
                int i;
                // each line in one block
                String lines[] = body.split("\n");

                for (i = 0; i != lines.length; ++i) {
                    CLog.v(" [Body  ] " + lines[i]);
                }
            }

            // setup stream, buffer, writer
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(),
                                                                              CHTTPURLConnectionUtility.CHARSET_NAME));

            writer.write(body);
            writer.flush();
            writer.close();
            response = createHTTPResponse(con);
        } catch(java.io.UnsupportedEncodingException e) {
            // We choice UTF-8, so this must not happen.
            CAssert.fail(e.toString());
            response = new CHTTPResponse("The operation failed by an unexpected reason.", e);
        } catch(java.net.SocketException e) {
            CLog.e(e.toString());
            response = new CHTTPResponse("Could not connect to the device.", e);
        } catch(java.net.SocketTimeoutException e) {
            CLog.e(e.toString());
            response = new CHTTPResponse("The connection timed out.", e);
        } catch(javax.net.ssl.SSLHandshakeException | javax.net.ssl.SSLPeerUnverifiedException e) {
            CLog.e(e.toString());
            response = new CHTTPResponse("The certificate is invalid.", e);
        } catch(FileNotFoundException e) {
            // build the response from the error stream
            CLog.e(e.toString());
            // As in postWithPartialTls, the still-open connection lets the server's status and
            // error body be returned.
            response = createHTTPResponse(con);
        } catch(UnknownHostException e) {
            CLog.e(e.toString());
            response = new CHTTPResponse("The operation failed by an unexpected reason.", e);
        } catch(IOException e) {
            CLog.e(e.toString());
            CAssert.assertTrue("unexpected exception", IOException.class == e.getClass());
            response = new CHTTPResponse("The operation failed by an unexpected reason.", e);
        } catch(Exception e) {
            CLog.e(e.toString());
            CAssert.fail("unexpected exception");
            response = new CHTTPResponse("The operation failed by an unexpected reason.", e);
        } finally {
            if (con != null) {
                // Disconnect runs on every path once the reply has been read into the response.
                con.disconnect();
            }
        }
        return response;
    }
    //----------------------------------------------------------
    static final String CHARSET_NAME = "UTF-8";

    //----------------------------------------------------------
    // returns string using UTF-8
    private static String toString(InputStream stream) throws IOException {
        // The body is decoded with CHARSET_NAME whatever charset the server declares, and readLine
        // strips line terminators, so lines are joined with no separator: "ok\r\ndone" becomes
        // "okdone".
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, CHARSET_NAME));
        StringBuilder sb = new StringBuilder();
        String line;

        while((line = reader.readLine()) != null) {
            // output stream
            CLog.v(" [Body  ] " + line);
            // append
            sb.append(line);
        }
        // Closing the reader also closes the stream taken from the connection.
        reader.close();
        return sb.toString();
    }

}
