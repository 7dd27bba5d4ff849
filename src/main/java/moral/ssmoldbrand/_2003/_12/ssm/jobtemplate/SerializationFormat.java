/*
 * Lists nine output file formats with their written strings and converts to them from file-format
 * parameter names or from those written strings.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CFileFormat;

public enum SerializationFormat {
  TIFF_SINGLE("TIFF/Single"),
  TIFF_MULTI("TIFF/Multi"),
  JFIF("JFIF"),
  PDF("PDF"),
  DOCU_WORKS("DocuWorks"),
  XPS("XPS"),
  PDF_A("PDF/A"),
  DOC("DOC"),
  XLS("XLS");

  private static final Map<String, SerializationFormat> mParameterMap =
      new HashMap<String, SerializationFormat>();
  private final String value;

  static {
    // Every parameter key equals the constant's written value, so fromParameter("TIFF/Multi") and
    // fromValue("TIFF/Multi") both give TIFF_MULTI.
    mParameterMap.put("JFIF", JFIF);
    mParameterMap.put("PDF",  PDF);
    mParameterMap.put("PDF/A", PDF_A);
    mParameterMap.put("TIFF/Multi", TIFF_MULTI);
    mParameterMap.put("TIFF/Single", TIFF_SINGLE);
    mParameterMap.put("DocuWorks", DOCU_WORKS);
    mParameterMap.put("XPS", XPS);
    mParameterMap.put("DOC", DOC);
    mParameterMap.put("XLS", XLS);
  }

  SerializationFormat(String v) {
    value = v;
  }

  /**
   * Unlike fromValue, an unknown name does not throw: after the CAssert check through CFileFormat,
   * the map lookup returns null.
   */
  public static SerializationFormat fromParameter(final String parm) {
    CAssert.assertTrue(CFileFormat.isValid(parm));
    return mParameterMap.get(parm);
  }

  public static SerializationFormat fromValue(String v) {
    for (SerializationFormat c: SerializationFormat.values()) {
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
