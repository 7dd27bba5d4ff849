/*
 * Wraps an existing reversal element whose Type child is required; the constructor finds that
 * child, checks it through CAssert and wraps it. The child takes one of two tokens, "None" or
 * "Inverted", written as its text through setValue. fromValue maps text back and throws
 * IllegalArgumentException for anything else.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class Reversal extends CDOMElement {

	protected Reversal(Element  element) {
		super(element);

		loadType();
	}

	protected Type  type;

	private void loadType() {
		Element  e0 = getFirstChildElement("Type");
		CAssert.assertNotNull(e0);

		type = new Type(e0);
	}

	public Type getType() {
        return type;
    }

	public static class Type extends CSimpleElement {

		public Type(Element  element) {
			super(element);
		}

		/**
		 * A nested type may not share its enclosing class's name, so this enum cannot be called
		 * Type like the enums in the other classes.
		 */
		public enum ReversalType {
			NONE("None"),
			INVERTED("Inverted");

			private final String value;

			ReversalType(String value) { 
				this.value = value; 
			} 

			public String value() { 
				return value; 
			} 

			public static ReversalType fromValue(String value) {
				for (ReversalType r : values()) {
					if (r.value.equals(value)) 
						return r;
				}
				throw new IllegalArgumentException(value);
			}
		}

		public void setValue(ReversalType type) {
			setValue(type.value());
		}
	}

}
