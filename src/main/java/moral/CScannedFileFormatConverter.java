/*
 * Moves files stored by a scan out of a temporary directory and into the storage path under names
 * built from the document name, converting their format when the scan format differs from the
 * target. Files are processed one at a time on a single-thread executor. mConvertingCount counts
 * accepted work that has not finished, and together with mConvertionClosed, which close() sets, it
 * decides when completion is reported and when the temporary directory is removed. Single-page
 * files bound for a multi-page target are collected and merged in one conversion once the
 * converter is closed and idle. A failure or cancelAll sets mConvertionNeedCancel, which makes
 * pending steps drop their work. The expected order of calls is initialize, convert once per file,
 * then close.
 */
package moral;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class CScannedFileFormatConverter implements CScannedImageProcessing.IScannedFileFormatConversionListener
{
	/**
	 * onFileConverted may be called several times. onFileConvertionCompleted follows once
	 * everything is done after close. onFileConvertionFailed is called only for a failure that
	 * occurs while no cancel is in effect.
	 */
	interface IScannedFilesConverterDelegete
	{
		public void onFileConverted(List<String> aFilePathes);
		public void onFileConvertionCompleted();
		public void onFileConvertionFailed(String aReason);
	}

	private final String								mTargetFileFormat;
	private final String								mFileStoragePath;
	private final ExecutorService						mExecutor;
	private final IScannedFilesConverterDelegete		mDelegate;
	private final String								mDocumentName;
	private String										mTemporaryDirectory;
	/**
	 * Taken from the first convert call; formats passed with later files are ignored.
	 */
	private String										mOriginalFileFormat;

	/**
	 * Single-page files waiting to be merged into one multi-page file.
	 */
	private final List<String>	mSingleToMultiFileList;
	/**
	 * Incremented for each accepted file and for a pending merge, and decremented by whichever
	 * path finishes that work, including early returns after a cancel.
	 */
	private int					mConvertingCount;
	private boolean				mConvertionClosed;
	private boolean				mConvertionNeedCancel;
	/**
	 * Running count of files renamed so far; it numbers the new names.
	 */
	private int					mOriginalFileCount;

	CScannedFileFormatConverter(
		String aTargetFileFormat, String aFileStoragePath, String aDocumentName, IScannedFilesConverterDelegete aDelegate)
	{
		mExecutor = Executors.newSingleThreadExecutor();

		mSingleToMultiFileList = new ArrayList<String>();

		mTemporaryDirectory = null;
		mOriginalFileFormat = null;
		mConvertingCount = 0;
		mConvertionClosed = false;
		mConvertionNeedCancel = false;
		mOriginalFileCount = 0;

		mTargetFileFormat = aTargetFileFormat;
		mFileStoragePath = aFileStoragePath;
		mDocumentName = aDocumentName;
		mDelegate = aDelegate;
	}

	// original name

	private String renameFile(String aOriginalFilePath)
	{
		final File originalFile = new File(aOriginalFilePath);
		final File renamedFile;

		synchronized(this)
		{
			mOriginalFileCount++;
			StringBuilder builder = new StringBuilder(mDocumentName);
			String path;

			if(
				CFileFormat.isMultiPageFileFormat(mOriginalFileFormat) == false &&
				(CFileFormat.isMultiPageFileFormat(mTargetFileFormat) == false || mOriginalFileCount != 1)
				)
			{
				if(
					CFileFormat.isMultiPageFileFormat(mOriginalFileFormat) == false &&
					CFileFormat.isMultiPageFileFormat(mTargetFileFormat) && mOriginalFileCount > 1)
				{
					return aOriginalFilePath;
				}

				builder.append("-").append(mOriginalFileCount).append(".").append(CFileFormat.fileExtension(mOriginalFileFormat));
			}
			else
				builder.append(".").append(CFileFormat.fileExtension(mOriginalFileFormat));

			if(mOriginalFileFormat.equals(mTargetFileFormat) == false)
				path = originalFile.getParent();
			else
				path = mFileStoragePath;

			renamedFile = new File(path, builder.toString());
		}

		CLog.v("Renaming file: " + originalFile.getPath() + " -> " + renamedFile.getPath());

		if(moveFile(originalFile, renamedFile) == false)
		{
			CLog.e("Failed to rename file.");
			return null;
		}

		return renamedFile.getPath();
	}

	/**
	 * Tries a plain rename first, and falls back to copying through file channels and then
	 * deleting the source. After a failed copy the partial destination is deleted. A failed source
	 * delete also returns false.
	 */
	private static boolean moveFile(File aFrom, File aTo)
	{
		if(aFrom.renameTo(aTo))
			return true;

		boolean success = false;
		FileInputStream sfS = null;
		FileOutputStream dfS = null;
		FileChannel sfC = null;
		FileChannel dfC = null;

		try
		{
			sfS = new FileInputStream(aFrom);
			sfC = sfS.getChannel();

			dfS = new FileOutputStream(aTo);
			dfC = dfS.getChannel();

			long size = sfC.size();
			dfC.transferFrom(sfC, 0, size);

			success = true;
		}
		catch(IOException e)
		{
			CLog.e("Failed to move file.", e);
		}
		finally
		{
			if(dfC != null)
			{
				try
				{
					dfC.close();
				}
				catch(IOException ioe)
				{
				}
			}

			if(sfC != null)
			{
				try
				{
					sfC.close();
				}
				catch(IOException ioe)
				{
				}
			}
		}

		if(success)
			return aFrom.delete();
		else
			aTo.delete();

		return false;
	}

	// convert

	private void executeConvert(String aOriginalFilePath)
	{
		// Cancellation is checked before each stage, and each early return gives back this file's
		// count.
		if(countDownConvertingCountIfNeedCancel())
			return;

		final String originalFileFormat;

		synchronized(this)
		{
			originalFileFormat = mOriginalFileFormat;
		}

		if(CScannedImageProcessing.check(aOriginalFilePath, originalFileFormat) == false)
		{
			onFileConvertionFailed("The operation failed by an unexpected reason.");
			return;
		}

		if(countDownConvertingCountIfNeedCancel())
			return;

		final String fileName = renameFile(aOriginalFilePath);

		if(fileName == null)
		{
			onFileConvertionFailed("The operation failed by an unexpected reason.");
			return;
		}

		// When the scan format is already the target, the rename itself is the whole result.
		if(originalFileFormat.equals(mTargetFileFormat))
		{
			onFileConverted(Collections.singletonList(fileName));
			return;
		}

		if(countDownConvertingCountIfNeedCancel())
			return;

		if(
			CFileFormat.isMultiPageFileFormat(originalFileFormat) == false &&
			CFileFormat.isMultiPageFileFormat(mTargetFileFormat))
		{
			boolean convertToMulti;

			synchronized(this)
			{
				// This file is done. If close() has already run and nothing else is in flight, the
				// merge starts and its count is taken again. For example, with three files and
				// close arriving while the third is running, the count goes from 1 to 0, the merge
				// starts, and the count returns to 1.
				mConvertingCount--;
				mSingleToMultiFileList.add(fileName);

				if(mConvertionClosed && mConvertingCount < 1)
				{
					convertToMulti = true;
					mConvertingCount++;
				}
				else
					convertToMulti = false;
			}

			if(convertToMulti)
				convertToMultiPageFormat();
		}
		else
		{
			final CScannedImageProcessing.CScannedFileFormatConversionParameters parameters;

			parameters = CScannedImageProcessing.createParameters();

			synchronized(this)
			{
				parameters.setFileFormats(originalFileFormat, mTargetFileFormat);
				parameters.setOriginalFilePath(fileName);
				parameters.setFileStoragePath(mFileStoragePath);
			}

			// A result of 0 or less means the conversion did not start; a started one reports back
			// through onFileFormatConverted or onFileFormatConvertionFailed.
			if(CScannedImageProcessing.convert(parameters, this) <= 0)
				onFileConvertionFailed("Could not convert file format.");
		}
	}

	private void convertToMultiPageFormat()
	{
		final CScannedImageProcessing.CScannedFileFormatConversionParameters parameters;

		parameters = CScannedImageProcessing.createParameters();

		synchronized(this)
		{
			parameters.setFileFormats(mOriginalFileFormat, mTargetFileFormat);
			// The directory is taken from the first entry, and only the file names are passed, so
			// all entries are assumed to share that directory.
			String directory = new File(mSingleToMultiFileList.get(0)).getParent();
			List<String> fileNames = new ArrayList<String>(mSingleToMultiFileList.size());

			for(String filePath : mSingleToMultiFileList)
				fileNames.add(new File(filePath).getName());

			parameters.setOriginalFilePaths(directory, fileNames);
			parameters.setFileStoragePath(mFileStoragePath);
		}

		if(CScannedImageProcessing.convert(parameters, this) <= 0)
			onFileConvertionFailed("Could not convert file format.");
	}

	private void onFileConverted(List<String> aFilePathes)
	{
		boolean needCompleted;

		synchronized(this)
		{
			// Completion is due when this was the last outstanding work and close() has already
			// run; for example, a count of 1 drops to 0.
			needCompleted = ((--mConvertingCount) < 1 && mConvertionClosed);

			removeTemporaryDirectoryIfNoAccess();

			// Once cancelled, the results are deleted and the delegate hears nothing, not even
			// completion.
			if(mConvertionNeedCancel)
			{
				CStorageManager.removeFileAsync(aFilePathes);
				return;
			}
		}

		mDelegate.onFileConverted(aFilePathes);

		if(needCompleted)
			mDelegate.onFileConvertionCompleted();
	}

	private void onFileConvertionFailed(String aReason)
	{
		synchronized(this)
		{
			// The first failure sets the cancel flag and notifies the delegate; later failures
			// only count down.
			mConvertingCount--;

			if(mConvertionNeedCancel)
			{
				removeTemporaryDirectoryIfNoAccess();
				return;
			}

			mConvertionNeedCancel = true;
			removeTemporaryDirectoryIfNoAccess();
		}

		mDelegate.onFileConvertionFailed(aReason);
	}

	synchronized String temporaryDirectory()
	{
		return mTemporaryDirectory;
	}

	private synchronized boolean countDownConvertingCountIfNeedCancel()
	{
		if(mConvertionNeedCancel)
		{
			mConvertingCount--;
			removeTemporaryDirectoryIfNoAccess();
			return true;
		}

		return false;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// convertion API
	//
	///////////////////////////////////////////////////////////////////////////////////////////////

	void convert(final String aOriginalFilePath, String aOriginalFileForamt)
	{
		synchronized(this)
		{
			// Files that arrive after close are refused and only logged.
			if(mConvertionClosed)
			{
				CLog.e("Scanned file was stored after closed.");
				return;
			}

			if(mOriginalFileFormat == null)
				mOriginalFileFormat = aOriginalFileForamt;

			// After a cancel, new files are neither counted nor queued.
			if(mConvertionNeedCancel)
				return;

			mConvertingCount++;
		}

		mExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				executeConvert(aOriginalFilePath);
			}
		});
	}

	/**
	 * Only sets the flag; queued tasks see it at their next check, and the delegate is not told.
	 */
	synchronized void cancelAll()
	{
		mConvertionNeedCancel = true;
	}

	void close()
	{
		final boolean convertToMultiPage;
		final boolean needCompleted;

		synchronized(this)
		{
			mConvertionClosed = true;

			// When idle, not cancelled and at least one file has been accepted, close either
			// starts the pending merge or reports completion at once. If no file ever arrived,
			// nothing is reported from here.
			if(mConvertingCount < 1 && mConvertionNeedCancel == false && mOriginalFileFormat != null)
			{
				if(mSingleToMultiFileList.size() > 0)
				{
					mConvertingCount++;
					convertToMultiPage = true;
					needCompleted = false;
				}
				else
				{
					convertToMultiPage = false;
					needCompleted = true;
				}
			}
			else
			{
				convertToMultiPage = false;
				needCompleted = false;
			}

			removeTemporaryDirectoryIfNoAccess();
		}

		if(convertToMultiPage)
			convertToMultiPageFormat();
		else if(needCompleted)
			mDelegate.onFileConvertionCompleted();
	}

	synchronized void initialize()
	{
		if(mTemporaryDirectory == null)
			mTemporaryDirectory = CStorageManager.createTemporaryDirectory();
	}

	/**
	 * The directory is removed only once the converter is closed and idle, and the field is
	 * cleared so the removal happens once.
	 */
	private synchronized void removeTemporaryDirectoryIfNoAccess()
	{
		if(mConvertionClosed && mConvertingCount < 1 && mTemporaryDirectory != null)
		{
			CStorageManager.removeFileAsync(mTemporaryDirectory);
			mTemporaryDirectory = null;
		}
	}

	// IScannedFileFormatConversionListener

	@Override
	public void onFileFormatConverted(int aSequenceId, String aDirectory, List<String> aFileNames)
	{
		// Turns the converted file names into full paths under the output directory.
		String path;
		List<String> pathes = new ArrayList<String>(aFileNames.size());

		for(String name : aFileNames)
		{
			path = (new File(aDirectory, name)).getPath();
			pathes.add(path);
		}

		onFileConverted(pathes);
	}

	@Override
	public void onFileFormatConvertionFailed(int aSequenceId, String aReason)
	{
		onFileConvertionFailed(aReason);
	}
}
