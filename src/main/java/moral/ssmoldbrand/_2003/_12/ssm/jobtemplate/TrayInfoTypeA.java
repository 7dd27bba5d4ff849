/*
 * Builds a jt-namespace tray-info element whose TrayNumber and TrayType children are created only
 * on request. Each getter returns null until its create method runs, and a repeated create call
 * replaces the field with a new child.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

public class TrayInfoTypeA extends CDOMElement {
	protected CSimpleElement trayNumber;
	protected CSimpleElement trayType;

	public TrayInfoTypeA(CDOMElement parent, String tag) {
		super(parent, INamespace.URI, "jt", tag);
	}

	public CSimpleElement createTrayNumber() {
		trayNumber = new CSimpleElement(this, INamespace.URI, "jt", "TrayNumber");
		return trayNumber;
	}

	public CSimpleElement createTrayType() {
		trayType = new CSimpleElement(this, INamespace.URI, "jt", "TrayType");
		return trayType;
	}

	public CSimpleElement getTrayNumber() {
		return trayNumber;
	}

	public CSimpleElement getTrayType() {
		return trayType;
	}

}
