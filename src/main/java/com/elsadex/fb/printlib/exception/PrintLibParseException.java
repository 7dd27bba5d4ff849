/*
 * Checked exception for parse failures, with an optional detail message.
 */
package com.elsadex.fb.printlib.exception;

public class PrintLibParseException extends Exception {

	public PrintLibParseException() {
		super();
	}

    public PrintLibParseException(String detailMessage) {
    	super(detailMessage);
    }

}
