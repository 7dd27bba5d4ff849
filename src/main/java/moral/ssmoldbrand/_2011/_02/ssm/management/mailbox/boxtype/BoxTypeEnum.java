/*
 * Enumerates mailbox box types, each mapped to the exact string used in the XML; fromValue
 * reverses the mapping.
 */
package moral.ssmoldbrand._2011._02.ssm.management.mailbox.boxtype;

import moral.CSSMOldBrandDecryptedData;

public enum BoxTypeEnum
	{
	NORMAL( "Normal" ),
	SECURITY_PRINT( CSSMOldBrandDecryptedData.decryptStr( "U2VjdXJpdHlQcmludA==" ) ),
	PROOF_PRINT( "ProofPrint" ),
	DELAY_PRINT( "DelayPrint" ),
	PAY_FOR_PRINT( "PayForPrint" );

	private final String value;

	BoxTypeEnum( String v )
		{
		value = v;
		}

	public String value()
		{
		return value;
		}

	public static BoxTypeEnum fromValue( String v )
		{
		for ( BoxTypeEnum c : BoxTypeEnum.values() )
			{
			if ( c.value.equals( v ) ) return c;
			}

		// Matching is exact and case-sensitive, so "normal" throws while "Normal" gives NORMAL; a
		// null argument also reaches this throw.
		throw new IllegalArgumentException( v );
		}
	}
