/*
 * Wraps a sides element. The value field is filled only by setValue, which also writes the
 * constant's text, so getValue stays null until then.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class Plex extends CDOMElement
{    
    protected PlexValues value;

    public Plex(Element element)
    {
        super(element);
    }

    public PlexValues getValue()
    {
        return value;
    }

    public void setValue(PlexValues value)
    {
        this.value = value;
        this.setTextContent(value.value());
    }
}
