/*
 * Runs an FTP receiver for one scan sequence and reports its result to the scan status listener.
 * run blocks in the embedded daemon while it adds received file URIs to a copy-on-write list.
 * getAllFiles returns that same list, so it can be read while the transfer is still running. When
 * the daemon returns, its error code picks completion, abort or failure, and completion with no
 * files is reported as failure. stop ends the daemon from another thread.
 */
package moral;

import android.net.Uri;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class CSSMFtpServer implements Runnable, ISSMScanFiles
{
	private final List<Uri>		        mScannedFiles = new CopyOnWriteArrayList<>();
	private final CSSMFtpd              mFtpd;
	private final int			        mSequenceID;
	private final CScanParameters       mScanParameters;
	private final IPluginScanStatusListener  mStatusListener;

	public CSSMFtpServer(int sequenceID, CScanParameters p, IPluginScanStatusListener l)
	{
		mSequenceID   = sequenceID;
		mScanParameters = p;
		mStatusListener = l;
		mFtpd           = new CSSMFtpd(p.fileStoragePath(), () -> false);
	}

	private void onAborted()
	{
		CLog.d("FtpServer: onAborted()");

		mStatusListener.onAborted(mSequenceID, "The operation failed by an unexpected reason.");
	}

	private void onCompleted(List<Uri> scannedFiles)
	{
		CLog.d("FtpServer: onCompleted()");

		// An empty list is reported through onFailed, so the listener never gets a completion with
		// zero files.
		if (scannedFiles.isEmpty()) onFailed("There is no content on the device.");
		else
		{
			scannedFiles.sort(new ComparatorUri());
			for (Uri fileName : scannedFiles)
			{
				File file = new File(fileName.getPath());
				String fileNameString = file.getName();
				// The extension is the text after the last dot. With no dot, lastIndexOf gives -1
				// and the whole name is used.
				String extensionString = fileNameString.substring(fileNameString.lastIndexOf(".")+1);

				mStatusListener.onFileStored(mSequenceID, file.getAbsolutePath(), CFileFormat.fileExtension(extensionString));
			}
		}
	}

	private void onEnded(CSSMFtpdError error, List<Uri> scannedFiles)
	{
		// Only no_error and canceled are told apart; every other daemon error becomes the same
		// generic failure message.
		if      (error == CSSMFtpdError.no_error) onCompleted(scannedFiles);
		else if (error == CSSMFtpdError.canceled) onAborted();
		else                                      onFailed("The operation failed by an unexpected reason.");
	}

	private void onFailed(String message)
	{
		CLog.d("FtpServer: onFailed(" + message + ")");

		mStatusListener.onFailed(mSequenceID, message);
	}

	@Override
	public List<Uri> getAllFiles()
	{
		return mScannedFiles;
	}

	@Override
	public void run()
	{
		try
		{
			CLog.d("FtpServer: started");

			int timeout = kWhileFTPTimeoutMsec;
			CSSMFtpdError error = mFtpd.start(mScannedFiles, mScanParameters.fileServerUserID(), mScanParameters.fileServerPassword(), timeout, timeout, mScanParameters.fileServerPortNumber());
			onEnded(error, mScannedFiles);
		}
		catch (Throwable t)
		{
			// An exception is logged and reported to the listener as a failure.
			CLog.e("Exception caught when ftp.", t);
			onFailed("The operation failed by an unexpected reason.");
		}
	}

	public void stop()
	{
		mFtpd.stop();
	}

	/**
	 * Orders URIs by path length, then lexicographically by path. For example, /scan2.pdf (10
	 * characters) comes before /scan10.pdf (11 characters), which keeps numbered names in numeric
	 * order when they share a prefix.
	 */
	private static class ComparatorUri implements Comparator<Uri>
	{
		@Override
		public int compare(Uri file1, Uri file2)
		{
			int lengthCompare = file1.getPath().length() - file2.getPath().length();

			if (lengthCompare == 0) return file1.getPath().compareTo(file2.getPath());
			return lengthCompare;
		}
	}

	private static final int kWhileFTPTimeoutMsec = 0;
}
