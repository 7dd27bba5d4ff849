/*
 * Pull-parses a GetUserResponse element, collecting each User child into a list in document order.
 * Any other child is handed to the base class handler.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.user;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class GetUserResponse
	extends CXmlPullElement
	{
	protected List<User>	user;

	public GetUserResponse()
		{
		super( "GetUserResponse" );
		}

	/**
		<User>エレメントをデシリアライズする
	*/
	@Override
	protected boolean deserializeChildElement( XmlPullParser parser )
		{
		if ( parser.getName().equals( "User" ) )
			{
			CXmlPullElement	elm = new User();
			// A failed User parse makes the whole response fail, and that partly read user is not
			// added to the list.
			if ( !elm.deserialize( parser ) ) return false;
			getUser().add( (User)elm );
			}
		else
			{
			return super.deserializeChildElement( parser );
			}

		return true;
		}

	public List<User> getUser()
		{
		// The list is created on first access, so callers get an empty list rather than null when
		// no User child appeared.
		if ( user == null ) user = new ArrayList<User>();
		return user;
		}
	}
