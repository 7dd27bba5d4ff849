/*
 * Checked exception carrying only a detail message, for print failures.
 */
package app.error;

public class PrintException extends Exception {

	private static final long serialVersionUID = 1L;

	public PrintException(String detailMessage) {
		super(detailMessage);
	}
}
