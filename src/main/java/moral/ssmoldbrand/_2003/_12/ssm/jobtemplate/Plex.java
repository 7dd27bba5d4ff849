/*
 * Caches a PlexValues choice and writes its token as element text. getValue stays null until
 * setValue runs, because the constructor reads nothing.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class Plex extends CDOMElement {

	public Plex(Element  element) {
		super(element);
	}

	protected PlexValues value;

	public PlexValues getValue() {
		return value;
	}

	public void setValue(PlexValues value) {
		this.value = value;

		setTextContent(value.value());
	}
}
