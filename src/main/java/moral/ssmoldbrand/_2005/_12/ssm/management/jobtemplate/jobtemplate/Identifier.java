/*
 * A text-valued jtm2 Identifier element created under a parent; Document and MailBox fill it
 * through setValue.
 */
package moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

public class Identifier
	extends CSimpleElement
	{
	private static final String QUALIFIED_NAME = "Identifier";

	public Identifier(
		CDOMElement		parent )
		{
		super( parent, INamespace.URI, INamespace.PREFIX, QUALIFIED_NAME );
		}
	}
