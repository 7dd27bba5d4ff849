/*
 * Builds the capability description for jobs that deliver the scanned file to this device. It has
 * the fixed defaults shared with the other scan types, plus auto-upright. It also installs a
 * checker for the folder the file is stored in and a single-line checker for the device password.
 */
package moral;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class CScanToOneselfCapability extends CScanCapability {

    /**
     * Accepts a path only if it names an existing, writable directory at the moment of the check;
     * the folder can change afterwards.
     */
    private static class CFileStoragePathSettableValues
        extends CSettableValues
    {
        CFileStoragePathSettableValues()
        {
            super( "FileStoragePath" );
        }

        @Override
        public boolean isSettable( String fileStoragePath ) {
            // The File constructor throws NullPointerException for a null path, so null is never
            // reported as false.
            File fileToCheck = new File( fileStoragePath );
            if ( fileToCheck.exists() && fileToCheck.isDirectory() && fileToCheck.canWrite() ) {
                return true;
            }
            else {
                // Each rejection is logged with the path before false is returned.
                CLog.e( "FileStoragePath isn't existing / writable / directory : " + fileStoragePath );
                return false;
            }
        }
    }
    
    CScanToOneselfCapability() {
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

        setFileStoragePath( new CFileStoragePathSettableValues() );
        setDevicePassword( new CSingleLineStringSettableValues( "DevicePassword" ) );

    }
}
