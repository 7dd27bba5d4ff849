/*
 * Holds settings for jobs stored on this device. The storage path, document name and file format
 * together form the output file path. Each of their setters therefore validates its new value
 * combined with the other two current values through CScanFileManager before the parent stores it.
 * A null device password clears the key, as with other string settings.
 */
package moral;

class CScanToOneselfParameters extends CScanParameters {
    
    /**
     * A job needs a storage folder and a file format.
     */
    private static final String[] ONESELF_MANDATORY_KEYS = { "FileStoragePath", "FileFormat" };
    
    @Override
    public synchronized CScanToOneselfParameters clone() {
        return (CScanToOneselfParameters) super.clone();
    }
    
    CScanToOneselfParameters( IScanCapability capability )
    {
        super( capability );
    }
    
    @Override
    public synchronized ESettingResult setDevicePassword( String password ) {
        // A null password clears the key and returns OK.
        if ( password == null ) {
            mContainer.clearParameter( "DevicePassword" );
            return ESettingResult.OK;
        }

        if ( !mCapability.devicePassword().isSettable( password ) ) {
            return ESettingResult.INVALID_VALUE;
        }
        
        mContainer.setStringParameter( "DevicePassword", password );
        return ESettingResult.OK;
    }

    /**
     * Returns INVALID_VALUE when the resulting file path is not valid.
     */
    @Override
    public synchronized ESettingResult setDocumentName( String documentName ) {
        // Checks the path that the new name would produce. If the check fails nothing is stored;
        // if it passes, the parent may still reject the name on its own rules.
        if ( !CScanFileManager.validateFilePath( fileStoragePath(), documentName, fileFormat() ) ) {
            CLog.e( "File path is invalid" );
            return ESettingResult.INVALID_VALUE;
        }
        
        return super.setDocumentName( documentName );
    }
    
    /**
     * Returns INVALID_VALUE when the resulting file path is not valid.
     */
    @Override
    public synchronized ESettingResult setFileFormat( String fileFormat ) {
        // Runs the same path check, with the new format in place of the current one.
        if ( !CScanFileManager.validateFilePath( fileStoragePath(), documentName(), fileFormat ) ) {
            CLog.e( "File path is invalid" );
            return ESettingResult.INVALID_VALUE;
        }

        return super.setFileFormat( fileFormat );
    }
    
    /**
     * Returns INVALID_VALUE when the resulting file path is not valid.
     */
    @Override
    public synchronized ESettingResult setFileStoragePath( String fileStoragePath ) {
        // Runs the same path check, with the new folder in place of the current one.
        if ( !CScanFileManager.validateFilePath( fileStoragePath, documentName(), fileFormat() ) ) {
            CLog.e( "File path is invalid" );
            return ESettingResult.INVALID_VALUE;
        }

        return super.setFileStoragePath( fileStoragePath );
    }
    
    @Override
    String[] subMandatoryKeys() {
        return ONESELF_MANDATORY_KEYS;
    }

}
