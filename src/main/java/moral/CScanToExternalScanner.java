/*
 * Runs scan jobs whose output goes to e-mail, a mailbox or a file server. scan prepares the
 * parameters and, under the instance lock, records the listener, sequence ID and a destination
 * label. It then hands the job to the plugin scanner with itself as the callback. The plugin's
 * completed, aborted and failed callbacks all end in onFinished, which marks the job finished,
 * keeps the first failure reason and notifies scan end. Once the job has finished, cancel no
 * longer calls the plugin.
 */
package moral;

class CScanToExternalScanner extends CAbstractScanner
{    
    @Override
    public int scan( IScanParameters scanParameters, IScanStatusListener statusListener,
                     long timeout )
    {
        // Only the two-argument overload is supported; this one always throws.
        throw new UnsupportedOperationException( "call method without parameter : fileTransferTimeout." );
    }
    
    @Override
    public int scan( IScanParameters scanParameters, IScanStatusListener statusListener )
    {
        final CScanParameters scanParams;
        final int sequenceID;
        // Preparation and field updates happen under the lock. The plugin call below runs after
        // the lock is released, so a callback arriving during that call can still take it.
        synchronized ( this ) {
            scanParams = prepareScan( scanParameters, statusListener );
            if ( scanParams == null ) {
                // Zero means no job was started; a started job returns its sequence ID.
                return 0;
            }
            sequenceID = CSequenceIDGenerator.nextSequenceID();
            mStatusListener = statusListener;
            mSequenceId = sequenceID;
            switch ( mPluginScanner.functionType() ) {
                case SCAN_TO_EMAIL:
                    // An e-mail job is labelled with its first To address, which the e-mail
                    // parameters list as a mandatory key.
                    mDestination = scanParams.eMailAddressTo().get( 0 );
                    break;
                    
                case SCAN_TO_MAILBOX:
                    // For example, mailbox 12 gives the label "Mailbox:12".
                    mDestination = "Mailbox:" + String.valueOf( scanParams.mailboxNumber() );
                    break;
                    
                case SCAN_TO_SERVER:
                    mDestination = scanParams.fileServerAddress();
                    break;
                    
                default:
                    CAssert.fail("illegal function type" );
                    break;
            }
        }
            
        final boolean result = mPluginScanner.scan( sequenceID, scanParams, CScanToExternalScanner.this );
        if ( result ) {
            return sequenceID;
        } else {
            // The plugin refused the job, so clearField runs and 0 is returned, as when
            // preparation fails.
            clearField();
            return 0;
        }
    }
    
    CScanToExternalScanner( IPluginScanner pluginScanner, String functionID )
    {
        super( functionID, pluginScanner );
    }
    
    private void onFinished( String failureReason ) {
        synchronized ( CScanToExternalScanner.this ) {
            mPluginJobFinished = true;
            // Only the first non-null reason is kept, so later callbacks cannot overwrite it; a
            // completion passes null and leaves it unchanged.
            if ( failureReason != null && mFailureReason == null ) {
                mFailureReason = failureReason;
            }
        }
        // The listener is notified only after the lock is released.
        notifyListenerScanEnd();
    }
    
    /**
     * The method cancel scan job. 
     * @param sequenceID Sequence ID of scan job which wants to cancel
     * @return Information, true means success to cancel, otherwise  
     * false means failed to cancel.
     */
    @Override
    public boolean cancel( int sequenceID )
    {
        final boolean result;
        final boolean jobFinished;
        synchronized ( this ) {
            if ( !prepareCancel( sequenceID ) ) {
                return false;
            }
            jobFinished = mPluginJobFinished;
        }
        // If the plugin has already reported the end, it is not asked to cancel; the end
        // notification is sent and cancel reports success.
        if ( jobFinished ) {
            notifyListenerScanEnd();
            result = true;
        } else {
            result = mPluginScanner.cancel( sequenceID );
            if ( !result ) {
                CLog.e( "Failed to cancel." );
            }
        }
        return result;
    }

    @Override
    public void onAborted( int sequenceID, String failureReason ) {
        onFinished( failureReason );
    }

    @Override
    public void onCompleted( int sequenceID ) {
        onFinished( null );
    }

    @Override
    public void onFailed( int sequenceID, String failureReason ) {
        onFinished( failureReason );
    }

    @Override
    public synchronized void onFileStored( int sequenceID, String temporaryFolderPath, String fileName ) {
        // Forwards only the folder path; fileName is not passed on.
        mStatusListener.onFileStored( sequenceID, temporaryFolderPath );
    }
}
