/*
 * Wraps one plugin fax connection, tracks every job submitted through it by sequence id, and
 * relays the plugin's status callbacks to each job's listener on the main-thread executor. fax()
 * checks and copies the parameters, records a job, then hands the copy to the plugin with this
 * object as its status listener. The plugin's end callbacks mark the job finished, and
 * notifyListenerFaxEnd removes it and reports completed, aborted or failed. All job and release
 * state is guarded by the CFax monitor. prepareRelease reserves release, the release listener is
 * told when no jobs remain, and cancelRelease undoes the reservation until then.
 */
package moral;

import java.util.Map;
import java.util.TreeMap;

class CFax implements IFacsimile, IPluginFaxStatusListener {
    /**
     * State for one submitted job, created in fax() and removed by clearField once its end has
     * been reported or the plugin refused it.
     */
    private class CFaxJob {
        /**
         * Set by cancel so a second cancel on the same job returns false; put back to false if the
         * plugin refuses the cancel.
         */
        private boolean mCancelReserved;
        /**
         * Dial numbers of the job's destinations joined with ';', for example "111;222" for two
         * lines.
         */
        private final StringBuffer mDestinations = new StringBuffer();
        /**
         * Null means success; the first reason set, by cancel or by an aborted or failed callback,
         * is kept and later ones are ignored.
         */
        private String mFailureReason;
        /**
         * Set by the plugin's end callbacks; cancel uses it to report the end itself instead of
         * asking the plugin.
         */
        private boolean mFaxFinished;
        private int mFaxSequenceId;
        private IFacsimileStatusListener mFaxStatusListener;
    }

    /**
     * Keyed by sequence id; an empty map while release is reserved is what completes the release.
     */
    private final Map<Integer, CFaxJob> mJobs = new TreeMap<Integer, CFaxJob>();
    private final String mFunctionID;
    private final IPluginFax mPluginFax;
    /**
     * Set by prepareRelease; while set, cancel, createParameters and fax refuse to work.
     */
    private boolean mReleaseReserved;
    private IFacsimileReleasePreparationListener mReleasePreparationListener;
    /**
     * Once true, cancelRelease fails, so a fax whose release listener has already run cannot be
     * revived.
     */
    private boolean mReleaseCompleted;

    CFax(final IPluginFax pluginFax, final String functionID) {
        mFunctionID = functionID;
        mPluginFax = pluginFax;
    }

    /**
     * Runs under the CFax monitor, reentrantly from the notifier, or directly from fax() when the
     * plugin refuses a job. The release listener is called while the monitor is held, then cleared
     * so it is not called again.
     */
    private synchronized void clearField(final int sequenceID) {
        mJobs.remove(sequenceID);

        if (mJobs.isEmpty() && mReleaseReserved) {
            if (mReleasePreparationListener != null) {
                mReleaseCompleted = true;
                mReleasePreparationListener.onReleasePrepared(this);
                mReleasePreparationListener = null;
            }
        }
    }

    /**
     * Reads and removes the job under the lock but calls the listener outside it. A second end
     * notification for the same id, such as one from cancel and one from a plugin callback, finds
     * the job gone and does nothing.
     */
    private void notifyListenerFaxEnd(final int sequenceID) {
        final Runnable notifier = new Runnable() {
            @Override
            public void run() {
                final IStatusListener listener;
                final String failureReason;
                synchronized (CFax.this) {
                    final CFaxJob job = mJobs.get(sequenceID);
                    if (job == null) {
                        return;
                    }

                    failureReason = job.mFailureReason;

                    job.mDestinations.toString();

                    listener = job.mFaxStatusListener;
                    if (listener == null) {
                        return;
                    }
                    clearField(sequenceID);
                }

                // Null reason reports completed; the cancel text reports aborted; any other reason
                // reports failed, so a plugin onAborted with its own reason reaches the listener
                // as onFailed.
                if (failureReason == null) {
                    listener.onCompleted(sequenceID);
                } else if ("The job has been canceled.".equals(failureReason)) {
                    listener.onAborted(sequenceID, failureReason);
                } else {
                    listener.onFailed(sequenceID, failureReason);
                }
            }
        };

        CMainThreadExecutor.instance().execute(notifier);
    }

