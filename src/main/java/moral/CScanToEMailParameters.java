/*
 * Holds the settings of a scan-to-e-mail job on top of the shared scan parameters, storing them in
 * mContainer under string keys. The addresses of each type live in one string of space-separated
 * entries. Adding or removing an address reads the current list, changes it and writes the whole
 * string back. A null subject, comment or transmission method clears that key, and the
 * capability's checkers decide whether a value is accepted. Every public setter is synchronized on
 * the instance, so concurrent edits to one object do not interleave.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

class CScanToEMailParameters extends CScanParameters {

    /**
     * A job needs a To address and a file format. The array itself is returned to callers, so they
     * must not change it.
     */
    private static final String[] EMAIL_MANDATORY_KEYS = { "EmailAddressTo", "FileFormat" };
    
    /**
     * Narrows the parent's clone result to this type so callers need no cast.
     */
    @Override
    public synchronized CScanToEMailParameters clone() {
        return (CScanToEMailParameters) super.clone();
    }
    
    CScanToEMailParameters( IScanCapability capability )
    {
        super( capability );
    }
    
    /**
     * Sums the To, CC and BCC addresses, counting a missing list as zero. addEMailAddress uses
     * this total to enforce the 100-address cap.
     */
    private int numberOfEMailAddresses() {
        return ( ( eMailAddressTo() == null ) ? 0 : eMailAddressTo().size() )
                + ( ( eMailAddressCC() == null ) ? 0 : eMailAddressCC().size() )
                + ( ( eMailAddressBCC() == null ) ? 0 : eMailAddressBCC().size() );
    }
    
    /**
     * Add pair of E-mail address type and E-mail address.
     * A user can set multiple addresses to destination. 
     * When 100 addresses are already set in total, it returns INVALID_VALUE. 
     */
    @Override
    public synchronized ESettingResult addEMailAddress( String addressTypeKey, String eMailAddress ) {
        List<String> addressList = null;
                        
        if ( addressTypeKey == null ) {
            throw new NullPointerException( "addressTypeKey is null" );
        }
        if ( eMailAddress == null ) {
            throw new NullPointerException( "address is null" );
        }
       
        // The address is checked before the type key. An unsupported key with an invalid address
        // therefore returns INVALID_VALUE instead of throwing.
        if ( !mCapability.eMailAddress().isSettable( eMailAddress ) ) {
            return ESettingResult.INVALID_VALUE;
        }
        else if ( numberOfEMailAddresses() == 100 ) {
            // The cap is checked before duplicates, so once 100 addresses are stored, even
            // re-adding an existing one returns INVALID_VALUE.
            CLog.e( "100 addresses has already set" );
            return ESettingResult.INVALID_VALUE;
        }

        // Each branch starts from a new empty list when no addresses of that type are stored yet.
        switch ( addressTypeKey ) {
        case "EmailAddressTo":
            if ( eMailAddressTo() == null ) {
                addressList = new ArrayList<String>();
            } else {
                addressList = eMailAddressTo();
            }
            break;
        case "EmailAddressCC":
            if ( eMailAddressCC() == null ) {
                addressList = new ArrayList<String>();
            } else {
                addressList = eMailAddressCC();
            }
            break;
        case "EmailAddressBCC":
            if ( eMailAddressBCC() == null ) {
                addressList = new ArrayList<String>();
            } else {
                addressList = eMailAddressBCC();
            }
            break;
        default:
            throw new IllegalArgumentException( "unsupported addressTypeKey : " + addressTypeKey );
        }
        // A duplicate within the same type is skipped, but the key is still rewritten and OK is
        // returned. The same address may still appear under different types.
        if ( addressList.contains( eMailAddress ) == false ) {
            addressList.add( eMailAddress );
        }

        // Writes a space after every entry, so ["a@x", "b@x"] becomes "a@x b@x " with a trailing
        // space.
        StringBuilder emailBuilder = new StringBuilder();
        for ( String str : addressList ) {
            emailBuilder.append( str );
            emailBuilder.append( " " );
        }
        
        mContainer.setStringParameter( addressTypeKey, emailBuilder.toString() );
        
        return ESettingResult.OK;
    }
    
    
    /**
     * Deletes all E-mail address.
     * 
     */
    @Override
    public synchronized void removeAllEMailAddresses() {
        // Clears all three address keys at once and keeps the other e-mail settings.
        mContainer.clearParameter( "EmailAddressTo" );
        mContainer.clearParameter( "EmailAddressCC" );
        mContainer.clearParameter( "EmailAddressBCC" );
    }

    /**
     * Deletes E-mail address that is set to destination. This method delete destination specified by E-mail address. 
     * 
     * @param eMailAddress E-mail address for deletion
     */  
    @Override
    public synchronized void removeEMailAddress( String addressTypeKey, String eMailAddress ) {
        if ( addressTypeKey == null ) {
            CLog.e( "addressTypeKey is null" );
            throw new NullPointerException( "addressTypeKey is null" );
        }
        
        if ( eMailAddress == null ) {
            CLog.e( "address is null" );
            throw new NullPointerException( "address is null" );
        }

        List<String> addressList = null;
        switch ( addressTypeKey ) {
        case "EmailAddressTo":
            addressList = eMailAddressTo();
            break;
        case "EmailAddressCC":
            addressList = eMailAddressCC();
            break;
        case "EmailAddressBCC":
            addressList = eMailAddressBCC();
            break;
        default:
            throw new IllegalArgumentException( "unsupported addressTypeKey : " + addressTypeKey );
        }
        // A type with no stored addresses and an address missing from the list both throw instead
        // of returning a result.
        if ( addressList == null ) {
            throw new IllegalArgumentException( "illegal addressTypeKey : " + addressTypeKey );
        } else if ( !addressList.contains( eMailAddress ) ) {
            throw new IllegalArgumentException( "illegal parameter for removeEMailAddress() : " + eMailAddress );
        }

        // List.remove removes only the first matching entry.
        addressList.remove( eMailAddress );
        // When the last address is removed, the key is cleared rather than set to an empty string,
        // leaving it absent as after removeAllEMailAddresses.
        if ( addressList.isEmpty() ) {
            mContainer.clearParameter( addressTypeKey );
        } else {
            StringBuilder emailBuilder = new StringBuilder();
            for ( String str : addressList ) {
                emailBuilder.append( str );
                emailBuilder.append( " " );
            }
            mContainer.setStringParameter( addressTypeKey, emailBuilder.toString() );
        }
    }
    
    @Override
    public synchronized ESettingResult setEMailComment( String eMailComment ) {
        // A null comment clears the key and counts as success; a non-null comment must pass the
        // capability's comment checker.
        if ( eMailComment == null ) {
            mContainer.clearParameter( "EmailComment" );
            return ESettingResult.OK;
        }
        else if ( !mCapability.eMailComment().isSettable( eMailComment ) ){
            return ESettingResult.INVALID_VALUE;
        }
        mContainer.setStringParameter( "EmailComment", eMailComment );
        return ESettingResult.OK;
        
    }
    
    @Override
    public synchronized ESettingResult setEMailSubject( String eMailSubject ) {
        // Follows the same rule as the comment: null clears the key, and any other value must pass
        // the subject checker.
        if ( eMailSubject == null ) {
            mContainer.clearParameter( "EmailSubject" );
            return ESettingResult.OK;
        } 
        else if ( !mCapability.eMailSubject().isSettable( eMailSubject ) ) {
            return ESettingResult.INVALID_VALUE;
        }

        mContainer.setStringParameter( "EmailSubject", eMailSubject );
        return ESettingResult.OK;
    }

    @Override
    public synchronized ESettingResult setEMailTransmissionMethod( String eMailTransmissionMethod )
    {
        if ( eMailTransmissionMethod == null ) {
            mContainer.clearParameter( "EMailTransmissionMethod" );
            return ESettingResult.OK;
        }
        
        else if ( !mCapability.eMailTransmissionMethods().contains( eMailTransmissionMethod ) ) {
            // Unlike the other setters, a value outside the capability's list throws instead of
            // returning INVALID_VALUE.
            throw new IllegalArgumentException( "illegal parameter for setEMailTransmissionMethod() : "
                                                + eMailTransmissionMethod);
        }
        mContainer.setStringParameter( "EMailTransmissionMethod", eMailTransmissionMethod );
        return ESettingResult.OK;
    }

    @Override
    String[] subMandatoryKeys() {
        return EMAIL_MANDATORY_KEYS;
    }
}
