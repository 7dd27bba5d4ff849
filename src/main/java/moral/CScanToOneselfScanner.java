/*
 * Runs a scan whose pages are stored on the device itself. It has the plugin scanner write pages
 * into a temporary directory owned by a CScannedFileFormatConverter, hands each stored page to
 * that converter, and forwards the converted paths to the status listener on the main thread.
 * Plugin callbacks and converter callbacks share mFailureReason, mConverting and
 * mPluginJobFinished under this object's lock, and the first failure reason recorded is kept. The
 * end of the scan is reported by onCompleted when no conversion is running; otherwise the
 * converter's completion or failure callback reports it. Only the overload of scan that takes a
 * file transfer timeout works.
 */
package moral;

import android.os.Build;

import java.util.List;

class CScanToOneselfScanner extends CAbstractScanner implements CScannedFileFormatConverter.IScannedFilesConverterDelegete
{
	/**
	 * Created for each scan by scan() and dropped by clearField; it owns the temporary directory
	 * that the plugin writes into.
	 */
	private CScannedFileFormatConverter	mConverter;
	/**
	 * True from the moment a stored file is handed to the converter until conversion completes,
	 * fails or is cancelled; it decides whether onCompleted or the converter reports the end of
	 * the scan.
	 */
	private boolean						mConverting;

	@Override
	synchronized void clearField()
	{
		super.clearField();
		mConverter = null;
		mConverting = false;
	}

	/**
	 * Shared end path for abort and failure. Pending conversions are cancelled only if no failure
	 * was recorded earlier. close() is always called so the converter can release its temporary
	 * directory. The listener is notified outside the lock.
	 */
	private void onFinished(String aReason)
	{
		synchronized(this)
		{
			mPluginJobFinished = true;

			if(mFailureReason == null)
			{
				mFailureReason = aReason;
				mConverter.cancelAll();
				mConverting = false;
			}

			mConverter.close();
		}

		notifyListenerScanEnd();
	}

	@Override
	public int scan(IScanParameters aParameters, IScanStatusListener aListener)
	{
		throw new UnsupportedOperationException("call method with parameter : fileTransferTimeout.");
	}

	@Override
	public int scan(IScanParameters aParameters, IScanStatusListener aListener, long aFileTransferTimeout)
	{
		final CScanParameters parameters;
		final int sequenceID;

		synchronized(this)
		{
			parameters = prepareScan(aParameters, aListener);

			if(parameters == null)
				return 0;

			// Accepted range is 5 to 3600 inclusive, so 4 or 3601 throws, whereas the other setup
			// failures below return 0.
			if(aFileTransferTimeout < 5L || 3600L < aFileTransferTimeout)
			{
				CLog.e("Parameter value is out of range.");
				throw new IllegalArgumentException("Parameter value is out of range.");
			}

			final String fileFormat;
			String fileStoragePath;
			String documentName;
			CScannedFileFormatConverter converter;

			fileFormat = parameters.fileFormat();
			fileStoragePath = parameters.fileStoragePath();
			documentName = parameters.documentName();

			// A missing or empty name is replaced by the current time in its locale format.
			if(documentName == null || documentName.length() == 0)
				documentName = CLocaleTimeDateFormat.formatCurrentTime();

			if(CScanFileManager.validateFilePath(fileStoragePath, documentName, fileFormat) == false)
			{
				CLog.e("The same name document already exists.");
				return 0;
			}

			converter = new CScannedFileFormatConverter(fileFormat, fileStoragePath, documentName, this);
			converter.initialize();

			// The directory is null when initialize() could not create it.
			if(converter.temporaryDirectory() == null)
			{
				CLog.e("Failed to create temporary directory.");
				return 0;
			}

			// The plugin writes into the temporary directory; the converter later moves or
			// converts each file into the storage path the caller chose.
			parameters.setFileStoragePath(converter.temporaryDirectory());
			mConverter = converter;

			sequenceID = CSequenceIDGenerator.nextSequenceID();
			mStatusListener = aListener;
			mSequenceId = sequenceID;
			mDestination = Build.MODEL;
		}

		// Called outside the lock; the callbacks that come back from the plugin take the same
		// lock.
		if(mPluginScanner.scan(sequenceID, parameters, this, aFileTransferTimeout) == false)
		{
			synchronized(this)
			{
				// With nothing in flight, close lets the converter drop its temporary directory; a
				// return of 0 signals failure, while success returns the sequence ID.
				mConverter.close();
				clearField();
			}

			return 0;
		}

		return sequenceID;
	}

