/*
 * A text-valued user ID element, either built fresh in the jtm2 namespace with a caller-chosen
 * local name or wrapped around an existing parsed element.
 */
package moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class UserID
	extends CSimpleElement
	{
	public UserID(
		CDOMElement		parent,
		String			localName )
		{
		super( parent, INamespace.URI, INamespace.PREFIX, localName );
		}

	public UserID( Element elm )
		{
		super( elm );
		}
	}
