/*
 * Defines the single allowed serialization orientation, Auto, and an element wrapper that writes
 * that orientation as text.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

//-------------------------------------------------------------------------------------  SOEnum
public enum SerializationOrientationEnum {
  AUTO("Auto");

  private final String value;

  SerializationOrientationEnum(String v) {
    value = v;
  }

  /**
   * Only "Auto" matches; any other string, including null, throws IllegalArgumentException.
   */
  public static SerializationOrientationEnum fromValue(String v) {
    for (SerializationOrientationEnum c: SerializationOrientationEnum.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

  public String value() {
    return value;
  }

  //------------------------------------------------------------------------------------  SOElement
  public static class Element extends CSimpleElement {
    public Element(CDOMElement parentElement, String name) {
      super(parentElement, INamespace.URI, "jt", name);
    }

    public void setValue(SerializationOrientationEnum value) {
      // Converts the constant to its written string and passes it to the String overload of
      // setValue, so AUTO writes "Auto".
      setValue(value.value());
    }
  }
}
