/*
 * ClassCastException subtype that carries only a message string.
 */
package app.version;

public class CastFailureException extends ClassCastException {
	
	public CastFailureException(String string) {
		super(string);
	}
}
