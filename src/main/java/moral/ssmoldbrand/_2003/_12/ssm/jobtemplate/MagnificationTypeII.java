/*
 * Wraps a magnification element read from an existing DOM rather than built. The constructor looks
 * up the required Isotropic child straight away and wraps it, so getIsotropic is filled as soon as
 * construction returns. The child accepts either the "Auto" token or a whole number.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.Locale;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class MagnificationTypeII extends CDOMElement {

	protected MagnificationTypeII(Element  element) {
		super(element);
		loadIsotropic();
	}
	
	protected IsotropicTypeII  isotropic;

	public IsotropicTypeII getIsotropic() {
        return isotropic;
    }

	/**
	 * Because this method is public, calling it again rebinds the field to whichever Isotropic
	 * child comes first at that moment. The child's presence is checked through CAssert before it
	 * is wrapped.
	 */
	public void loadIsotropic() {
		Element  e0 = getFirstChildElement("Isotropic");
		CAssert.assertNotNull(e0);

		isotropic = new IsotropicTypeII(e0);		
    }

	public static class IsotropicTypeII extends CSimpleElement {

		protected IsotropicTypeII(Element  element) {
			super(element);
		}

		public enum Type {
			AUTO("Auto"); 

			private final String value;

			Type(String value) { 
				this.value = value; 
			}

			public String value() { 
				return value; 
			}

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

		/**
		 * Writes the integer form only, e.g. 150 gives "150".
		 */
		@Override
		public void setValue(int d) {
			setValue(String.format(Locale.US, "%d", d));
		}
	}
}
