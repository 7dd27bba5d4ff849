package messaging;

/**
 * An error reply received on a channel: its code, message and details.
 */
public class PlatformException extends RuntimeException {

	public final String code;

	public final Object details;

	public PlatformException(String code, String message, Object details) {
		super(message);
		this.code = code;
		this.details = details;
	}
}
