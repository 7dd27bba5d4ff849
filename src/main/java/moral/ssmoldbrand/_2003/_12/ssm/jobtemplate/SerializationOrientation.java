/*
 * Names the orientation element type built by Serialization.createOrientation; all of its
 * behaviour comes from SerializationOrientationEnum.Element.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CDOMElement;

public class SerializationOrientation extends SerializationOrientationEnum.Element {
  public SerializationOrientation(CDOMElement parentElement, String name) {
    super(parentElement, name);
  }
}
