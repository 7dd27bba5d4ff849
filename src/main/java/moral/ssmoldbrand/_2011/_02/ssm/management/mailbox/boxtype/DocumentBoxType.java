/*
 * Builds an mbt DocumentBoxType text element under a parent; the enum overload writes the type's
 * string, so NORMAL becomes "Normal".
 */
package moral.ssmoldbrand._2011._02.ssm.management.mailbox.boxtype;

import moral.CDOMElement;
import moral.CSimpleElement;

public class DocumentBoxType
	extends CSimpleElement
	{
	private static final String QUALIFIED_NAME = "DocumentBoxType";

	public DocumentBoxType(
		CDOMElement		parentNode )
		{
		super( parentNode, INamespace.URI,  INamespace.PREFIX, QUALIFIED_NAME );
		}

	public void setValue( BoxTypeEnum type )
		{
		this.setValue( type.value() );
		}
	}
