/*
 * Contract for one request and response exchange: run synchronously with execute or asynchronously
 * with enqueue and a Callback, with cancellation; Factory creates calls.
 */
package http;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface Call extends Cloneable {
	Request request();

	Response execute() throws IOException;

	void enqueue(Callback callback);

	void cancel();

	boolean isCanceled();

	interface Factory {
		Call newCall(Request request);
	}
}
