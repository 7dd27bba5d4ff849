/*
 * Wraps an existing DOM element as simple text and sets it from either a PaperSizeValueGroupTypeI
 * or a StandardMediumSizeValuePart, writing the enum's value string.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CSimpleElement;

import org.w3c.dom.Element;

public class StandardMediumSizeValueTypeI extends CSimpleElement {

	public StandardMediumSizeValueTypeI(Element element) {
		super(element);
	}

	public void setValue(PaperSizeValueGroupTypeI value) {
		setValue(value.value());
	}

	public void setValue(StandardMediumSizeValuePart value) {
		setValue(value.value());
	}
}