	@Override
	public boolean cancel(int aSequenceId)
	{
		final boolean jobFinished;

		synchronized(this)
		{
			if(prepareCancel(aSequenceId) == false)
				return false;

			// Conversion is stopped here only when no failure has already stopped it.
			if(mFailureReason == null)
			{
				mConverter.cancelAll();
				mConverting = false;
			}

			jobFinished = mPluginJobFinished;
		}

		// Once the plugin job has ended, the plugin is not asked to cancel and the end is reported
		// here.
		if(jobFinished)
		{
			notifyListenerScanEnd();
			return true;
		}

		boolean cancelled = mPluginScanner.cancel(aSequenceId);

		if(!cancelled)
			CLog.e("Failed to cancel.");

		return cancelled;
	}

	// constructor
	CScanToOneselfScanner(IPluginScanner aPluginScanner, String aDestination)
	{
		super(aDestination, aPluginScanner);
	}

	@Override
	public synchronized void onFileStored(int aSequenceId, String aFilePath, String aFileFormat)
	{
		// After a failure, newly stored files are neither converted nor reported.
		if(mFailureReason != null)
			return;

		mConverter.convert(aFilePath, aFileFormat);
		mConverting = true;
	}

	@Override
	public void onAborted(int aSequenceId, String aReason)
	{
		onFinished(aReason);
	}

	@Override
	public void onCompleted(int aSequenceId)
	{
		boolean notify = false;

		synchronized(this)
		{
			mPluginJobFinished = true;

			// while a conversion is running, its completion notifies the listener
			if(mConverting == false)
			{
				notify = true;
				// A finished job that never started a conversion is reported as a failure with a
				// no-content reason.
				if(mFailureReason == null)
					mFailureReason = "There is no content on the device.";
			}

			// Closing lets the converter start a pending multi-page merge or report completion.
			mConverter.close();
		}

		if(notify)
			notifyListenerScanEnd();
	}

	@Override
	public void onFailed(int aSequenceId, String aReason)
	{
		onFinished(aReason);
	}

	// IScannedFilesConverterDelegete

	@Override
	public void onFileConverted(final List<String> aFilePathes)
	{
		CMainThreadExecutor.instance().execute(new Runnable()
		{
			@Override
			public void run()
			{
				IScanStatusListener listener;
				int sequenceId;

				// Failure state is checked again here because a failure can be recorded between
				// the converter's callback and this task running on the main thread.
				synchronized(CScanToOneselfScanner.this)
				{
					if(mFailureReason != null)
					{
						// Files produced after a failure are deleted instead of being reported.
						CStorageManager.removeFileAsync(aFilePathes);
						return;
					}
					else
					{
						listener = mStatusListener;
						sequenceId = mSequenceId;

						if(listener == null)
							return;
					}
				}

				for(String filePath : aFilePathes)
					listener.onFileStored(sequenceId, filePath);
			}
		});
	}

	@Override
	public void onFileConvertionCompleted()
	{
		synchronized(this)
		{
			mConverting = false;
		}

		notifyListenerScanEnd();
	}

	@Override
	public void onFileConvertionFailed(String aReason)
	{
		boolean jobFinished;
		boolean cancelReserved;
		int sequenceId;

		synchronized(this)
		{
			// Only the first failure reason is kept.
			if(mFailureReason == null)
				mFailureReason = aReason;

			mConverting = false;

			jobFinished = mPluginJobFinished;
			cancelReserved = mCancelReserved;
			sequenceId = mSequenceId;
		}

		// If the plugin job has finished, the end is reported now; otherwise the plugin is asked
		// to cancel its job, unless a cancel is already reserved.
		if(jobFinished)
		{
			notifyListenerScanEnd();
		}
		else if(cancelReserved == false)
		{
			if(mPluginScanner.cancel(sequenceId) == false)
				CLog.e("Failed to cancel.");
		}
	}
}
