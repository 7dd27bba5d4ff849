/*
 * Declares the steps of one HTTP exchange over an OkHttp Connection: write request headers, obtain
 * a Sink for the request body, flush and finish the request, read response headers, get the
 * content length, open a Source for the response body, or cancel.
 */
package net.jalvovia;

import okhttp3.Connection;
import okio.Sink;
import okio.Source;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface HttpExchange {
  Connection getConnection();

  Sink createRequestBody(Request request, long contentLength) throws IOException;

  void writeRequestHeaders(Request request) throws IOException;

  void flushRequest() throws IOException;

  void finishRequest() throws IOException;

  Response.Builder readResponseHeaders(boolean expectContinue) throws IOException;

  long reportedContentLength(Response response) throws IOException;

  Source openResponseBody(Response response) throws IOException;

  void cancel();
}
