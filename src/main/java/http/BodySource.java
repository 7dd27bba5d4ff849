package http;

/**
 * A source of a {@link ResponseBody}.
 */
public interface BodySource {

	/**
	 * The body may be read once only by whoever consumes it.
	 */
	ResponseBody body();

}
