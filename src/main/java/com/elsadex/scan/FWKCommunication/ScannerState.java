/*
 * Holds one scanner's settings and identity as plain mutable fields, next to enums that pair each
 * protocol constant with its numeric code. Each enum keeps its code in a public field set by a
 * private constructor, so callers read code (or getCode() on ScanLibError) when packing or
 * matching values. No setter validates or converts: the matching getter returns exactly what was
 * last set. Calls need no order; fields never set keep Java defaults, which are zero for numbers
 * and null for scanSource and reserveType.
 */
package com.elsadex.scan.FWKCommunication;

public class ScannerState {
    /**
     * Match a received byte against code, not ordinal(). The two agree here, but they do not in
     * ReserveType or DeviceStatus, so one habit works for all of these enums.
     */
    public enum ScanSource { //byte
        SCAN_PLATEN((byte)0),
        SCAN_ADF((byte)1)
        ;
        public byte code;
        private ScanSource( byte code ) {
            this.code = code;
        }
    }

    /**
     * The deviceType field below is a raw byte, not this enum. Converting means comparing that
     * byte with these int codes, 0 or 1; the byte is widened before the comparison.
     */
    public enum DeviceType { //int
        FSDeviceType_Network(0),
        FSDeviceType_USB(1),
        ;
        public int code;
        private DeviceType( int code ) {
            this.code = code;
        }
    }

    /**
     * SCAN_LENGTH_INVALID carries -1, so it cannot collide with the real unit codes 0 and 1. A
     * caller mapping an incoming int must still check for it, because nothing in this class
     * rejects it.
     */
    public enum ScanLengthUnit { //int
        SCAN_LENGTH_INVALID(-1),
        SCAN_LENGTH_INCH(0),
        SCAN_LENGTH_CM(1),
        ;
        public int code;
        private ScanLengthUnit( int code ) {
            this.code = code;
        }
    }

    /**
     * These codes are not contiguous. The preview constant has code 9 but ordinal 2, so values()
     * indexed by the received byte would not find it.
     */
    public enum ReserveType { //byte
        RESERVE_USB_PULL_SCAN((byte)0),
        RESERVE_USB_PUSH_SCAN((byte)1),
        RESERVE_USB_PULL_SCAN_PREVIEW((byte)9)
        ;
        public byte code;
        private ReserveType( byte code ) {
            this.code = code;
        }
    }

    /**
     * Codes from 0x81 up do not fit a signed byte, so the cast stores them as negatives. For
     * example, (byte)0x81 is -127. Comparing code with an int read from a stream works only if
     * that int is narrowed to byte first, or if code is masked with 0xFF.
     */
    public enum DeviceStatus { //byte
        STATUS_GOOD((byte)0x00),
        STATUS_CHECK_CONDITION((byte)0x02),
        STATUS_BUSY((byte)0x08),
        STATUS_SCANNING((byte)0x09),
        STATUS_RESERVATION_CONFLICT((byte)0x18),
        STATUS_SCAN_AUTH_ERROR((byte)0x21),
        STATUS_SCAN_FUNCTION_DISABLED((byte)0x22),
        STATUS_SCAN_PROHIBITED_TIME((byte)0x23),
        STATUS_SCAN_IMAGING_ERROR((byte)0x24),
        STATUS_PAB_AUTH_ERROR((byte)0x81),
        STATUS_PAB_FATAL_ERROR((byte)0x82),
        STATUS_PAB_BUSY((byte)0x83),
        STATUS_PAB_ILLEGAL_REQUEST((byte)0x84),
        STATUS_PAB_DATA_CONSISTENCY_ERROR((byte)0x85),
        STATUS_PAB_DATA_CHECKSUM_ERROR((byte)0x86),
        STATUS_PAB_DATA_IN_USE((byte)0x87)
        ;
        public byte code;
        private DeviceStatus( byte code ) {
            this.code = code;
        }
    }

