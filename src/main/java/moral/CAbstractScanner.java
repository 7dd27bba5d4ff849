/*
 * Wraps a plugin scanner as an app-facing scanner. Descriptive calls forward to the plugin, while
 * lock-guarded state tracks the single job allowed at a time, and a non-null mStatusListener marks
 * that job as running. prepareScan admits a job only when no listener is set and returns a
 * validated clone of the parameters. The plugin's status callbacks are re-posted to the
 * main-thread executor, which reads the listener under the lock and calls it outside the lock.
 * notifyListenerScanEnd reports completion, abort or failure and resets the state through
 * clearField, which also finishes any release requested while the job ran.
 */
package moral;

abstract class CAbstractScanner implements IScanner, IPluginScanStatusListener {

    final IPluginScanner mPluginScanner;

    private final String mFunctionID;

    // the following fields must be accessed in synchronized blocks.
    IScanStatusListener mStatusListener;
    /**
     * Set once by prepareCancel and cleared by clearField, so each job accepts one cancel request.
     */
    boolean mCancelReserved;
    int mSequenceId;
    String mFailureReason;
    String mDestination;
    boolean mPluginJobFinished;

    /**
     * mReleaseReserved blocks new scans and cancels. mReleaseCompleted is set once the release
     * listener has been called, and cancelRelease refuses after that point.
     */
    private IScannerReleasePreparationListener mReleasePreparationListener;
    private boolean mReleaseReserved;
    private boolean mReleaseCompleted;

    CAbstractScanner(String functionID, IPluginScanner pluginScanner) {
        mFunctionID = functionID;
        mPluginScanner = pluginScanner;
    }

    @Override
    public String address() {
        return mPluginScanner.address();
    }

    /**
     * Withdraws a pending release before it completes. mReleaseCompleted is not reset, so once
     * released, the scanner stays released.
     */
    synchronized boolean cancelRelease() {
        if (mReleaseCompleted) {
            CLog.e("The scanner has already been released.");
            return false;
        }

        mReleasePreparationListener = null;
        mReleaseReserved = false;
        return true;
    }

    @Override
    public IScanCapability capability() {
        return mPluginScanner.capability();
    }

    /**
     * Resets job state under the lock; notifyListenerScanEnd calls it inside its own synchronized
     * block. If a release was requested during the job, it then completes the release by calling
     * the release listener on the same thread, while the lock is still held.
     */
    synchronized void clearField() {
        mCancelReserved = false;
        mStatusListener = null;
        mSequenceId = 0;
        mDestination = null;
        mFailureReason = null;
        mPluginJobFinished = false;

        if (!mReleaseReserved) {
            return;
        }

        if (mReleasePreparationListener != null) {
            mReleaseCompleted = true;
            mReleasePreparationListener.onReleasePrepared(this);
            mReleasePreparationListener = null;
        }
    }

    @Override
    public IScanParameters createParameters() {
        if (mReleaseReserved) {
            CLog.e("The scanner has already been released.");
            return null;
        }

        CScanParameters parameters;
        // The parameter class follows the plugin's function type. CAssert.fail has an empty body,
        // so an unknown type just returns null.
        switch (mPluginScanner.functionType()) {
            case SCAN_TO_ONESELF:
                parameters = new CScanToOneselfParameters(mPluginScanner.capability());
                break;
            case SCAN_TO_MAILBOX:
                parameters = new CScanToMailboxParameters(mPluginScanner.capability());
                break;
            case SCAN_TO_EMAIL:
                parameters = new CScanToEMailParameters(mPluginScanner.capability());
                break;
            case SCAN_TO_SERVER:
                parameters = new CScanToServerParameters(mPluginScanner.capability());
                break;
            default:
                CAssert.fail("illegal function type");
                return null;
        }

        // Mandatory items get default values before the object is handed out; if that fails, null
        // is returned.
        if (!parameters.fillMandatoryParametersOfOneOption()) {
            CAssert.fail("createParameters : failed to fillMandatoryParametersOfOneOption()");
            return null;
        }
        return parameters;
    }

    @Override
    public IDeviceAuthentication deviceAuthentication() {
        return mPluginScanner.deviceAuthentication();
    }

    String functionID() {
        return mFunctionID;
    }

    @Override
    public String manufacturer() {
        return mPluginScanner.manufacturer();
    }

    @Override
    public String modelName() {
        return mPluginScanner.modelName();
    }

