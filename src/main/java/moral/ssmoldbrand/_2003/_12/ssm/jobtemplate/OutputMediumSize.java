/*
 * Wraps an existing output medium size element whose StandardMediumSize child is required. The
 * constructor finds that child, checks it through CAssert and wraps it. The child extends
 * ExtStandardMediumSize and adds two fixed tokens, "NotSpecified" and "InputTray", which setValue
 * writes as its text.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class OutputMediumSize extends CDOMElement {

	public OutputMediumSize(Element  element) {
		super(element);
		loadStandardMediumSize();
	}

	protected StandardMediumSize  standardMediumSize;

	private void loadStandardMediumSize() {
		Element  e0 = getFirstChildElement("StandardMediumSize");
		CAssert.assertNotNull(e0);

		standardMediumSize = new StandardMediumSize(e0);
	}

	public StandardMediumSize getStandardMediumSize() {
        return standardMediumSize;
    }

	public static class StandardMediumSize extends ExtStandardMediumSize {

		protected StandardMediumSize(Element  element) {
			super(element);
		}

		public enum Type {
			NOT_SPECIFIED("NotSpecified"),
			INPUT_TRAY("InputTray"); 

			private final String value;

			Type(String value) { 
				this.value = value; 
			}

			public String value() { 
				return value; 
			}

			/**
			 * The token lookup is case-sensitive, so any other string, including "notspecified",
			 * throws IllegalArgumentException carrying the input.
			 */
			public static Type fromValue(String value) {
				for (Type t : values()) {
					if (t.value.equals(value))
						return t;
				}
				throw new IllegalArgumentException(value);
			}
		}

		public void setValue(Type type) {
			setValue(type.value());
		}
	}
}