    /**
     * The codes run without gaps from 0 to 0x2A, 43 constants in all, so each code equals its
     * ordinal(). An added constant that breaks this sequence would make ordinal-based lookups
     * wrong.
     */
    public enum ScanLibError { //int
        kFSFLSCAN_LIB_NO_ERROR( 0 ),
        kFSFLSCAN_LIB_INTERNAL_ERROR( 0x01 ),
        kFSFLSCAN_LIB_COMMAND_BUSY( 0x02 ),
        kFSFLSCAN_LIB_COMMAND_ABORTED( 0x03 ),
        kFSFLSCAN_LIB_DEVICE_OFFLINE( 0x04 ),
        kFSFLSCAN_LIB_DEVICE_NOT_CONFIGURED( 0x05 ),
        kFSFLSCAN_LIB_DEVICE_BUSY( 0x06 ),
        kFSFLSCAN_LIB_DEVICE_CHECK_CONDITION( 0x07 ),
        kFSFLSCAN_LIB_DEVICE_SCANNING( 0x08 ),
        kFSFLSCAN_LIB_DEVICE_RESERVATION_CONFLICT( 0x09 ),
        kFSFLSCAN_LIB_SCAN_AUTH_ERROR( 0x0A ),
        kFSFLSCAN_LIB_SCAN_SCAN_FUNCTION_DISABLED( 0x0B ),
        kFSFLSCAN_LIB_SCAN_SCAN_PROHIBITED_TIME( 0x0C ),
        kFSFLSCAN_LIB_SCAN_SCAN_IMAGING_ERROR( 0x0D ),
        kFSFLSCAN_LIB_NOT_READY( 0x0E ),
        kFSFLSCAN_LIB_SCANNER_NOT_READY( 0x0F ),
        kFSFLSCAN_LIB_ADF_COVER_OPEN_ERROR( 0x10 ),
        kFSFLSCAN_LIB_ADF_COVER_OPEN_ERROR_JAM( 0x11 ),
        kFSFLSCAN_LIB_ADF_COVER_OPEN_ERROR_CLOSED( 0x12 ),
        kFSFLSCAN_LIB_PLATEN_COVER_OPEN_ERROR( 0x13 ),
        kFSFLSCAN_LIB_MEDIUM_ERROR( 0x14 ),
        kFSFLSCAN_LIB_MEDIA_NOT_PRESENT( 0x15 ),
        kFSFLSCAN_LIB_MEDIA_LOAD_OR_EJECT_FAILED( 0x16 ),
        kFSFLSCAN_LIB_HARDWARE_ERROR( 0x17 ),
        kFSFLSCAN_LIB_LAMP_FAILURE( 0x18 ),
        kFSFLSCAN_LIB_SCAN_HEAD_POSITIONING_ERROR( 0x19 ),
        kFSFLSCAN_LIB_ILLEGAL_REQUEST( 0x1A ),
        kFSFLSCAN_LIB_PARAMETER_LIST_LENGTH_ERROR( 0x1B ),
        kFSFLSCAN_LIB_INVALID_COMMAND_OPERATION_CODE( 0x1C ),
        kFSFLSCAN_LIB_INVALID_FIELD_IN_PARAMETER( 0x1D ),
        kFSFLSCAN_LIB_INVALID_FILED_IN_PARAMETER_LIST( 0x1E ),
        kFSFLSCAN_LIB_DATA_REMAIN( 0x1F ),
        kFSFLSCAN_LIB_IMAGE_DATA_REMAINS( 0x20 ),
        kFSFLSCAN_LIB_CANCELLED( 0x21 ),
        kFSFLSCAN_LIB_SCANNER_JOB_CANCELLED( 0x22 ),
        kFSFLSCAN_LIB_ABORTED_COMMAND( 0x23 ),
        kFSFLSCAN_LIB_RESOURCE_NOT_FOUND( 0x24 ),
        kFSFLSCAN_LIB_OUTPUT_FOLDER_NOTFOUND( 0x25 ),
        kFSFLSCAN_LIB_EXPORT_FILE_ERROR( 0x26 ),
        kFSFLSCAN_LIB_INVALID_FIELD_NO_ADF( 0x27 ),
        kFSFLSCAN_LIB_INVALID_FIELD_NO_DUPLEX( 0x28 ),
        kFSFLSCAN_LIB_DEVICE_NOT_SUPPORTED( 0x29 ),
        kFSFLSCAN_LIB_MEMORY_ERROR( 0x2A ),
        ;
        public int code;
        private ScanLibError( int code ) {
            this.code = code;
        }

