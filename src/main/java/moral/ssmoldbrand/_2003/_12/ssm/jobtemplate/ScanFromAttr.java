/*
 * Maps scan-source names to the three ScanFromAttr constants in two vocabularies: fromParameter
 * takes input-device parameter names, while fromValue and value() use the strings written to the
 * document.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CInputDevice;

public enum ScanFromAttr {
  PLATEN("Platen"),
  DADF("DADF"),
  BOTH("Both");

  private static final Map<String, ScanFromAttr> mParameterMap = new HashMap<String, ScanFromAttr>();
  private final String value;

  static {
    // Parameter names differ from the written values: "ADF" gives DADF, written "DADF", and "Auto"
    // gives BOTH, written "Both".
    mParameterMap.put("ADF",  DADF);
    mParameterMap.put("Auto", BOTH);
    mParameterMap.put("Platen",  PLATEN);
  }

  private ScanFromAttr(String v) {
    value = v;
  }

  public static ScanFromAttr fromParameter(final String parm) {
    CAssert.assertTrue(CInputDevice.isValid(parm));
    return mParameterMap.get(parm);
  }

  public static ScanFromAttr fromValue(String v) {
    for (ScanFromAttr c: ScanFromAttr.values()) {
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
