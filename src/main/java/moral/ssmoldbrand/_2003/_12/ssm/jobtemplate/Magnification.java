/*
 * Wraps a jt magnification element whose two children, Anamorphic and Isotropic, are built on
 * demand rather than read from the DOM. The Element constructor leaves both fields null. Each
 * create method builds a new child under this element, in the INamespace.URI namespace with the
 * "jt" prefix, and stores it, so a getter returns null until its matching create call has run.
 * Both children take either the "Auto" token or numbers formatted with Locale.US, which keeps the
 * decimal separator a dot whatever the default locale.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.Locale;

import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class Magnification extends CDOMElement {

	protected Magnification(Element  element) {
		super(element);
	}
	
	protected Anamorphic  anamorphic;
	protected Isotropic   isotropic;

	/**
	 * Each call builds a fresh child and overwrites the field, so the getter returns only the most
	 * recent one.
	 */
	public Anamorphic createAnamorphic() {
		return anamorphic = new Anamorphic(this, "Anamorphic");
	}

	public Isotropic createIsotropic() {
		return isotropic = new Isotropic(this, "Isotropic");
	}

	public Anamorphic getAnamorphic() {
        return anamorphic;
    }

	public Isotropic getIsotropic() {
        return isotropic;
    }

	public static class Anamorphic extends CSimpleElement {

		protected Anamorphic(Element  element) {
			super(element);
		}

		protected Anamorphic(CDOMElement parent, String tagName) {
			super(parent, INamespace.URI, "jt", tagName);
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

		public void setValue(short h, short v) {
			setValue(String.format(Locale.US, "%d %d", h, v));
		}

		/**
		 * Writes one decimal place per axis, e.g. (2.0f, 0.5f) gives "2.0 0.5". The short overload
		 * above writes plain integers, e.g. (100, 50) gives "100 50".
		 */
		public void setValue(float h, float v) {
			setValue(String.format(Locale.US, "%.1f %.1f", h, v));
		}
	}

	public static class Isotropic extends CSimpleElement {

		protected Isotropic(Element  element) {
			super(element);
		}

		protected Isotropic(CDOMElement parent, String tagName) {
			super(parent, INamespace.URI, "jt", tagName);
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
		 * Writes a single factor with one decimal place, e.g. 1.5f gives "1.5".
		 */
		@Override
		public void setValue(float d) {
			setValue(String.format(Locale.US, "%.1f", d));
		}
	}
}
