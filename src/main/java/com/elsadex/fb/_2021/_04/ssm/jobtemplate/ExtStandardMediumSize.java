/*
 * Wraps an existing DOM element through the PaperSizeValueGroupTypeI.Element constructor and adds
 * nothing of its own.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import org.w3c.dom.Element;

public class ExtStandardMediumSize extends PaperSizeValueGroupTypeI.Element {
    public ExtStandardMediumSize(Element e) {
        super(e);
    }
}
