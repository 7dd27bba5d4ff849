/*
 * Builds a jtm2 Document element under a given parent; setIdentifier places a jtm2 Identifier
 * child holding the given text inside it.
 */
package moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate;

import moral.CDOMElement;

public class Document
	extends CDOMElement
	{
	private static final String QUALIFIED_NAME = "Document";

	public Document(
		CDOMElement	parent )
		{
		super( parent, INamespace.URI, INamespace.PREFIX, QUALIFIED_NAME );
		}

	/*
	<jtm2:DocumentSource>
		<jtm2:Document>
			<jtm2:Identifier< >
		</jtm2:Document>
	</jtm2:DocumentSource>
	*/
	public void setIdentifier(
		String		identifier )
		{
		// Each call creates a fresh Identifier under this element.
		new Identifier( this ).setValue( identifier );
		}
	}
