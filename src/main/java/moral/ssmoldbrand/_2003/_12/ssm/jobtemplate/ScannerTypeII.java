/*
 * Wraps a second kind of scanner settings element using the same pattern as ScannerTypeI. The
 * constructor reads the existing children into fields in a fixed order, checks most of them with
 * CAssert and leaves only Resolution null when it is absent. Unlike ScannerTypeI, Magnification is
 * required here, BlankImageCount is its own nested element type, and Duplex can read its text back
 * as a DuplexTypeII.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class ScannerTypeII extends CDOMElement {
  /**
   * Null until createBlankImageCount is called, because it is not read from the parsed element.
   */
  protected BlankImageCount blankImageCount;
  protected Darkness darkness;
  protected Duplex duplex;
  protected ImageMode imageMode;
  protected InputMediumSize inputMediumSize;
  protected Magnification magnification;
  protected Resolution resolution;

  /**
   * Each load step wraps the first child with its name. Only loadResolution tolerates a missing
   * child, in which case getResolution returns null.
   */
  protected ScannerTypeII(Element element) {
    super(element);
    loadInputMediumSize();
    loadDuplex();
    loadImageMode();
    loadDarkness();
    loadResolution();
    loadMagnification();
  }

  private void loadDarkness() {
    Element e = getFirstChildElement("Darkness");
    CAssert.assertNotNull(e);
    darkness = new Darkness(e);
  }

  private void loadDuplex() {
    Element e = getFirstChildElement("Duplex");
    CAssert.assertNotNull(e);
    duplex = new Duplex(e);
  }

  private void loadImageMode() {
    Element e = getFirstChildElement("ImageMode");
    CAssert.assertNotNull(e);
    imageMode = new ImageMode(e);
  }

  private void loadInputMediumSize() {
    Element e = getFirstChildElement("InputMediumSize");
    CAssert.assertNotNull(e);
    inputMediumSize = new InputMediumSize(e);
  }

  private void loadMagnification() {
    Element e = getFirstChildElement("Magnification");
    // Required here, whereas ScannerTypeI treats Magnification as optional, so an element that
    // ScannerTypeI accepts can fail this check.
    CAssert.assertNotNull(e);
    magnification = new Magnification(e);
  }

  private void loadResolution() {
    Element e = getFirstChildElement("Resolution");
    if (e != null) {
      resolution = new Resolution(e);
    }
  }

  public BlankImageCount createBlankImageCount() {
    // Builds a new BlankImageCount element, with this element as parent, under the jt prefix.
    // Calling this again points the field at another new element.
    blankImageCount = new BlankImageCount(this, "BlankImageCount");
    return blankImageCount;
  }

  public BlankImageCount getBlankImageCount() {
    return blankImageCount;
  }

  public Darkness getDarkness() {
    return darkness;
  }

  public Duplex getDuplex() {
    return duplex;
  }

  public ImageMode getImageMode() {
    return imageMode;
  }

  public InputMediumSize getInputMediumSize() {
    return inputMediumSize;
  }

  public Magnification getMagnification() {
    return magnification;
  }

  public Resolution getResolution() {
    return resolution;
  }

  public static class BlankImageCount extends CDOMElement {
    public BlankImageCount(CDOMElement parentElement, String name) {
      super(parentElement, INamespace.URI, "jt", name);
    }
  }

  public static class Darkness extends CDOMElement {
    protected Darkness(Element element) {
      super(element);
    }

    public void setValue(moral.ssmoldbrand._2003._12.ssm.jobtemplate.Darkness v) {
      setTextContent(v.value());
    }
  }

  public static class Duplex extends CDOMElement {
    protected ScanFromAttr scanFrom;

    protected Duplex(Element element) {
      super(element);
    }

    public ScanFromAttr getScanFrom() {
      // Returns BOTH until setScanFrom has been called, because the constructor never reads the
      // scanFrom attribute.
      return (scanFrom != null) ? scanFrom : ScanFromAttr.BOTH;
    }

    public DuplexTypeII getValue() {
      // Parses the element text through DuplexTypeII.fromValue on each call, so the result sees
      // both parsed text and values written by setValue.
      return DuplexTypeII.fromValue(getTextContent());
    }

    public void setScanFrom(ScanFromAttr value) {
      scanFrom = value;
      setAttributeNS(INamespace.URI, "jt", "scanFrom", value.value());
    }

    public void setValue(DuplexTypeII value) {
      setTextContent(value.value());
    }
  }

  public static class ImageMode extends CDOMElement {
    protected moral.ssmoldbrand._2003._12.ssm.jobtemplate.ImageMode value;

    protected ImageMode(Element element) {
      super(element);
    }

    public moral.ssmoldbrand._2003._12.ssm.jobtemplate.ImageMode getValue() {
      // Returns only what setValue stored, which is null for a freshly parsed element because its
      // text is not parsed.
      return value;
    }

    public void setValue(moral.ssmoldbrand._2003._12.ssm.jobtemplate.ImageMode v) {
      value = v;
      setTextContent(value.value());
    }
  }

  public static class InputMediumSize extends CDOMElement {
    protected StandardMediumSizeValueTypeII standardMediumSize;

    protected InputMediumSize(Element element) {
      super(element);
      loadStandardMediumSize();
    }

    private void loadStandardMediumSize( ) {
      Element e = getFirstChildElement("StandardMediumSize");
      CAssert.assertNotNull(e);
      // Uses the TypeII medium-size wrapper and requires a StandardMediumSize child under
      // InputMediumSize.
      standardMediumSize = new StandardMediumSizeValueTypeII(e);
    }

    public StandardMediumSizeValueTypeII getStandardMediumSize() {
      return standardMediumSize;
    }
  }

  public static class Magnification extends MagnificationTypeII {
    protected Magnification(Element element) {
      super(element);
    }
  }

  public static class Resolution extends CDOMElement {
    protected Resolution(Element element) {
      super(element);
    }

    public ResolutionTypeII getValue() {
      // Reads the current text on each call and converts it with ResolutionTypeII rather than the
      // TypeI table.
      return ResolutionTypeII.fromValue(getTextContent());
    }

    public void setValue(ResolutionTypeII v) {
      setTextContent(v.value());
    }
  }
}
