/*
 * Applies chunked streaming mode to a connection; postWithPartialTls sets it only through this
 * call.
 */
package moral;

import java.net.HttpURLConnection;

//----------------------------------------------------------
class CHTTPURLConnectionUtilitySettings {
    static void setChunkedStreamingMode(HttpURLConnection connection, int chunkLength) {
        connection.setChunkedStreamingMode(chunkLength);
    }
}