        /**
         * Returns the same value as the public code field.
         */
        public int getCode() {
            return code;
        }
    }

    //Mode Sense Page Code
    public enum ModeSensePage { //byte
        /**
         * Page codes are single bytes and are not contiguous (0x03, then 0x20 to 0x22), so lookups
         * must go through code.
         */
        MODE_SENSE_MEASUREMENT_UNIT_PAGE_CODE( (byte)0x03 ),
        MODE_SENSE_SUB_DEVICES_PAGE_CODE( (byte)0x20 ),
        MODE_SENSE_EVENT_SCAN_SETTING_PAGE( (byte)0x21 ),
        MODE_SENSE_EVENT_SCAN_SETTING_EXTENDED_PAGE( (byte)0x22 )
        ;
        public byte code;
        private ModeSensePage( byte code ) {
            this.code = code;
        }
    }

    /**
     * The codes fall into groups. The color JPEG levels are 0x10 to 0x14, and each gray JPEG level
     * is the matching color code plus 0x10. Each Mash value is its uncompressed counterpart plus
     * 0x40: Gray 0x02 becomes 0x42, and RGB 0x05 becomes 0x45.
     */
    public enum ImageCompositionType { // : byte

        // Uncompressed
        FSESImageCompositionType_Gray ((byte)0x02),
        FSESImageCompositionType_HWGray ((byte)0x03),
        FSESImageCompositionType_RGB ((byte)0x05),
        FSESImageCompositionType_HIGH2 ((byte)0x06),

        // JPEG
        FSESImageCompositionType_JpegColorCompDefault ((byte)0x10),
        FSESImageCompositionType_JpegColorCompHigh ((byte)0x11),
        FSESImageCompositionType_JpegColorCompMid ((byte)0x12),
        FSESImageCompositionType_JpegColorCompLow ((byte)0x13),
        FSESImageCompositionType_JpegColorCompLossless ((byte)0x14),

        FSESImageCompositionType_JpegGrayCompDefault ((byte)0x20),
        FSESImageCompositionType_JpegGrayCompHigh ((byte)0x21),
        FSESImageCompositionType_JpegGrayCompMid ((byte)0x22),
        FSESImageCompositionType_JpegGrayCompLow ((byte)0x23),
        FSESImageCompositionType_JpegGrayCompLossless ((byte)0x24),

        // MashIncluded
        FSESImageCompositionType_MashGray ((byte)0x42),
        FSESImageCompositionType_MashHWGray ((byte)0x43),
        FSESImageCompositionType_MashRGB ((byte)0x45),
        FSESImageCompositionType_MashHIGH2 ((byte)0x46)
        ;
        public byte code;
        private ImageCompositionType( byte code ) {
            this.code = code;
        }
    }

    private ReserveType reserveType;
    private ScanSource scanSource;
    /**
     * deviceType and mediaType are kept as raw bytes, not enums. Any translation to DeviceType or
     * to a media meaning happens outside this class.
     */
    private byte deviceType, mediaType;
    /**
     * These buffers start at fixed lengths: 33 chars for the identity strings and 128 for the
     * status message. The setters replace the reference with whatever array is passed, so after a
     * set neither the length nor non-null holds.
     */
    private char[] modelName = new char[33];
    private char[] serialNumber = new char[33];
    private char[] firmwareVersion = new char[33];
    private char[] productName = new char[33];
    private char[] statusMessage = new char[128];

