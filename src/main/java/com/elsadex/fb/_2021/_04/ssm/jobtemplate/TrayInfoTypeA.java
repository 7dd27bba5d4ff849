/*
 * Builds a jt-namespace tray information element whose TrayNumber and TrayType children are
 * optional. Each create method adds a fresh simple child and remembers it, and the matching getter
 * returns null until that method has run. Callers set the tray data through the returned
 * CSimpleElement.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

public class TrayInfoTypeA
    extends
    CDOMElement
{
    protected CSimpleElement trayNumber;
    protected CSimpleElement trayType;

    public TrayInfoTypeA(
        final CDOMElement parent,
        final java.lang.String name)
    {
        super(
            parent,
            "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
            "jt",
            name);
    }

    public CSimpleElement createTrayNumber()
    {
        // Calling this again builds another TrayNumber element, and the field then holds only the
        // latest.
        this.trayNumber = new CSimpleElement(
            this,
            "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
            "jt",
            "TrayNumber");
        return this.trayNumber;
    }

    public CSimpleElement createTrayType()
    {
        // Same pattern as createTrayNumber: repeated calls leave the field pointing at the latest
        // element.
        this.trayType = new CSimpleElement(
            this,
            "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
            "jt",
            "TrayType");
        return this.trayType;
    }

    public CSimpleElement getTrayNumber()
    {
        return this.trayNumber;
    }

    public CSimpleElement getTrayType()
    {
        return this.trayType;
    }
}
