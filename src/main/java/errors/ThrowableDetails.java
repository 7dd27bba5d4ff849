package errors;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Describes a Throwable as text, for an error reply that carries it across a channel.
 */
public final class ThrowableDetails {

	private ThrowableDetails() {
	}

	/**
	 * @return the throwable's stack trace, as printStackTrace writes it (causes included)
	 */
	public static String describe(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
