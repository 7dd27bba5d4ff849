/*
 * Pull-parses one User element, storing the text of its Index and UserID children as strings and
 * passing any other child to the base class.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.user;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class User
	extends CXmlPullElement
	{
	protected String	index;
	protected String	userID;
	
	public User()
		{
		super( "User" );
		}

	/**
		<Index> <UserID>エレメントをデシリアライズする
	*/
	@Override
	protected boolean deserializeChildElement( XmlPullParser parser )
		{
		String name = parser.getName();
		if ( name.equals( "UserID" ) )
			{
			String str = deserializeChildElementTypeString( parser );
			userID = str;
			// The field is set before the check, so a null or empty value is still recorded, while
			// the false result tells the caller to stop parsing.
			if ( str == null || str.equals( "" ) ) return false;
			return true;
			}
		else
		if ( name.equals( "Index" ) )
			{
			String str = deserializeChildElementTypeString( parser );
			// Same rule as UserID: null or empty text fails the parse.
			index = str;
			if ( str == null || str.equals( "" ) ) return false;
			return true;
			}
		else
			{
			return super.deserializeChildElement( parser );
			}
		}
	
	public String	getIndex()
		{
		return index;
		}
	
	public String	getUserID()
		{
		return userID;
		}
	}
