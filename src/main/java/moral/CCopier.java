/*
 * Wraps an IPluginCopier for one function ID. Device queries go straight to the plugin, while each
 * copy job is tracked by sequence ID in mJobs. As IPluginCopyStatusListener it receives the
 * plugin's job callbacks and re-posts them to the client's ICopyStatusListener on the main-thread
 * executor. A job leaves mJobs when its end (completed, aborted or failed) is delivered. Release
 * has two phases: prepareRelease reserves it and tells the listener once mJobs is empty, and
 * cancelRelease withdraws the reservation until that happens. Shared state is guarded by the
 * copier's monitor, and client listeners are called outside it.
 */
package moral;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class CCopier implements ICopier, IPluginCopyStatusListener
{
    /**
     * One background thread runs reloadComponents requests in order, off the caller's thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final String mFunctionID;

    /**
     * An entry is created in copy before the plugin is asked to start. It is removed through
     * clearField when the job's end is delivered, or when the plugin refuses to start it.
     */
    private final Map<Integer, CCopyJob> mJobs = new TreeMap<Integer, CCopyJob>();

    private final IPluginCopier mPluginCopier;

    /**
     * Set once the release listener has been notified and never reset; cancelRelease refuses after
     * that.
     */
    private boolean mReleaseCompleted;

    private ICopierReleasePreparationListener mReleasePreparationListener;

    /**
     * True from prepareRelease until cancelRelease. While set, copy, cancel, createParameters and
     * reloadComponents return their failure values.
     */
    private boolean mReleaseReserved;

    CCopier(final IPluginCopier pluginCopier, final String functionID)
    {
        mFunctionID = functionID;
        mPluginCopier = pluginCopier;
    }

    /**
     * If this removal empties mJobs while a release is pending, the release finishes here. The
     * listener is notified once, under the copier's monitor, and then dropped so it cannot be
     * notified again.
     */
    private synchronized void clearField(final int sequenceID)
    {
        mJobs.remove(sequenceID);
        if (mJobs.isEmpty() && mReleaseReserved && mReleasePreparationListener != null)
        {
            mReleaseCompleted = true;
            mReleasePreparationListener.onReleasePrepared(this);
            mReleasePreparationListener = null;
        }
    }

    /**
     * The job is read and removed under the lock, but the listener is called after the lock is
     * released, so it may call back into the copier. A second post for the same ID finds no job
     * and returns. This happens, for instance, when cancel runs after the plugin already reported
     * the end, so the end is reported only once.
     */
    private void notifyListenerCopyEnd(final int sequenceID)
    {
        CMainThreadExecutor.instance().execute(new Runnable()
        {
            @Override public void run()
            {
                final String failureReason;
                final ICopyStatusListener copyStatusListener;
                synchronized (CCopier.this)
                {
                    final CCopyJob copyJob = mJobs.get(sequenceID);
                    if (copyJob == null)
                    {
                        return;
                    }

                    failureReason = copyJob.mFailureReason;
                    copyStatusListener = copyJob.mCopyStatusListener;
                    if (copyStatusListener == null)
                    {
                        return;
                    }

                    removeJob(CCopier.this, sequenceID);
                }

                // mFailureReason picks the outcome: null means completed, the cancel text means
                // aborted, and any other text means failed.
                if (failureReason == null)
                {
                    copyStatusListener.onCompleted(sequenceID);
                }
                else if ("The job has been canceled.".equals(failureReason))
                {
                    copyStatusListener.onAborted(sequenceID, failureReason);
                }
                else
                {
                    copyStatusListener.onFailed(sequenceID, failureReason);
                }
            }
        });
    }

    @Override public String address()
    {
        return mPluginCopier.address();
    }

    /**
     * Only the first cancel per job is accepted. If the plugin has already finished, the end is
     * delivered here. Otherwise the plugin is asked to cancel, and the end arrives later through
     * its callbacks, where the stored cancel reason wins. So a completion reported after a
     * successful cancel still reaches the listener as onAborted.
     */
    @Override public boolean cancel(final int sequenceID)
    {
        final boolean copyFinished;
        boolean reasonSet = false;

        synchronized (this)
        {
            if (mReleaseReserved)
            {
                CLog.e("The copier has already been released.");
                return false;
            }

            if (!mJobs.containsKey(sequenceID))
            {
                CLog.w("Sequence id is invalid.");
                return false;
            }

            final CCopyJob copyJob = mJobs.get(sequenceID);
            if (copyJob.mCancelReserved)
            {
                CLog.w("Cancel has already been called.");
                return false;
            }

            // A reason already stored by the plugin is kept. reasonSet records whether this call
            // wrote the reason, so a rollback clears only its own text.
            if (copyJob.mFailureReason == null)
            {
                copyJob.mFailureReason = "The job has been canceled.";
                reasonSet = true;
            }

            copyJob.mCancelReserved = true;

            copyFinished = copyJob.mCopyFinished;
        }

        if (copyFinished)
        {
            notifyListenerCopyEnd(sequenceID);
            return true;
        }

        // The plugin is called outside the lock. If it refuses, the job is looked up again, since
        // it may have ended meanwhile, and the flags are undone so cancel can be retried.
        if (!mPluginCopier.cancel(sequenceID))
        {
            CLog.e("Failed to cancel.");
            synchronized (this)
            {
                final CCopyJob copyJob = mJobs.get(sequenceID);
                if (copyJob != null)
                {
                    copyJob.mCancelReserved = false;
                    if (reasonSet)
                    {
                        copyJob.mFailureReason = null;
                    }
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Withdraws a pending release and fails only once the listener has been told. CCopierManager
     * calls this when it hands a cached copier out again.
     */
    synchronized boolean cancelRelease()
    {
        if (mReleaseCompleted)
        {
            CLog.e("The copier has already been released.");
            return false;
        }

        mReleaseReserved = false;
        mReleasePreparationListener = null;
        return true;
    }

    @Override public ICopyCapability capability()
    {
        return mPluginCopier.capability();
    }

    @Override public ICopierComponents components()
    {
        return mPluginCopier.components();
    }

    /**
     * Returns the new sequence ID, or 0 on failure. The release check comes before the null
     * checks, so a reserved copier returns 0 even for null arguments. Only CCopyParameters
     * instances are accepted; they are cloned, and the clone is validated and handed to the
     * plugin.
     */
    @Override public int copy(final ICopyParameters parameters, final ICopyStatusListener statusListener)
    {
        final CCopyParameters copyParameters;
        final int sequenceID;

        synchronized (this)
        {
            if (mReleaseReserved)
            {
                CLog.e("The copier has already been released.");
                return 0;
            }

            if (parameters == null)
            {
                final String errorMessage = "parameters is null";
                CLog.e(errorMessage);
                throw new NullPointerException(errorMessage);
            }

            if (statusListener == null)
            {
                final String errorMessage = "listener is null";
                CLog.e(errorMessage);
                throw new NullPointerException(errorMessage);
            }

            if (!(parameters instanceof CCopyParameters))
            {
                CLog.e("parameters is invalid.");
                return 0;
            }

            copyParameters = ((CCopyParameters)parameters).clone();
            if (!copyParameters.validate())
            {
                CLog.e("parameters is invalidate");
                return 0;
            }

            sequenceID = CSequenceIDGenerator.nextSequenceID();

            // The job is registered before the plugin call so callbacks that arrive at once can
            // find it.
            final CCopyJob info = new CCopyJob();
            info.mCopySequenceId = sequenceID;
            info.mCopyStatusListener = statusListener;
            mJobs.put(sequenceID, info);
        }

        // If the plugin refuses, clearField removes the job and may also complete a pending
        // release.
        if (!mPluginCopier.copy(sequenceID, copyParameters, this))
        {
            clearField(sequenceID);
            return 0;
        }

        return sequenceID;
    }

    /**
     * The release check holds the lock only briefly. The new parameters take the plugin's
     * capability, and each mandatory scan parameter is filled with one of its options. If that
     * fill fails, CAssert.fail is called and null is returned.
     */
    @Override public ICopyParameters createParameters()
    {
        synchronized (this)
        {
            if (mReleaseReserved)
            {
                CLog.e("The copier has already been released.");
                return null;
            }
        }

        final CCopyParameters parameters = new CCopyParameters(mPluginCopier.capability());
        if (!parameters.scanParameters().fillMandatoryParametersOfOneOption())
        {
            CAssert.fail("createParameters : failed to CScanParameters.fillMandatoryParametersOfOneOption()");
            return null;
        }

        return parameters;
    }

    @Override public IDeviceAuthentication deviceAuthentication()
    {
        return mPluginCopier.deviceAuthentication();
    }

    String functionID()
    {
        return mFunctionID;
    }

    @Override public String manufacturer()
    {
        return mPluginCopier.manufacturer();
    }

    @Override public String modelName()
    {
        return mPluginCopier.modelName();
    }

    @Override public void onAborted(final int sequenceID, final String failureReason)
    {
        synchronized (this)
        {
            final CCopyJob info = mJobs.get(sequenceID);
            info.mCopyFinished = true;

            // A reason stored by an accepted cancel takes precedence over the plugin's reason.
            if (info.mFailureReason == null)
            {
                info.mFailureReason = failureReason;
            }
        }

        notifyListenerCopyEnd(sequenceID);
    }

    @Override public void onCompleted(final int sequenceID)
    {
        synchronized (this)
        {
            final CCopyJob info = mJobs.get(sequenceID);

            // The reason is left alone, so a job with a cancel reason is still reported as
            // aborted.
            info.mCopyFinished = true;
        }

        notifyListenerCopyEnd(sequenceID);
    }

    @Override public void onFailed(final int sequenceID, final String failureReason)
    {
        synchronized (this)
        {
            final CCopyJob info = mJobs.get(sequenceID);
            info.mCopyFinished = true;

            if (info.mFailureReason == null)
            {
                info.mFailureReason = failureReason;
            }
        }

        notifyListenerCopyEnd(sequenceID);
    }

    /**
     * Posted to the main thread and dropped if the job has already been removed. The listener is
     * called after the lock is released.
     */
    @Override public void onPaused(final int sequenceID, final String reason)
    {
        CMainThreadExecutor.instance().execute(new Runnable()
        {
            @Override public void run()
            {
                final ICopyStatusListener statusListener;
                synchronized (CCopier.this)
                {
                    if (!mJobs.containsKey(sequenceID))
                    {
                        return;
                    }

                    statusListener = mJobs.get(sequenceID).mCopyStatusListener;
                }

                statusListener.onPaused(sequenceID, reason);
            }
        });
    }

    @Override public void onResumed(final int sequenceID)
    {
        CMainThreadExecutor.instance().execute(new Runnable()
        {
            @Override public void run()
            {
                final ICopyStatusListener statusListener;
                synchronized (CCopier.this)
                {
                    if (!mJobs.containsKey(sequenceID))
                    {
                        return;
                    }

                    statusListener = mJobs.get(sequenceID).mCopyStatusListener;
                }

                statusListener.onResumed(sequenceID);
            }
        });
    }

    @Override public void onStarted(final int sequenceID)
    {
        CMainThreadExecutor.instance().execute(new Runnable()
        {
            @Override public void run()
            {
                final ICopyStatusListener statusListener;
                synchronized (CCopier.this)
                {
                    if (!mJobs.containsKey(sequenceID))
                    {
                        return;
                    }

                    statusListener = mJobs.get(sequenceID).mCopyStatusListener;
                }

                statusListener.onStarted(sequenceID);
            }
        });
    }


    /**
     * A second call is logged and ignored. With no jobs, the release completes at once on this
     * thread. Otherwise clearField completes it when the last job's end is delivered.
     */
    synchronized void prepareRelease(final ICopierReleasePreparationListener preparationListener)
    {
        if (mReleaseReserved)
        {
            CLog.e("The copier has already been released.");
            return;
        }

        mReleaseReserved = true;
        mReleasePreparationListener = preparationListener;

        if (mJobs.isEmpty())
        {
            mReleaseCompleted = true;
            mReleasePreparationListener.onReleasePrepared(this);
            mReleasePreparationListener = null;
        }
    }

    /**
     * Returns true as soon as the request is queued. The reserved check runs before the
     * null-listener check. The result arrives later on the main thread, as either the components
     * or a failure text.
     */
    @Override public boolean reloadComponents(final ICopierComponentsListener listener)
    {
        synchronized (this)
        {
            if (mReleaseReserved)
            {
                CLog.e("The copier has already been released.");
                return false;
            }
        }

        if (listener == null)
        {
            final String errorMessage = "listener is null";
            CLog.e(errorMessage);
            throw new NullPointerException(errorMessage);
        }

        mExecutor.execute(new Runnable()
        {
            @Override public void run()
            {
                // The plugin writes its failure text into this buffer when it returns null
                // components.
                final StringBuffer failureReason = new StringBuffer();
                final ICopierComponents components = mPluginCopier.reloadComponents(failureReason);
                if (components != null)
                {
                    CMainThreadExecutor.instance().execute(new Runnable()
                    {
                        @Override public void run()
                        {
                            listener.onCopierComponents(components);
                        }
                    });
                }
                else
                {
                    CMainThreadExecutor.instance().execute(new Runnable()
                    {
                        @Override public void run()
                        {
                            listener.onCopierComponentsFailed(failureReason.toString());
                        }
                    });
                }
            }
        });

        return true;
    }

    /**
     * Static forwarder used from the anonymous Runnable to reach clearField.
     */
    private static void removeJob(final CCopier copier, final int sequenceID)
    {
        copier.clearField(sequenceID);
    }

    @Override public String serviceName()
    {
        return mPluginCopier.serviceName();
    }

    /**
     * Per-job state, read and written only under the CCopier monitor.
     */
    private class CCopyJob
    {
        /**
         * Set by an accepted cancel to block repeat calls, and cleared again if the plugin refuses
         * the cancel.
         */
        boolean mCancelReserved;

        /**
         * Set by the plugin's end callbacks; it tells cancel whether to deliver the end itself.
         */
        boolean mCopyFinished;

        int mCopySequenceId;

        ICopyStatusListener mCopyStatusListener;

        /**
         * Null means success. Whichever of cancel or a plugin end callback writes first keeps its
         * text.
         */
        String mFailureReason;
    }
}
