/*
 * Builds an attr AttributeName element under a parent, with its text set from the given QName at
 * construction.
 */
package moral.ssmoldbrand._2011._02.ssm.management.attribute;

import javax.xml.namespace.QName;

import moral.CDOMElement;

public class AttributeName
	extends CDOMElement
	{
	private static final String QUALIFIED_NAME = "AttributeName";

	public AttributeName(
		CDOMElement		parentNode,
		QName			name )
		{
		super( parentNode, INamespace.URI, INamespace.PREFIX, QUALIFIED_NAME );
		setTextContent( name );
		}
	}
