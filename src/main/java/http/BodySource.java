package http;

import okhttp3.ResponseBody;

/**
 * A source of a {@link ResponseBody}.
 */
public interface BodySource {

	/**
	 * The body may be read once only by whoever consumes it.
	 */
	ResponseBody body();

}
