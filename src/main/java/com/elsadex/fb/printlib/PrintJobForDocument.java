package com.elsadex.fb.printlib;

import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * A job that sends a PDF, XDW or XBD document to the printer as it is (ContentsBridgeContext).
 * The document is the first source file; its path is the job URL, so its length is known while
 * it is sent.
 */
class PrintJobForDocument extends PrintJob {

    private final Uri _uri;

    public PrintJobForDocument(List<File> sourceFiles, PrintSettings settings) {
        super(sourceFiles, settings);
        File document = sourceFiles.get(0);
        this._uri = Uri.fromFile(document);
        setURL(document.getPath());
    }

    /**
     * The document as a Uri, read through the content resolver when the URL is empty.
     */
    public Uri getUri() {
        return _uri;
    }
}
