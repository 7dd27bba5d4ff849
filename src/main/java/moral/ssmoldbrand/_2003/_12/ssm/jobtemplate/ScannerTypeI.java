/*
 * Wraps a scanner settings element of a job template and gives typed access to its children. The
 * constructor reads the existing children once, in a fixed order, into fields. Most of those
 * children are checked as present with CAssert, while four optional ones leave their fields null
 * when absent. BlankImageCount and CenterErase are never read from the element and exist only
 * after their create methods build them as new children. Each nested wrapper edits its own
 * element, mostly by replacing its text with an enum's written value.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CCompressionLevel;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class ScannerTypeI extends CDOMElement {
  /**
   * Null until createBlankImageCount is called, because no load step fills it.
   */
  protected CSimpleElement blankImageCount;
  /**
   * Null until createCenterErase is called; like blankImageCount, it is never read from the parsed
   * element.
   */
  protected CenterErase centerErase;
  protected ColorMode colorMode;
  protected Compression compression;
  protected Darkness darkness;
  protected Duplex duplex;
  protected EnableBackgroundElimination enableBackgroundElimination;
  protected HeadPosition headPosition;
  protected ImageMode imageMode;
  protected InputMediumSize inputMediumSize;
  protected Magnification magnification;
  protected OutputMediumSize outputMediumSize;
  protected Resolution resolution;
  protected Reversal reversal;

  /**
   * Package-private, so only code in this package builds this wrapper. Each load step wraps the
   * first child with its name. Compression, Magnification, Resolution and Reversal are optional:
   * when the child is missing their fields stay null, so callers of those getters must handle
   * null.
   */
  ScannerTypeI(Element element) {
    super(element);
    loadInputMediumSize();
    loadHeadPosition();
    loadDuplex();
    loadImageMode();
    loadColorMode();
    loadEnableBackgroundElimination();
    loadDarkness();
    loadReversal();
    loadResolution();
    loadMagnification();
    loadOutputMediumSize();
    loadCompression();
  }

  private void loadColorMode() {
    Element e = getFirstChildElement("ColorMode");
    // A required child is checked with CAssert rather than by a null test, unlike optional loaders
    // such as loadCompression.
    CAssert.assertNotNull(e);
    colorMode = new ColorMode(e);
  }

  private void loadCompression() {
    Element e = getFirstChildElement("Compression");
    // With no Compression child the field stays null, and getCompression returns null.
    if (e != null) {
      compression = new Compression(e);
    }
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

  private void loadEnableBackgroundElimination() {
    Element e = getFirstChildElement("EnableBackgroundElimination");
    CAssert.assertNotNull(e);
    enableBackgroundElimination = new EnableBackgroundElimination(e);
  }

  private void loadHeadPosition() {
    Element e = getFirstChildElement("HeadPosition");
    CAssert.assertNotNull(e);
    headPosition = new HeadPosition(e);
  }

  private void loadImageMode() {
    Element e = getFirstChildElement("ImageMode");
    CAssert.assertNotNull(e);
    imageMode = new ImageMode(e);
  }

  private void loadInputMediumSize() {
    Element e = getFirstChildElement("InputMediumSize");
    // Building InputMediumSize also requires its StandardMediumSize child, so a missing grandchild
    // is caught at this step too.
    CAssert.assertNotNull(e);
    inputMediumSize = new InputMediumSize(e);
  }

  private void loadMagnification() {
    Element e = getFirstChildElement("Magnification");
    if (e != null) {
      magnification = new Magnification(e);
    }
  }

  private void loadOutputMediumSize() {
    Element e = getFirstChildElement("OutputMediumSize");
    CAssert.assertNotNull(e);
    outputMediumSize = new OutputMediumSize(e);
  }

  private void loadResolution() {
    Element e = getFirstChildElement("Resolution");
    if (e != null) {
      resolution = new Resolution(e);
    }
  }

  private void loadReversal() {
    Element e = getFirstChildElement("Reversal");
    if (e != null) {
      reversal = new Reversal(e);
    }
  }

  public CSimpleElement createBlankImageCount() {
    // Builds a new jt:BlankImageCount element with this element as parent and keeps it in the
    // field. A second call points the field at another newly built element.
    return blankImageCount = new CSimpleElement(this, INamespace.URI, "jt", "BlankImageCount");
  }

  public CenterErase createCenterErase() {
    // Builds a CenterErase named "CenterErase" under this element. Its LineClip child must then be
    // made with createLineClip.
    return centerErase = new CenterErase(this, "CenterErase");
  }

  public CSimpleElement getBlankImageCount() {
    return blankImageCount;
  }

  public CenterErase getCenterErase() {
    return centerErase;
  }

  public ColorMode getColorMode() {
    return colorMode;
  }

  public Compression getCompression() {
    return compression;
  }

  public Darkness getDarkness() {
    return darkness;
  }

  public Duplex getDuplex() {
    return duplex;
  }

  public EnableBackgroundElimination getEnableBackgroundElimination() {
    return enableBackgroundElimination;
  }

  public HeadPosition getHeadPosition() {
    return headPosition;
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

  public OutputMediumSize getOutputMediumSize() {
    return outputMediumSize;
  }

  public Resolution getResolution() {
    return resolution;
  }

  public Reversal getReversal() {
    return reversal;
  }

  public static class ColorMode extends CDOMElement {
    protected ColorMode(Element element) {
      super(element);
    }

    public void setValue(moral.ssmoldbrand._2003._12.ssm.jobtemplate.ColorMode value) {
      // Writes the enum's value as the element text. A null argument throws NullPointerException
      // at value.value().
      setTextContent(value.value());
    }
  }

  /**
   * Constructing this wrapper requires a LossyLevel child. A Compression element that is present
   * but has no LossyLevel therefore fails the CAssert check, even though Compression itself is
   * optional.
   */
  public static class Compression extends CDOMElement {
    protected LossyLevel lossyLevel;

    protected Compression(Element element) {
      super(element);
      loadLossyLevel();
    }

    private void loadLossyLevel() {
      Element e = getFirstChildElement("LossyLevel");
      CAssert.assertNotNull(e);
      lossyLevel = new LossyLevel(e);
    }

    public LossyLevel getLossyLevel() {
      return lossyLevel;
    }

    public static class LossyLevel extends CDOMElement {
      public LossyLevel(Element element) {
        super(element);
      }

      public void setValue(final Type value) {
        // Replaces the text with the level's written form; for example, LOSSY_LEVEL_VALUE_70
        // writes "70".
        setTextContent(value.value());
      }


      public static enum Type {
        LOSSY_LEVEL_VALUE_0("0"),
        LOSSY_LEVEL_VALUE_30("30"),
        LOSSY_LEVEL_VALUE_50("50"),
        LOSSY_LEVEL_VALUE_70("70"),
        LOSSY_LEVEL_VALUE_100("100"),
        DEFAULT("Default");

        /**
         * Keys are compression-level parameter names, and each maps to a numeric level or to
         * DEFAULT.
         */
        private static final Map<String, Type> mParameterMap =
            new HashMap<String, Type>();
        private final String value;

        static {
          // Example: fromParameter("MidHigh") returns LOSSY_LEVEL_VALUE_70, whose value() "70" is
          // what setValue writes; "DeviceDefault" gives DEFAULT, written as "Default".
          mParameterMap.put("High", LOSSY_LEVEL_VALUE_100);
          mParameterMap.put("MidHigh", LOSSY_LEVEL_VALUE_70);
          mParameterMap.put("Normal", LOSSY_LEVEL_VALUE_50);
          mParameterMap.put("MidLow", LOSSY_LEVEL_VALUE_30);
          mParameterMap.put("Low", LOSSY_LEVEL_VALUE_0);
          mParameterMap.put("DeviceDefault", DEFAULT);
        }

        private Type(String v) {
          value = v;
        }

        /**
         * Looks the name up after a CAssert check through CCompressionLevel. Any name that is not
         * one of the six keys gets null from the map lookup instead of an exception.
         */
        public static Type fromParameter(final String parm) {
          CAssert.assertTrue(CCompressionLevel.isValid(parm));
          return mParameterMap.get(parm);
        }

        /**
         * Matches the written form, not the parameter name: fromValue("70") returns
         * LOSSY_LEVEL_VALUE_70, while fromValue("MidHigh") throws IllegalArgumentException.
         */
        public static Type fromValue(String v) {
          for (Type c: Type.values()) {
            if (c.value.equals(v)) {
              return c;
            }
          }
          throw new IllegalArgumentException(v);
        }

        public String value() {
          return value;
        }
      }
    }
  }

  public static class Duplex extends CDOMElement {
    /**
     * Set only by setScanFrom, because the constructor does not read a scanFrom attribute from the
     * parsed element.
     */
    protected ScanFromAttr scanFrom;

    protected Duplex(Element element) {
      super(element);
    }

    public ScanFromAttr getScanFrom() {
      // Falls back to BOTH while no value has been set, so a parsed Duplex reports BOTH until
      // setScanFrom is called.
      return (scanFrom != null) ? scanFrom : ScanFromAttr.BOTH;
    }

    public void setScanFrom(ScanFromAttr value) {
      // Updates the field and the jt:scanFrom attribute together so that getScanFrom matches what
      // is written. With a null argument the field becomes null before value.value() throws
      // NullPointerException, and getScanFrom then falls back to BOTH.
      scanFrom = value;
      setAttributeNS(INamespace.URI, "jt", "scanFrom", value.value());
    }

    public void setValue(moral.ssmoldbrand._2003._12.ssm.jobtemplate.Duplex value) {
      setTextContent(value.value());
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

  public static class EnableBackgroundElimination extends CDOMElement {
    protected EnableBackgroundElimination(Element element) {
      super(element);
    }

    public void setValue(moral.ssmoldbrand._2003._12.ssm.jobtemplate.EnableBackgroundElimination value) {
      setTextContent(value.value());
    }
  }

  public static class HeadPosition extends CDOMElement {
    protected HeadPosition(Element element) {
      super(element);
    }

    public void setValue(moral.ssmoldbrand._2003._12.ssm.jobtemplate.HeadPosition value) {
      setTextContent(value.value());
    }
  }

  public static class ImageMode extends CDOMElement {
    /**
     * Holds the last value passed to setValue. It is not parsed from the element text, so getValue
     * returns null for a freshly parsed ImageMode.
     */
    protected moral.ssmoldbrand._2003._12.ssm.jobtemplate.ImageMode value;

    protected ImageMode(Element element) {
      super(element);
    }

    public moral.ssmoldbrand._2003._12.ssm.jobtemplate.ImageMode getValue() {
      return value;
    }

    public void setValue(moral.ssmoldbrand._2003._12.ssm.jobtemplate.ImageMode v) {
      // The field is assigned before the text is written, so a null argument sets the field to
      // null and then throws NullPointerException.
      value = v;
      setTextContent(value.value());
    }
  }

  public static class InputMediumSize extends CDOMElement {
    protected StandardMediumSizeValueTypeI standardMediumSize;

    protected InputMediumSize(Element element) {
      super(element);
      loadStandardMediumSize();
    }

    private void loadStandardMediumSize() {
      Element e = getFirstChildElement("StandardMediumSize");
      CAssert.assertNotNull(e);
      standardMediumSize = new StandardMediumSizeValueTypeI(e);
    }

    public StandardMediumSizeValueTypeI getStandardMediumSize() {
      return standardMediumSize;
    }
  }

  /**
   * Adds only a constructor to the shared Magnification wrapper; all behaviour is inherited.
   */
  public static class Magnification extends moral.ssmoldbrand._2003._12.ssm.jobtemplate.Magnification {
    protected Magnification(Element element) {
      super(element);
    }
  }

  public static class OutputMediumSize extends moral.ssmoldbrand._2003._12.ssm.jobtemplate.OutputMediumSize {
    protected OutputMediumSize(Element element) {
      super(element);
    }
  }

  public static class Resolution extends CDOMElement {
    protected Resolution(Element element) {
      super(element);
    }

    public ResolutionTypeI getValue() {
      // Parses the current text on every call instead of caching it, so the result reflects both
      // text from the parsed document and text written by setValue.
      return ResolutionTypeI.fromValue(getTextContent());
    }

    public void setValue(ResolutionTypeI v) {
      setTextContent(v.value());
    }
  }

  public static class Reversal extends moral.ssmoldbrand._2003._12.ssm.jobtemplate.Reversal {
    public Reversal(Element element) {
      super(element);
    }
  }

  public static class CenterErase extends CDOMElement {
    protected LineClip lineClip;

    /**
     * Built from a parent wrapper rather than from a parsed Element. The new element takes the
     * given name under the jt prefix and INamespace.URI.
     */
    public CenterErase(CDOMElement parentElement, String name) {
      super(parentElement, INamespace.URI, "jt", name);
    }

    public LineClip createLineClip() {
      // Each call points lineClip at a newly built element, and getLineClip returns null until the
      // first call.
      return lineClip = new LineClip(this, "LineClip");
    }

    public LineClip getLineClip() {
      return lineClip;
    }

    public static class LineClip extends moral.ssmoldbrand._2003._12.ssm.jobtemplate.LineClip {
      public LineClip(CDOMElement parentElement, String name) {
        super(parentElement, name);
      }
    }
  }
}
