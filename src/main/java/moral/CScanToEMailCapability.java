/*
 * Builds the capability description for scan-to-e-mail jobs. It offers a single choice each for
 * head position, image mode, compression level and background elimination, simplex only, and fixed
 * magnification and darkness values. It also installs checkers for the document name, the To, CC
 * and BCC addresses, the subject and the comment. Attachment is the only transmission method it
 * offers.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

class CScanToEMailCapability extends CScanCapability {

    /**
     * Address checker that adds a byte limit on top of the single-line string rules of its parent.
     */
    static class CEMailAddressSettableValues
        extends CCapability.CSingleLineStringSettableValues
    {
        // mailAddressType is key name and it is used by E-mail address(To, Cc, Bcc) 
        CEMailAddressSettableValues( String mailAddressType ) {
            super( mailAddressType );        
        }
        
        @Override
        public boolean isSettable( String emailAddress ){
            // The parent's rules run first, so a value they reject never reaches the byte count
            // below.
            if ( !super.isSettable( emailAddress ) ) {
                return false;
            }
            // The limit counts encoded bytes in the platform default charset, not characters. For
            // example, 43 characters of three bytes each come to 129 bytes and are refused, while
            // 128 ASCII characters pass.
            if ( emailAddress.getBytes().length > 128 ){
                CLog.e( "address is over 128 bytes" );
                return false;
            }
            return true;
        }
    }
    
    CScanToEMailCapability () {
        super();
        
        List<String> supportedParameter = new ArrayList<String>();
        supportedParameter.add( "DeviceDefault" );
        setHeadPositions( supportedParameter );
     
        setMagnificationFS( 1000, 1000 );
        setMagnificationSS( 1000, 1000 );

        supportedParameter = new ArrayList<String>();
        supportedParameter.add( "DeviceDefault" );
        setImageModes( supportedParameter );
        
        supportedParameter = new ArrayList<String>();
        supportedParameter.add( "Simplex" );
        setPlexes( supportedParameter );
        
        supportedParameter = new ArrayList<String>();
        supportedParameter.add( "DeviceDefault" );
        setCompressionLevels( supportedParameter );
        
        setDarkness( 0, 0 );

        supportedParameter = new ArrayList<String>();
        supportedParameter.add( "DeviceDefault" );
        setBackgroundEliminations( supportedParameter );
        
        setCenterErase( false, true );
        setBlankImageElimination( false, true );
        
        setDocumentName( new CDocumentNameSettableValues() );
        
        setAutoUpright( false, true );
        
        // mailAddressType is key name and it is used by E-mail address(To, Cc, Bcc)
        setEMailAddress( new CEMailAddressSettableValues( "EmailAddressTo" ) );
        setEMailAddress( new CEMailAddressSettableValues( "EmailAddressCC" ) );
        setEMailAddress( new CEMailAddressSettableValues( "EmailAddressBCC" ) );
        setEMailSubject( new CSingleLineStringSettableValues( "EmailSubject" ) );
        setEMailComment( new CDefaultAnyStringSettableValues( "EmailComment" ) );
        
        supportedParameter = new ArrayList<String>();
        // CScanToEMailParameters.setEMailTransmissionMethod throws for any value outside this
        // list, so "Attachment" is the only value it accepts.
        supportedParameter.add( "Attachment" );
        setEMailTransmissionMethods( supportedParameter );
    }

}
