/*
 * Wraps a serialization element of a job template. The constructor requires and parses only the
 * Format child. BlankImageElimination, OCR and Orientation exist only after their create methods
 * build them under this element, and their getters return null before that.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class Serialization extends CDOMElement {
  protected CSimpleElement blankImageElimination;
  protected Format format;
  protected OCR ocr;
  protected SerializationOrientation orientation;

  public Serialization(Element element) {
    super(element);
    loadFormat();
  }

  private void loadFormat() {
    Element e = getFirstChildElement("Format");
    CAssert.assertNotNull(e);
    format = new Format(e);
  }

  public CSimpleElement createBlankImageElimination() {
    blankImageElimination = new CSimpleElement(this, INamespace.URI, "jt", "BlankImageElimination");
    return blankImageElimination;
  }

  public OCR createOCR() {
    ocr = new OCR(this, "OCR");
    return ocr;
  }

  public SerializationOrientation createOrientation() {
    orientation = new SerializationOrientation(this, "Orientation");
    return orientation;
  }

  public CSimpleElement getBlankImageElimination() {
    return blankImageElimination;
  }

  public Format getFormat() {
    return format;
  }

  public OCR getOCR() {
    return ocr;
  }

  public SerializationOrientation getOrientation() {
    return orientation;
  }

  static public class Format extends CDOMElement {
    protected SerializationFormat value;

    public Format(final Element element) {
      super(element);
      // Compares the trimmed text with each format's written value. The match is case-sensitive,
      // so " PDF " gives PDF but "pdf" leaves value null. The written values are distinct, so at
      // most one constant matches.
      for (SerializationFormat f : SerializationFormat.values()) {
        if (f.value().equals(element.getTextContent().trim())) {
          value = f;
        }
      }
    }

    /**
     * Returns the format named by the parsed element's text, or null if the text names none.
     */
    public SerializationFormat getValue() {
      return value;
    }

    public void setValue(SerializationFormat v) {
      // Changes the field and the text together; for example, TIFF_MULTI writes "TIFF/Multi", and
      // a null argument throws NullPointerException after the field is cleared.
      value = v;
      setTextContent(value.value());
    }
  }
}
