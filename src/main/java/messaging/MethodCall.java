package messaging;

/**
 * A method name with its arguments, as sent on a method channel.
 */
public final class MethodCall {

	public final String method;

	public final Object arguments;

	public MethodCall(String method, Object arguments) {
		if (method == null) {
			throw new IllegalArgumentException("method must not be null");
		}
		this.method = method;
		this.arguments = arguments;
	}
}
