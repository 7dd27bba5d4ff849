package pdfconvert;

/**
 * Error codes of {@link ImagePdfConverter}.
 */
public enum ConvertError {
    /**
     * A specified path does not exist.
     */
    ERROR_FILE_ACCESS_NOT_AVAILABLE,
    /**
     * There is not enough available storage.
     */
    ERROR_INTERNAL_STORAGE_INSUFFICIENT,
    /**
     * An error happened when converting to PDF.
     */
    ERROR_CONVERT_IMAGES_TO_PDF,
}
