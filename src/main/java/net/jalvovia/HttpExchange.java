package net.jalvovia;

import connection.Connection;
import stream.PreviewFragment;
import stream.Source;

import java.io.IOException;

import net.PrinterInfo2;
import net.PrinterNames;

/**
 * These are the steps of a single request and response exchange over one Connection; cancel may
 * stop it part way.
 */
public interface HttpExchange {
  Connection getConnection();

  PreviewFragment createRequestBody(PrinterInfo2 request, long contentLength) throws IOException;

  void writeRequestHeaders(PrinterInfo2 request) throws IOException;

  void flushRequest() throws IOException;

  void finishRequest() throws IOException;

  PrinterNames.Builder readResponseHeaders(boolean expectContinue) throws IOException;

  long reportedContentLength(PrinterNames response) throws IOException;

  Source openResponseBody(PrinterNames response) throws IOException;

  void cancel();
}
