/*
 * Creates an attr Respond element under a parent and keeps a lazily created list of attribute
 * QNames.
 */
package moral.ssmoldbrand._2011._02.ssm.management.attribute;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import moral.CDOMElement;

public class Respond
	extends CDOMElement
	{
	private static final String QUALIFIED_NAME = "Respond";

	protected List<QName>	attributeName;

	public Respond(
		CDOMElement	parentNode )
		{
		super( parentNode, INamespace.URI, INamespace.PREFIX, QUALIFIED_NAME );
		}

	public List<QName> getAttributeName()
		{
		// The list is a plain ArrayList held by this object; nothing in this class turns its
		// entries into child elements.
		if ( attributeName == null ) attributeName =  new ArrayList<QName>();
		return attributeName;
		}
	}
