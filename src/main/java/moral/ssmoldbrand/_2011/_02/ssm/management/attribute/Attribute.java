/*
 * Pull-parses one Attribute element, reading its Name child as a qualified name and its Value
 * child as text; other children fall through to the base class.
 */
package moral.ssmoldbrand._2011._02.ssm.management.attribute;

import javax.xml.namespace.QName;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class Attribute
	extends CXmlPullElement
	{
	protected QName		name;
	protected String	value;
	
	public Attribute()
		{
		super( "Attribute" );
		}

	/**
		<Name> <Value>エレメントをデシリアライズする
	*/
	@Override
	protected boolean deserializeChildElement( XmlPullParser parser )
		{
		String name = parser.getName();
		if ( name.equals( "Name" ) )
			{
			QName qname = deserializeChildElementTypeQName( parser );
			this.name = qname;
			// A null QName fails the parse, although the field keeps the null.
			if ( qname == null ) return false;
			return true;
			}
		else
		if ( name.equals( "Value" ) )
			{
			String str = deserializeChildElementTypeString( parser );
			value = str;
			// Unlike Name, an empty Value string also counts as failure, so an attribute whose
			// value is empty text is rejected.
			if ( str == null || str.equals( "" ) ) return false;
			return true;
			}
		else
			{
			return super.deserializeChildElement( parser );
			}
		}
	
	public QName	getName()
		{
		return name;
		}
	
	public String	getValue()
		{
		return value;
		}
	}
