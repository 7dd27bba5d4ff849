package moral;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class CScanFileManager {

	private CScanFileManager(){}

	/**
	 * Returns true when writing would not overwrite existing output; if any argument is null there
	 * is nothing to check, so it also returns true.
	 */
	static boolean validateFilePath(
			final String directory,
			final String prefix,
			final String fileFormat
			){

		if(directory == null || prefix == null || fileFormat == null){
			return true;
		}

		final String extension = CFileFormat.fileExtension(fileFormat);

		// Multi-page formats produce a single file named prefix.extension, so only that one name
		// is checked.
		if(CFileFormat.isMultiPageFileFormat(fileFormat)){
			return !new File(directory, prefix + "." + extension).exists();
		}
		File[] listFiles = new File(directory).listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name){
				//the spec of file name is "[prefix]-[pageNo].xxx".
				return name.matches("(?i)" + Pattern.quote(prefix) + "-[0-9]+\\." + Pattern.quote(extension));
			}

		});

		// listFiles returns null when the directory does not exist or cannot be read, and then
		// there is nothing to overwrite.
		return (listFiles == null || listFiles.length == 0);

	}

}
