/*
 * Wraps a DOM element as a paper-size entry and adds nothing to PaperSizeValueGroupTypeI.Element.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import org.w3c.dom.Element;

/**
 * 標準定尺用紙サイズを定義
 * 
 */
public class ExtStandardMediumSize extends PaperSizeValueGroupTypeI.Element {
    public ExtStandardMediumSize(final Element e) {
        super(e);
    }
}
