/*
 * Builds the capability description for scan-to-mailbox jobs, with the same fixed defaults as the
 * e-mail capability. It has no auto-upright setting and no e-mail fields, and adds a single-line
 * checker for the mailbox password. CScanToMailboxParameters uses that checker in
 * setMailboxPassword.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

class CScanToMailboxCapability extends CScanCapability {
    
    CScanToMailboxCapability() {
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
        // The password gets only the plain single-line rules, with no extra byte limit as e-mail
        // addresses have.
        setMailboxPassword( new CSingleLineStringSettableValues( "MailboxPassword" ) );
    }    
}
