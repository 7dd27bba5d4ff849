package moral;

import java.util.List;

/**
 * Static helper class that delegates to `CImageProcessing` when it is
 * available, and otherwise acts as a no-op.
 */
class CScannedImageProcessing {

    // True when `CImageProcessing` could be loaded.
    private static boolean sConvertable;

    static {
        // The `if (false)` throw makes the catch of ClassNotFoundException legal; the real failure
        // is NoClassDefFoundError when `CImageProcessing` cannot be resolved, which this catch
        // also handles.
        try {
            // Lets the checked exception be caught below.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Reference `CImageProcessing` so that it is loaded now.
            int result = CImageProcessing.NONE;
            // Reached only when reading `CImageProcessing.NONE` succeeded, so every later branch
            // on this flag may touch `CImageProcessing` directly.
            sConvertable = true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            sConvertable = false;
        }
    }

    /**
     * Returns true when image processing is available, otherwise returns false.
     */
    static boolean isAvailable() {
        return sConvertable;
    }

    /**
     * Reports a file as passing when image processing is unavailable, so callers never block on
     * the missing checker.
     */
    static boolean check(String filePath, String fileFormat) {
        if (!sConvertable) {
            return true;
        }
        return CFileFormatChecker.check(filePath, fileFormat);
    }

    /**
     * Receives conversion results.
     */
    static interface IScannedFileFormatConversionListener {
        /**
         * Called when a conversion has finished.
         */
        void onFileFormatConverted(
                int result,
                String outputDirectoryPath,
                java.util.List<String> outputPaths);

        /**
         * Called when a conversion has failed.
         */
        void onFileFormatConvertionFailed(
                int errorCode,
                String message);
    }

    /**
     * Start file format conversion process.
     *
     * @param parameters the parameters for the file conversion.
     * @param listener receiver of conversion result.
     * @return the converter's result, or zero when image processing is not available.
     */
    static int convert(
            CScannedFileFormatConversionParameters parameters,
            final IScannedFileFormatConversionListener listener) {
        // Zero is returned without calling the listener, so a caller waiting for a callback gets
        // none in this case.
        if (!sConvertable) {
            return 0;
        }
        // The parameters must come from `createParameters()` while image processing was available;
        // a wrapper built without it holds null and is passed on unchecked.
        return CImageProcessing.fileFormatConverter().convert(
                (IFileFormatConversionParameters) CScannedFileFormatConversionParameters.unwrap(parameters),
                new IFileFormatConversionListener() {

                    // Forwards the converter's callbacks unchanged, so the listener is called on
                    // whatever thread the converter uses.
                    @Override
                    public void onFailed(int errorCode, String message) {
                        listener.onFileFormatConvertionFailed(errorCode, message);
                    }

                    @Override
                    public void onFileConverted(
                            int result,
                            String outputDirectoryPath,
                            java.util.List<String> outputPaths) {
                        listener.onFileFormatConverted(result, outputDirectoryPath, outputPaths);
                    }
                });
    }

    /**
     * Parameters for conversion.
     */
    static class CScannedFileFormatConversionParameters {
        /**
         * Null when image processing was unavailable at creation; every setter then returns OK and
         * changes nothing.
         */
        private final Object mParameters;

        private CScannedFileFormatConversionParameters() {
            mParameters = null;
        }

        private CScannedFileFormatConversionParameters(Object parameters) {
            mParameters = parameters;
        }

        // Returns the wrapped converter parameters for passing them to `CImageProcessing`.
        static Object unwrap(CScannedFileFormatConversionParameters param) {
            return param.parameters();
        }

        private Object parameters() {
            return mParameters;
        }

        /**
         * Sets input and output file formats.
         *
         * @param inputFormat input file format.
         * @param outputFormat output file format.
         */
        IParameters.ESettingResult setFileFormats(
                String inputFormat,
                String outputFormat) {
            // Both checks are needed: availability guards the cast to a type that may not load,
            // and the null check covers wrappers made without parameters.
            if (!isAvailable() || mParameters == null) {
                return IParameters.ESettingResult.OK;
            }
            return ((IFileFormatConversionParameters) mParameters)
                    .setFileFormats(inputFormat, outputFormat);
        }

        /**
         * Sets the path of directory for file storage.
         *
         * @param fileStoragePath the path of directory for file storage.
         */
        IParameters.ESettingResult setFileStoragePath(String fileStoragePath) {
            if (!isAvailable() || mParameters == null) {
                return IParameters.ESettingResult.OK;
            }
            return ((IFileFormatConversionParameters) mParameters)
                    .setFileStoragePath(fileStoragePath);
        }

        /**
         * Sets path of an input file for conversion.
         *
         * @param originFilePath the path of an input file.
         */
        IParameters.ESettingResult setOriginalFilePath(String originFilePath) {
            if (!isAvailable() || mParameters == null) {
                return IParameters.ESettingResult.OK;
            }
            return ((IFileFormatConversionParameters) mParameters)
                    .setOriginalFilePath(originFilePath);
        }

        /**
         * Sets path of the directory which have input files for conversion.
         *
         * @param originPath path of the directory which have input files.
         * @param originFileNames list of file names which located in the path.
         */
        IParameters.ESettingResult setOriginalFilePaths(
                String originPath,
                java.util.List<String> originFileNames) {
            if (!isAvailable() || mParameters == null) {
                return IParameters.ESettingResult.OK;
            }
            return ((IFileFormatConversionParameters) mParameters)
                    .setOriginalFilePaths(originPath, originFileNames);
        }
    }

    /**
     * Generates parameters of file format conversion.
     *
     * @return parameters instance.
     */
    static CScannedFileFormatConversionParameters createParameters() {
        // Returns an empty wrapper rather than null so callers can call the setters
        // unconditionally.
        if (!sConvertable) {
            return new CScannedFileFormatConversionParameters();
        }
        return new CScannedFileFormatConversionParameters(CImageProcessing.fileFormatConverter().createParameters());
    }

    /**
     * Same value as `isAvailable()`.
     */
    static boolean isConvertable() {
        return sConvertable;
    }
}
