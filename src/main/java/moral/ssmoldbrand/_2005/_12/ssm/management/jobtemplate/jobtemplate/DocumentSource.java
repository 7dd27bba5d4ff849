/*
 * Builds the jtm2 DocumentSource element, naming the source either as a Document or as a MailBox
 * child, each carrying a jtm2 Identifier with the given text.
 */
package moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate;

import moral.CDOMElement;

public class DocumentSource
	extends CDOMElement
	{
	private static final String QUALIFIED_NAME = "DocumentSource";

	public DocumentSource(
		CDOMElement	parent )
		{
		super( parent, INamespace.URI, INamespace.PREFIX, QUALIFIED_NAME );
		}

	/*
	<jtm2:DocumentSource>
		<jtm2:Document>
	*/
	public void setDocument(
		String		identifier )
		{
		new Document( this ).setIdentifier( identifier );
		}

	/*
	<jtm2:DocumentSource>
		<jtm2:MailBox>
	*/
	public void setMailBox(
		String		identifier )
		{
		// Same path as setDocument, but the Identifier is wrapped in MailBox instead of Document.
		new MailBox( this ).setIdentifier( identifier );
		}
	}
