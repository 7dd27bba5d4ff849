/*
 * Lists the scanner error conditions. The number in each constant's comment equals its ordinal(),
 * so reordering or inserting constants changes what ordinal() returns and breaks any mapping built
 * on those numbers.
 */
package fwk.model;

/**
 * Several pairs are distinct constants despite similar names, such as CANCELLED and
 * SCANNER_JOB_CANCELLED, or COMMAND_ABORTED and ABORTED_COMMAND, so comparisons must name the
 * exact one.
 */
public enum ScannerError {
      /**
       * Converting a raw index with values()[i] works only for i from 0 to 48; e.g. values()[29]
       * is MEDIA_NOT_PRESENT, while values()[49] throws ArrayIndexOutOfBoundsException.
       */
      NO_ERROR /* 0 */
    , COMMAND_PENDING /* 1 */
    , SCANNER_INTERNAL_ERROR /* 2 */
    , COMMAND_BUSY /* 3 */
    , COMMAND_ABORTED /* 4 */
    , DEVICE_OFFLINE /* 5 */
    , DEVICE_NOT_CONFIGURED /* 6 */
    , DEVICE_BUSY /* 7 */
    , DEVICE_CHECK_CONDITION /* 8 */
    , DEVICE_SCANNING /* 9 */
    , DEVICE_RESERVATION_CONFLICT /* 10 */
    , SCAN_AUTH_ERROR /* 11 */
    , SCAN_SCAN_FUNCTION_DISABLED /* 12 */
    , SCAN_SCAN_PROHIBITED_TIME /* 13 */
    , SCAN_SCAN_IMAGING_ERROR /* 14 */
    , PAB_AUTH_ERROR /* 15 */
    , PAB_FATAL_ERROR /* 16 */
    , PAB_BUSY /* 17 */
    , PAB_ILLEGAL_REQUEST /* 18 */
    , PAB_DATA_CONSISTENCY_ERROR /* 19 */
    , PAB_DATA_CHECKSUM_ERROR /* 20 */
    , PAB_DATA_IN_USE /* 21 */
    , NOT_READY /* 22 */
    , SCANNER_NOT_READY /* 23 */
    , ADF_COVER_OPEN_ERROR /* 24 */
    , ADF_COVER_OPEN_ERROR_JAM /* 25 */
    , ADF_COVER_OPEN_ERROR_CLOSED /* 26 */
    , PLATEN_COVER_OPEN_ERROR /* 27 */
    , MEDIUM_ERROR /* 28 */
    , MEDIA_NOT_PRESENT /* 29 */
    , MEDIA_LOAD_OR_EJECT_FAILED /* 30 */
    , HARDWARE_ERROR /* 31 */
    , LAMP_FAILURE /* 32 */
    , SCAN_HEAD_POSITIONING_ERROR /* 33 */
    , ILLEGAL_REQUEST /* 34 */
    , PARAMETER_LIST_LENGTH_ERROR /* 35 */
    , INVALID_COMMAND_OPERATION_CODE /* 36 */
    , INVALID_FIELD_IN_PARAMETER /* 37 */
    , INVALID_FILED_IN_PARAMETER_LIST /* 38 */
    , DATA_REMAINS /* 39 */
    , IMAGE_DATA_REMAINS /* 40 */
    , CANCELLED /* 41 */
    , SCANNER_JOB_CANCELLED /* 42 */
    , ABORTED_COMMAND /* 43 */
    , RESOURCE_NOT_FOUND /* 44 */
    , OUTPUT_FOLDER_NOTFOUND /* 45 */
    , EXPORT_FILE_ERROR /* 46 */
    , DEVICE_NOT_SUPPORTED /* 47 */
    , USB_TIMEOUT_ERROR /* 48 */
} /* end enum */