    @Override
    public String address() {
        return mPluginFax.address();
    }

    @Override
    public boolean cancel(final int sequenceID) {
        final boolean finished;
        boolean reasonSet = false;
        synchronized (this) {
            if (mReleaseReserved) {
                CLog.e("The fax has already been released.");
                return false;
            }

            if (!mJobs.containsKey(sequenceID)) {
                CLog.w("Sequence id is invalid.");
                return false;
            }

            final CFaxJob job = mJobs.get(sequenceID);
            if (job.mCancelReserved) {
                CLog.w("Cancel has already been called.");
                return false;
            }

            // reasonSet records whether this call supplied the reason, so a refused cancel clears
            // only that reason and not one from the plugin.
            if (job.mFailureReason == null) {
                job.mFailureReason = "The job has been canceled.";
                reasonSet = true;
            }
            job.mCancelReserved = true;

            finished = job.mFaxFinished;
        }
        // The plugin is called outside the monitor; a successful cancel is reported later through
        // the plugin's callback, which keeps the cancel reason because it was set first.
        if (finished) {
            notifyListenerFaxEnd(sequenceID);
            return true;
        } else {
            final boolean result = mPluginFax.cancel(sequenceID);
            if (!result) {
                CLog.e("Failed to cancel.");
                synchronized (this) {
                    final CFaxJob job = mJobs.get(sequenceID);
                    if (job != null) {
                        job.mCancelReserved = false;
                        if (reasonSet) {
                            job.mFailureReason = null;
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Undoes prepareRelease() when the fax is handed out again from the cache; does nothing and
     * returns false once release has completed.
     */
    synchronized boolean cancelRelease() {
        if (mReleaseCompleted) {
            CLog.e("The fax has already been released.");
            return false;
        }
        mReleasePreparationListener = null;
        mReleaseReserved = false;
        return true;
    }

    @Override
    public IFacsimileCapability capability() {
        return mPluginFax.capability();
    }

    @Override
    public IFacsimileParameters createParameters() {
        // Returns null while release is reserved, or when the mandatory scan options could not be
        // filled from the plugin's capability.
        if (mReleaseReserved) {
            CLog.e("The fax has already been released.");
            return null;
        }

        final CFaxParameters parameters = new CFaxParameters(mPluginFax.capability());
        if (!parameters.scanParameters().fillMandatoryParametersOfOneOption()) {
            CAssert.fail("createParameters : failed to CScanParameters.fillMandatoryParametersOfOneOption()");
            return null;
        }
        return parameters;
    }

    @Override
    public IDeviceAuthentication deviceAuthentication() {
        return mPluginFax.deviceAuthentication();
    }

    @Override
    public int fax(final IFacsimileParameters parameters, final IFacsimileStatusListener fileStatusListener) {
        final CFaxParameters mutableParameters;
        final int sequenceID;
        synchronized (this) {
            if (mReleaseReserved) {
                CLog.e("The fax has already been released.");
                return 0;
            }

            if (parameters == null) {
                CLog.e("parameters is null");
                throw new NullPointerException("parameters is null");
            }

            if (fileStatusListener == null) {
                CLog.e("listener is null");
                throw new NullPointerException("listener is null");
            }

            if (!(parameters instanceof CFaxParameters)) {
                CLog.e("parameters is invalid.");
                return 0;
            }
            // Working on a clone means later edits to the caller's list do not change this job;
            // the line entries in it are still shared objects.
            mutableParameters = ((CFaxParameters) parameters).clone();

            if (!mutableParameters.validate()) {
                CLog.e("parameters is invalidate");
                return 0;
            }

            sequenceID = CSequenceIDGenerator.nextSequenceID();

            final CFaxJob job = new CFaxJob();
            job.mFaxSequenceId = sequenceID;
            job.mFaxStatusListener = fileStatusListener;
            // The job is stored before the plugin is called, so callbacks arriving during the
            // plugin call find it.
            mJobs.put(sequenceID, job);
            for (final ILineConnectionParameters lineParameters : mutableParameters
                    .lineConnectionParametersList()) {
                if (job.mDestinations.length() != 0) {
                    job.mDestinations.append(";");
                }
                // The cast relies on validate having already checked that each entry is a
                // CLineConnectionParameters.
                job.mDestinations.append(((CLineConnectionParameters) lineParameters).dialNumber());
            }
        }

        // On refusal the job is removed through clearField, which also completes a release that
        // was waiting on it.
        if (!mPluginFax.fax(sequenceID, mutableParameters, this)) {
            clearField(sequenceID);
            return 0;
        }

        return sequenceID;
    }

    String functionID() {
        return mFunctionID;
    }

    @Override
    public String manufacturer() {
        return mPluginFax.manufacturer();
    }

    @Override
    public String modelName() {
        return mPluginFax.modelName();
    }

    @Override
    public void onAborted(final int sequenceID, final String reason) {
        synchronized (this) {
            final CFaxJob job = mJobs.get(sequenceID);
            job.mFaxFinished = true;
            if (job.mFailureReason == null) {
                job.mFailureReason = reason;
            }
        }
        notifyListenerFaxEnd(sequenceID);
    }

    @Override
    public void onCompleted(final int sequenceID) {
        synchronized (this) {
            final CFaxJob job = mJobs.get(sequenceID);
            job.mFaxFinished = true;
        }
        notifyListenerFaxEnd(sequenceID);
    }

    @Override
    public void onFailed(final int sequenceID, final String reason) {
        synchronized (this) {
            final CFaxJob job = mJobs.get(sequenceID);
            job.mFaxFinished = true;
            if (job.mFailureReason == null) {
                job.mFailureReason = reason;
            }
        }
        notifyListenerFaxEnd(sequenceID);
    }

    @Override
    public void onPaused(final int sequenceID, final String reason) {
        final Runnable notifier = new Runnable() {
            @Override
            public void run() {
                final IStatusListener listener;
                synchronized (CFax.this) {
                    if (!mJobs.containsKey(sequenceID)) {
                        return;
                    }
                    final CFaxJob job = mJobs.get(sequenceID);
                    listener = job.mFaxStatusListener;
                }
                listener.onPaused(sequenceID, reason);
            }
        };
        CMainThreadExecutor.instance().execute(notifier);
    }

    @Override
    public void onResumed(final int sequenceID) {
        final Runnable notifier = new Runnable() {
            @Override
            public void run() {
                final IStatusListener listener;
                synchronized (CFax.this) {
                    if (!mJobs.containsKey(sequenceID)) {
                        return;
                    }
                    final CFaxJob job = mJobs.get(sequenceID);
                    listener = job.mFaxStatusListener;
                }
                listener.onResumed(sequenceID);
            }
        };
        CMainThreadExecutor.instance().execute(notifier);
    }

    @Override
    public void onStarted(final int sequenceID) {
        final Runnable notifier = new Runnable() {
            @Override
            public void run() {
                final IStatusListener listener;
                synchronized (CFax.this) {
                    if (!mJobs.containsKey(sequenceID)) {
                        return;
                    }
                    final CFaxJob job = mJobs.get(sequenceID);
                    listener = job.mFaxStatusListener;
                }
                listener.onStarted(sequenceID);
            }
        };
        CMainThreadExecutor.instance().execute(notifier);
    }

    /**
     * A second call while reserved only logs. With no jobs the listener is told at once on the
     * calling thread; otherwise the clearField that removes the last job tells it, still under
     * this monitor.
     */
    synchronized void prepareRelease(final IFacsimileReleasePreparationListener listener) {
        if (mReleaseReserved) {
            CLog.e("The fax has already been released.");
            return;
        }
        mReleaseReserved = true;
        mReleasePreparationListener = listener;

        if (mJobs.isEmpty()) {
            mReleaseCompleted = true;
            mReleasePreparationListener.onReleasePrepared(CFax.this);
            mReleasePreparationListener = null;
        }
    }

    @Override
    public String serviceName() {
        return mPluginFax.serviceName();
    }

}
