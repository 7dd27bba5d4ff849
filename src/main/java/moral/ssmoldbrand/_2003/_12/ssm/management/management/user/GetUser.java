/*
 * Wraps a parsed DOM element and, when constructed, binds its first UserID child as a simple
 * element, asserting that the child is present.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.user;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class GetUser
	extends CDOMElement
	{
	protected CSimpleElement		userID;

	public GetUser(
		Element		parentNode )
		{
		super( parentNode );
		// Runs inside the constructor, so the UserID child is looked up once and getUserID only
		// returns that stored result.
		loadUserID();
		}

	private void loadUserID()
		{
		Element		deserializedTag = getFirstChildElement( "UserID" );
		CAssert.assertNotNull( deserializedTag );

		userID = new CSimpleElement( deserializedTag );
		}

	public CSimpleElement getUserID()
		{
		return userID;
		}
	}
