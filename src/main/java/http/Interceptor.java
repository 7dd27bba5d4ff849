package http;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Each implementation either calls chain.proceed to pass the request on or returns a response
 * itself.
 */
public interface Interceptor {

	/**
	 * Intercepts a chain.
	 *
	 * @param chain the chain to intercept
	 * @return a response
	 * @throws IOException in case of an error
	 */
	Response intercept(Chain chain) throws IOException;

	/**
	 * A chain of interceptors.
	 */
	interface Chain {

		/**
		 * Proceeds along the chain.
		 *
		 * @param request the request to proceed with
		 * @return the response
		 * @throws IOException in case of an error
		 */
		Response proceed(Request request) throws IOException;

		/**
		 * Returns the request.
		 *
		 * @return the request
		 */
		Request request();

		/**
		 * Returns the call in progress.
		 *
		 * @return the call
		 */
		Call call();

		/**
		 * Returns the body source.
		 *
		 * @return a body source
		 */
		BodySource source();
	}
}
