/*
 * Parsed mob:Destinations element. The constructor reads the FileTransfer child and caches it for
 * getFileTransfer.
 */
package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * <pre>
 * {@code
 *  <mob:Destinations>
 *   <mob:FileTransfer>...</mob:FileTransfer>
 *  </mob:Destinations>
 * }
 * </pre>
 */
public class Destinations extends CDOMElement {

    private final FileTransfer mFileTransfer;

    Destinations(Element element) {
        super(element);

        mFileTransfer = loadFileTransfer();
    }

    private FileTransfer loadFileTransfer() {
        Element elem = getFirstChildElement("FileTransfer");
        // A missing FileTransfer child is caught by this assertion before the wrapper is built.
        CAssert.assertNotNull(elem);
        return new FileTransfer(elem);
    }

    public FileTransfer getFileTransfer() {
        return mFileTransfer;
    }
}
