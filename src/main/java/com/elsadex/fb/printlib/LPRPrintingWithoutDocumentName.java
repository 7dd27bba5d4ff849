/*
 * An LPD sender that leaves the document name out of the control file, so no N line is ever added.
 */
package com.elsadex.fb.printlib;

import android.content.Context;

import java.net.SocketAddress;

class LPRPrintingWithoutDocumentName extends LPRPrinting {

	public LPRPrintingWithoutDocumentName(Context context, SocketAddress socketAddress, String queueName, String documentName, Progress progress) {
		super(context, socketAddress, queueName, documentName, progress);
	}

	@Override
	void appendDocumentName(StringBuilder cfA, String docname) {
	}
}
