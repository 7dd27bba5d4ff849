/*
 * Builds a jtm2 MailBox element under a parent, as DocumentSource.setMailBox does; setIdentifier
 * adds a jtm2 Identifier child carrying the given text.
 */
package moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate;

import moral.CDOMElement;

public class MailBox
	extends CDOMElement
	{
	private static final String QUALIFIED_NAME = "MailBox";

	public MailBox(
		CDOMElement		parent )
		{
		super( parent, INamespace.URI, INamespace.PREFIX, QUALIFIED_NAME );
		}

	/*
	<jtm2:DocumentSource>
		<jtm2:MailBox>
			<jtm2:Identifier< >
		</jtm2:MailBox>
	</jtm2:DocumentSource>
	*/
	public void setIdentifier(
		String		identifier )
		{
		new Identifier( this ).setValue( identifier );
		}
	}
