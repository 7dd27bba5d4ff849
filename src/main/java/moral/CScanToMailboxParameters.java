/*
 * Holds mailbox job settings: a mailbox number checked against the capability's inclusive range,
 * and an optional password checked by the capability's single-line checker. The mailbox number is
 * the only mandatory key.
 */
package moral;

class CScanToMailboxParameters extends CScanParameters {

    private static final String[] MAILBOX_MANDATORY_KEYS = { "MailboxNumber" };
    
    @Override
    public synchronized CScanToMailboxParameters clone() {
        return (CScanToMailboxParameters) super.clone();
    }
    
    CScanToMailboxParameters( IScanCapability capability )
    {
        super( capability );
    }
    
    @Override
    public synchronized ESettingResult setMailbox( int mailboxNumber, String mailboxPassword ) {
        // The number is stored before the password is checked. An INVALID_VALUE result still
        // leaves the new number set, and an out-of-range number throws before the password is
        // touched.
        setMailboxNumber( mailboxNumber );
        return setMailboxPassword( mailboxPassword );
    }

    @Override
    ESettingResult setMailboxNumber( int mailboxNumber ) {
        // Zero clears the number and skips the range check.
        if ( mailboxNumber == 0 ) {
            mContainer.clearParameter( "MailboxNumber" );
        } else {
            // Both bounds are inclusive. With a range of 1 to 999, for example, 999 is stored and
            // 1000 throws.
            if ( mailboxNumber < mCapability.mailboxNumber().minimumIntValue() ||
                 mCapability.mailboxNumber().maximumIntValue() < mailboxNumber ) {
                throw new IllegalArgumentException( "illegal parameter for setMailboxNumber() : " +
                                                    mailboxNumber );
            }
            mContainer.setIntParameter( "MailboxNumber", mailboxNumber );
        }
        return ESettingResult.OK;
    }
    
    @Override
    ESettingResult setMailboxPassword( String mailboxPassword ) {
        // A null password clears the key and returns OK.
        if ( mailboxPassword == null ) {
            mContainer.clearParameter( "MailboxPassword" );
        }
        else {
            if ( !mCapability.mailboxPassword().isSettable( mailboxPassword ) ) {
                return ESettingResult.INVALID_VALUE;
            }
            mContainer.setStringParameter( "MailboxPassword", mailboxPassword );
        }
        return ESettingResult.OK;
    }

    @Override
    String[] subMandatoryKeys() {
        return MAILBOX_MANDATORY_KEYS;
    }
}