    /**
     * The snapshot is taken and the state cleared under the lock, so a second end notification for
     * the same job finds no listener and does nothing. A null reason means completed, the exact
     * cancel string set by prepareCancel means aborted, and any other reason means failed.
     */
    void notifyListenerScanEnd() {
        CMainThreadExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                String failureReason;
                IScanStatusListener listener;
                int sequenceId;
                String destination;

                synchronized (CAbstractScanner.this) {
                    failureReason = mFailureReason;
                    listener = CAbstractScanner.this.mStatusListener;
                    sequenceId = CAbstractScanner.this.mSequenceId;
                    destination = CAbstractScanner.this.mDestination;

                    if (listener == null) {
                        return;
                    }

                    clearField();
                }

                if (failureReason == null) {
                    listener.onCompleted(sequenceId);
                    return;
                }

                if ("The job has been canceled.".equals(failureReason)) {
                    listener.onAborted(sequenceId, failureReason);
                    return;
                }

                listener.onFailed(sequenceId, failureReason);
            }
        });
    }

    @Override
    public void onPaused(final int sequenceID, final String reason) {
        // The status callbacks share one pattern. They re-post to the main thread, read the
        // listener under the lock and call it after leaving the lock, so the listener never runs
        // while the lock is held. A callback that arrives after the job has ended is dropped.
        CMainThreadExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                IScanStatusListener l;
                synchronized (CAbstractScanner.this) {
                    l = mStatusListener;
                    if (l == null) {
                        return;
                    }
                }

                l.onPaused(sequenceID, reason);
            }
        });
    }

    @Override
    public void onResumed(final int sequenceID) {
        CMainThreadExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                IScanStatusListener l;
                synchronized (CAbstractScanner.this) {
                    l = mStatusListener;
                    if (l == null) {
                        return;
                    }
                }

                l.onResumed(sequenceID);
            }
        });
    }

    @Override
    public void onStarted(final int sequenceID) {
        CMainThreadExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                IScanStatusListener l;
                synchronized (CAbstractScanner.this) {
                    l = mStatusListener;
                    if (l == null) {
                        return;
                    }
                }

                l.onStarted(sequenceID);
            }
        });
    }

    /**
     * Refuses when a release is pending, no job is running, the ID does not match the current
     * sequence, or cancel was already requested. An earlier failure reason is kept, so a job that
     * already failed is still reported as failed. Otherwise the cancel string makes
     * notifyListenerScanEnd report an abort.
     */
    synchronized boolean prepareCancel(int sequenceID) {
        if (mReleaseReserved) {
            CLog.w("Scanner instance has already been released.");
            return false;
        } else if (mStatusListener == null) {
            CLog.w("Scan job is not running.");
            return false;
        } else if (sequenceID != mSequenceId) {
            CLog.w("Sequence id is invalid."
                    + "Current scan sequence id is " + mSequenceId + " and specified id is " + sequenceID + ".");
            return false;
        }
        if (mCancelReserved) {
            CLog.w("Cancel has already been called.");
            return false;
        }
        if (mFailureReason == null) {
            // "The job has been canceled." means that this scan job is cancelled by user.
            mFailureReason = "The job has been canceled.";
        }
        mCancelReserved = true;
        return true;
    }

    /**
     * With no job running, the listener is called at once, synchronously and under the lock.
     * Otherwise clearField calls it when the running job ends. A second call is ignored and the
     * first listener is kept.
     */
    synchronized void prepareRelease(IScannerReleasePreparationListener releasePreparationListener) {
        if (mReleaseReserved) {
            CLog.e("The scanner has already been released.");
            return;
        }
        mReleaseReserved = true;
        mReleasePreparationListener = releasePreparationListener;

        if (mStatusListener == null) {
            mReleaseCompleted = true;
            releasePreparationListener.onReleasePrepared(this);
            mReleasePreparationListener =
                    null;
        }
    }

    // checks the scan request and returns a validated copy of the parameters.
    // returns null if the scan can't be started.
    synchronized CScanParameters prepareScan(IScanParameters parameters, IScanStatusListener statusListener) {
        // Release and busy checks come first, so a released or busy scanner returns null even for
        // null arguments. Null arguments throw only when the scanner is idle.
        if (mReleaseReserved) {
            CLog.e("The scanner has already been released.");
            return null;
        } else if (mStatusListener != null) {
            // this class don't accept scan method before calling onCompleted|onAborted|onFailed.
            CLog.e("another scan is running.");
            return null;
        }

        if (parameters == null) {
            CLog.e("parameters is null");
            throw new NullPointerException("parameters is null");
        } else if (statusListener == null) {
            CLog.e("listener is null");
            throw new NullPointerException("listener is null");
        } else if (!(parameters instanceof CScanParameters)) {
            CLog.e("parameters is invalid.");
            return null;
        }

        // work on a copy of the caller's parameters.
        CScanParameters clone = ((CScanParameters) parameters).clone();
        // Validation runs on the clone, which is what the scan goes on to use.
        if (!clone.validate()) {
            CLog.e("parameters is invalid");
            return null;
        }
        return clone;
    }

    @Override
    public String serviceName() {
        return mPluginScanner.serviceName();
    }
}