    /**
     * The geometry and tone values have no range checks. Negative or oversized numbers are stored
     * and returned as given.
     */
    private int scanX, scanY;
    private int scanWidth, scanHeight, brightness, contrast, gamma, threshold;
    /**
     * Resolutions and paper size are shorts, so a caller holding an int must cast. Any value above
     * 32767 wraps to a negative number.
     */
    private short xResolution, yResolution, paperSize;
    private byte duplexMode;
    /**
     * colorMode is a plain short rather than an ImageCompositionType, so it accepts any number,
     * including codes that match no constant.
     */
    private short colorMode;

    public void setScanWidth( int scanWidth ) {
        this.scanWidth = scanWidth;
    }

    public void setScanHeight( int scanHeight ) {
        this.scanHeight = scanHeight;
    }

    public void setDuplexMode( byte duplexMode ) {
        this.duplexMode = duplexMode;
    }

    public void setPaperSize( short paperSize ) {
        this.paperSize = paperSize;
    }

    public void setXResolution( short xResolution ) {
        this.xResolution = xResolution;
    }

    public void setYResolution( short yResolution ) {
        this.yResolution = yResolution;
    }

    public void setScanSource( ScanSource scanSource ) {
        this.scanSource = scanSource;
    }

    public void setReserveType( ReserveType reserveType ) {
        this.reserveType = reserveType;
    }

    public void setBrightness( int brightness ) {
        this.brightness = brightness;
    }

    public void setContrast( int contrast ) {
        this.contrast = contrast;
    }

    public void setGamma( int gamma ) {
        this.gamma = gamma;
    }

    public void setThreshold( int threshold ) {
        this.threshold = threshold;
    }

    public void setColorMode(short colorMode) {
        this.colorMode = colorMode;
    }

    /**
     * Stores the caller's array itself, including null. Later edits to that array by the caller
     * show through getModelName.
     */
    public void setModelName( char[] modelName ) {
        this.modelName = modelName;
    }

    public void setProductName( char[] productName ) {
        this.productName = productName;
    }

    public void setSerialNumber( char[] serialNumber ) {
        this.serialNumber = serialNumber;
    }

    public void setStatusMessage( char[] statusMessage ) {
        this.statusMessage = statusMessage;
    }

    public void setFirmwareVersion( char[] firmwareVersion ) {
        this.firmwareVersion = firmwareVersion;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public byte getMediaType() {
        return mediaType;
    }

    public int getScanX() {
        return scanX;
    }

    public int getScanY() {
        return scanY;
    }

    public int getScanWidth() {
        return scanWidth;
    }

    public int getScanHeight() {
        return scanHeight;
    }

    public byte getDuplexMode() {
        return duplexMode;
    }

    public short getPaperSize() {
        return paperSize;
    }

    public short getXResolution() {
        return xResolution;
    }

    public short getYResolution() {
        return yResolution;
    }

    public ScannerState.ScanSource getScanSource() {
        return scanSource;
    }

    public ScannerState.ReserveType getReserveType() {
        return reserveType;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public int getGamma() {
        return gamma;
    }

    public int getThreshold() {
        return threshold;
    }

    public short getColorMode() {
        return colorMode;
    }

    /**
     * Returns the internal array, not a copy, so writing into it changes this object's state. The
     * other char[] getters below behave the same way.
     */
    public char[] getModelName() {
        return modelName;
    }

    public char[] getProductName() {
        return productName;
    }

    public char[] getSerialNumber() {
        return serialNumber;
    }

    /**
     * May hold any length after setStatusMessage, not only the 128 allocated at construction.
     */
    public char[] getStatusMessage() {
        return statusMessage;
    }

    public char[] getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Accepts any byte. The class does not check it against DeviceType codes.
     */
    public void setDeviceType( byte deviceType ) {
        this.deviceType = deviceType;
    }

    public void setMediaType( byte mediaType ) {
        this.mediaType = mediaType;
    }

    public void setScanX( int scanX ) {
        this.scanX = scanX;
    }

    public void setScanY( int scanY ) {
        this.scanY = scanY;
    }
}
