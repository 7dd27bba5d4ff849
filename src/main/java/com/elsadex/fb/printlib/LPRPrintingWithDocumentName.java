/*
 * An LPD sender whose control file gets an N line naming the document, for example "report.pdf"
 * becomes "Nreport.pdf" followed by a newline.
 */
package com.elsadex.fb.printlib;

import android.content.Context;

import java.net.SocketAddress;

class LPRPrintingWithDocumentName extends LPRPrinting {

	public LPRPrintingWithDocumentName(Context context, SocketAddress socketAddress, String queueName, String documentName, Progress progress) {
		super(context, socketAddress, queueName, documentName, progress);
	}

	@Override void appendDocumentName(StringBuilder cfA, String docname) {
		cfA.append("N");
                cfA.append(docname);
                cfA.append("\n");
	}
};
