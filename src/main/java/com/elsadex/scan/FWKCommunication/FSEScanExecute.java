package com.elsadex.scan.FWKCommunication;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import fwk.connection.DeviceConnection;
import fwk.device.ScanParameters;
import fwk.device.ScanSession;
import fwk.device.ScannerCapabilities;
import fwk.log.HexLogger;
import fwk.model.CharTables;
import fwk.model.ControlState;
import fwk.model.DeviceStatus;
import fwk.model.ScanSettings;
import fwk.model.ScannerError;
import fwk.model.SmallValues;
import fwk.model.ValueHolder;
import fwk.network.SoapCommandHandler;
import app.protocol.Cdb;
import app.protocol.ScannerCommands;
import app.protocol.StatusResponse;

/**
 * One instance serves the DeviceStatus given to its constructor. Its fields carry the reservation,
 * the current session and the last reply status from one call to the next, and no method guards
 * them with locking.
 */
public class FSEScanExecute
{
    /**
     * Created only by StartConnection, and only when the device is in network mode; in any other
     * mode it stays null and every ExecuteCommand call returns SCANNER_INTERNAL_ERROR.
     */
    private DeviceConnection m_connection = null;

    /**
     * The device description passed in at construction; it chooses the connection type, is handed
     * to every ScannerCommands builder, and its isLocked and isReady flags steer doScan and
     * getDeviceInformation.
     */
    private DeviceStatus fseDeviceInfor = null;
    /**
     * Client ID granted by the device, where zero means no reservation is held.
     * RunCommand_ReserveUnit sets it from the reply header, RunCommand_ReleaseUnit sets it back to
     * zero whatever the release returns, and checkToCancel tests it to decide whether a cancel
     * sequence is needed.
     */
    private byte m_clientID;

    /**
     * Last failure recorded by ReadOutData and by the exception path of doScan; doScan sets it to
     * NO_ERROR at the start of each job.
     */
    private ScannerError errorCode;
    /**
     * Session for the running doScan call; doScan sets it on entry and nulls it in its finally
     * block. ExecuteCommand hands it to the connection with every command, and the busy checks in
     * getDeviceInformation only see a session while a scan is in progress.
     */
    private ScanSession ui_delegate;
    /**
     * Opcode (status) byte and sub-mode byte of the most recent reply header, overwritten by each
     * GetResultFromData call whether or not the status is good.
     */
    private int m_OperationStatusCode;
    private int m_DeviceStatusCode;
    /**
     * Forwards the cancel flag to the connection. It needs m_connection to exist, which
     * StartConnection only creates in network mode; on a null connection the call throws
     * NullPointerException.
     */
    public void setRequestCancel(boolean cancel){
        m_connection.setCancelled(cancel);
    }

    // mash decode
    private ByteArrayOutputStream mMashOutDecodeData = null;

    static {
        // Loaded once when the class is initialised; the four native mash methods below resolve
        // against this library, and if it cannot be loaded, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Native decoder lifecycle as ReadOutData uses it: start once on entry, then for each chunk
     * append the raw encoded bytes and read out the decoded result, passing this object so the
     * output arrives through readOutDecodeDataMashAppendData, and release in the finally block
     * whatever the outcome.
     */
    public static native void mashWrapperStart();
    public static native boolean mashWrapperAppendRawEncodedData(byte[] array, long size);
    public static native boolean mashWrapperReadOutDecodeData(Object this_);
    public static native void mashWrapperRelease();

    // JNI callback
    public void readOutDecodeDataMashAppendData(byte[] dataPointer, int sizeDecoded)
    {
        // An empty array is ignored; otherwise the first sizeDecoded bytes are appended, so
        // sizeDecoded must lie between 0 and the array length or the stream throws
        // IndexOutOfBoundsException. It writes into whatever buffer ReadOutData created last, so
        // it only makes sense during a read-out call.
        if(dataPointer.length <1) return;
        mMashOutDecodeData.write(dataPointer,0,sizeDecoded);
    }

    /**
     * Records the device, creates the connection when the device is in network mode, and starts
     * with no client ID, no session and zeroed status codes.
     */
    public FSEScanExecute(DeviceStatus scanner)
    {
        super();
        fseDeviceInfor = scanner;
        // StartConnection reads fseDeviceInfor, so it must run after that field is assigned.
        StartConnection();

        m_clientID = 0;
        ui_delegate = null;
        m_OperationStatusCode = 0;
        m_DeviceStatusCode = 0;
    }

    /**
     * Returns the first 8 bytes of a reply wrapped as a Cdb, or null when fewer than 8 bytes
     * arrived. A 5-byte reply gives null; a 20-byte reply gives a header over bytes 0 to 7, with
     * the other 12 bytes ignored.
     */
    private Cdb GetHeaderInformationFromOutputData(byte[] receivedData)
    {
        if (receivedData.length < 8) {
            return null;
        }
        byte[] header = Arrays.copyOfRange(receivedData, 0, 8);
        return new Cdb(header);
    }
    /**
     * Reads the data of one block with repeated Read commands and passes each chunk to the
     * session. compressedImageSizeRemain is the block size from the block header; while it is
     * positive it caps each request and counts down, and the block ends when it reaches zero. In a
     * reply header, sub-mode 2 or 5 marks block data (5 also ends the block) and 3 marks the final
     * data of the image. Results go back through the holders: totalImageDataFromDevice accumulates
     * bytes, bBlockEnd and bDone report block and image end, and bCancel reports a cancel from the
     * session or a bad header.
     */
    private ScannerError ReadOutData(final ScannerState scanSetting, final ScannerState.ImageCompositionType compositionType, int compressedImageSizeRemain,
                              ScanSession ui_delegate, ValueHolder<Integer> totalImageDataFromDevice, boolean bGetFrontData,
                              ValueHolder<Boolean> bCancel,
                              ValueHolder<Boolean> bBlockEnd,
                              ValueHolder<Boolean> bDone) {

        // Started before the parameter check so that the release in the finally block is always
        // paired with a start, even on the early returns.
        mashWrapperStart();

        ScannerError result = ScannerError.NO_ERROR;

        try {
            // All holders and the session must be non-null because the loop writes through them;
            // on failure, checkToCancel ends the reservation if one is held.
            if (ui_delegate == null || bCancel == null || totalImageDataFromDevice == null || bBlockEnd == null || bDone == null) {
                HexLogger.logError("*** error in ReadOutData: param invalid");

                result = ScannerError.SCANNER_INTERNAL_ERROR;
                //set cancel
                checkToCancel(result);
                errorCode = result;
                return result;
            }

            // Cleared on entry so the caller only sees flags set by this call.
            bBlockEnd.setValue(false);
            bDone.setValue(false);

            ScanParameters scanParam = FseUtility.createImageInfo(scanSetting);
            // The expected image size is the product of the two area values from createImageInfo;
            // for example 200 and 300 give 60000 bytes. It is only enforced when the session
            // reports isAvailable() as false.
            int expectImageSize = scanParam.getAreaBottom() * scanParam.getAreaLeft();
            boolean bFinished = false;
            while (!bFinished) {
                // A fresh buffer for each chunk, because ExecuteCommand appends and the header
                // must be the first 8 bytes of this reply alone.
                ByteArrayOutputStream receivedData = new ByteArrayOutputStream();
                HexLogger.logShort(String.format(Locale.getDefault(), "+++ (0x%x) Read +++", m_clientID));
                // The session's getState() value gives the chunk size to ask for.
                int requestReadSize = ui_delegate.getState();

                // A known remaining size caps the request: with 3000 bytes left and a state value
                // of 8192, 3000 is asked for. A remaining size of zero or less leaves the request
                // unchanged.
                if (compressedImageSizeRemain > 0) {
                    if (requestReadSize > compressedImageSizeRemain)
                        requestReadSize = compressedImageSizeRemain;
                }
                HexLogger.logShort(String.format(Locale.getDefault(),"\"requestReadSize: %d", requestReadSize));
                // call read
                result = RunCommand_Read(requestReadSize, receivedData);

                // On success RunCommand_Read has already checked the framing and the status, so
                // this holds at least the 8-byte header.
                byte[] receivedDataBuff = receivedData.toByteArray();
                byte[] dataBody = null;
                int dataBodyLength = 0;
                // check error
                if (result != ScannerError.NO_ERROR) {
                    HexLogger.logError(String.format(Locale.getDefault(),"*** error in command: Read with result: %s", result));

                    checkToCancel(result);
                    errorCode = result;

                    return result;
                }
                // extract out header
                Cdb header = GetHeaderInformationFromOutputData(receivedDataBuff);
                // After a successful read this cannot be null, since ExecuteCommand rejects
                // replies shorter than 8 bytes, but the check still cancels the job if it happens.
                if (header == null) {
                    HexLogger.logError("*** error in RunCommand_Read: receivedData does not has valid HEADER");

                    result = ScannerError.SCANNER_INTERNAL_ERROR;
                    //set cancel
                    checkToCancel(result);
                    errorCode = result;

                    return result;
                }
                // device status 2 and 5 carry block data, 3 carries the final data of the image
                if ((header.getSubMode() != 2) && (header.getSubMode() != 5)) {
                    // Any sub-mode other than 2, 3 or 5 stops the read. Unlike the other failures,
                    // this sets bCancel instead of calling checkToCancel, so doScan sees the
                    // cancel flag and runs CancelScanJob itself.
                    if (header.getSubMode() != 3) {
                        HexLogger.logFatal(String.format(Locale.getDefault(),"Can not read data from device; header.deviceStatusCode is invalid == 0x%x", (int) header.getSubMode()));

                        bCancel.setValue(true);
                        result = ScannerError.SCANNER_INTERNAL_ERROR;

                        errorCode = result;

                        return result;
                    }

                    // get data body
                    dataBody = Arrays.copyOfRange(receivedDataBuff, 8, receivedData.size());
                    // The body is everything after the 8-byte header, already trimmed by
                    // ExecuteCommand to the header's transfer length.
                    dataBodyLength = dataBody.length;

                    // call mash decode if needed:
                    if ((compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_MashGray) ||
                            (compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_MashHWGray) ||
                            (compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_MashRGB) ||
                            (compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_MashHIGH2))
                    {
                        // Mash-encoded compositions are decoded before delivery; other
                        // compositions pass the body through unchanged.
                        mashWrapperAppendRawEncodedData(dataBody, dataBody.length);

                        // The capacity is only an initial size; the stream grows if the decoded
                        // output is larger.
                        mMashOutDecodeData = new ByteArrayOutputStream(dataBody.length + 786532); //create new output buffer for mash
                        // A failed decode returns an error only when hexDump yields non-empty
                        // text; otherwise execution continues with whatever the callback appended.
                        if(!mashWrapperReadOutDecodeData(this)){
                            HexLogger.logError("*** error invalid mash data:");
                            String temp = HexLogger.hexDump(dataBody);
                            if(temp != null && temp.length() > 0)
                            {
                                HexLogger.logError(String.format(Locale.getDefault(),"%s", temp));
                                result = ScannerError.SCANNER_INTERNAL_ERROR;

                                checkToCancel(result);
                                errorCode = result;

                                return result;
                            }
                        }
                        // The decoded bytes replace the raw body, so the total below and the
                        // session both see decoded sizes.
                        dataBody = mMashOutDecodeData.toByteArray();
                        dataBodyLength = dataBody.length;
                    }
                    // The holder is shared with doScan, so the total covers every block of the
                    // current page.
                    totalImageDataFromDevice.setValue(totalImageDataFromDevice.getValue() + dataBodyLength);

                    // When the session is not available, the final chunk must bring the total
                    // exactly to the expected size: expecting 60000 and holding 59990 after this
                    // chunk is an error.
                    if (!(ui_delegate.isAvailable()) && totalImageDataFromDevice.getValue() != expectImageSize) {
                        result = ScannerError.SCANNER_INTERNAL_ERROR;

                        checkToCancel(result);
                        errorCode = result;

                        return result;
                    }

                    // send the final data to output port
                    ui_delegate.sendData(dataBody, scanSetting, bGetFrontData, true, bCancel);

                    // Setting both flags tells doScan the image is complete, which makes it leave
                    // its block loop.
                    bBlockEnd.setValue(true);
                    bDone.setValue(true);
                    bFinished = true;
                } else {
                    // get data body
                    dataBody = Arrays.copyOfRange(receivedDataBuff, 8, receivedData.size());
                    // Block data: the body follows the header, as in the final-data branch.
                    dataBodyLength = dataBody.length;

                    // stop when the remaining compressed size of the block reaches zero
                    if (compressedImageSizeRemain > 0)
                    {
                        // A chunk larger than what the block header announced is rejected: with
                        // 1000 bytes left, a 1500-byte body fails, while with 1500 left a
                        // 1000-byte body leaves 500 and reading goes on.
                        if (compressedImageSizeRemain < dataBodyLength)
                        {
                            HexLogger.logError("*** error : remain block image data size expected < data read from device (dataBody.length) -> invalid result");
                            HexLogger.logError(String.format(Locale.getDefault(),"           remain block image data size expected : %d", compressedImageSizeRemain));
                            HexLogger.logError(String.format(Locale.getDefault(),"           data read from device (dataBody.length) : %d", dataBodyLength));

                            result = ScannerError.SCANNER_INTERNAL_ERROR;

                            //set cancel
                            checkToCancel(result);
                            errorCode = result;

                            return result;
                        }

                        // Counts down by the raw body length, taken before any mash decode.
                        compressedImageSizeRemain -= dataBodyLength;
                        // Exhausting the block ends it. The reply carrying the last bytes must
                        // then have sub-mode 5, since sub-mode 2 here is treated as an error and
                        // cancels the job.
                        if (compressedImageSizeRemain == 0)
                        {
                            bBlockEnd.setValue(true);
                            bDone.setValue(false);
                            // check status of block header
                            if (header.getSubMode() == 2)
                            {
                                HexLogger.logError("*** error : in case compressedImageSizeRemain is ZERO but deviceStatusCode is not BLOCK_END");
                                HexLogger.logError("           consider this is error -> stop scan");
                                HexLogger.logError(String.format(Locale.getDefault(),"           header.deviceStatusCode = %d", header.getSubMode()));

                                result = ScannerError.SCANNER_INTERNAL_ERROR;

                                //set cancel
                                checkToCancel(result);
                                errorCode = result;

                                return  result;
                            }
                            // finish reading for this block after handling this data
                            bFinished = true;
                        }
                    }

                    // Cleared before delivery, because sendData receives the holder and may set it
                    // to ask for a stop.
                    bCancel.setValue(false);

                    // mash decode
                    if ((compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_MashGray) ||
                            (compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_MashHWGray) ||
                            (compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_MashRGB) ||
                            (compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_MashHIGH2))
                    {
                        // The same decode path as for final data, applied to each block chunk.
                        mashWrapperAppendRawEncodedData(dataBody, dataBody.length);

                        mMashOutDecodeData = new ByteArrayOutputStream(dataBody.length + 786532); //create new output buffer for mash
                        // As above, a failed decode only returns an error when the hex dump text
                        // is non-empty.
                        if(!mashWrapperReadOutDecodeData(this)){
                            HexLogger.logError("*** error invalid mash data:");
                            String temp = HexLogger.hexDump(dataBody);
                            if(temp.length() > 0)
                            {
                                HexLogger.logError(String.format(Locale.getDefault(),"%s", temp));
                                result = ScannerError.SCANNER_INTERNAL_ERROR;

                                checkToCancel(result);
                                errorCode = result;

                                return result;
                            }
                        }
                        dataBody = mMashOutDecodeData.toByteArray();
                        dataBodyLength = dataBody.length;
                    }


                    // Adds the length of this chunk after any decode.
                    totalImageDataFromDevice.setValue(totalImageDataFromDevice.getValue() + dataBodyLength);

                    // For block data the total may stay below the expected size, since more chunks
                    // follow, but may not exceed it; this is again only checked when the session
                    // is not available.
                    if (!(ui_delegate.isAvailable()) && totalImageDataFromDevice.getValue() > expectImageSize) {
                        HexLogger.logError(String.format(Locale.getDefault(),"*** error totalImageDataFromDevice is bigger than expect size: %d (expect: %d)", totalImageDataFromDevice.getValue(), expectImageSize));

                        result = ScannerError.SCANNER_INTERNAL_ERROR;

                        checkToCancel(result);
                        errorCode = result;

                        return result;
                    }

                    // send data to output port
                    ui_delegate.sendData(dataBody, scanSetting, bGetFrontData, false, bCancel);
                    // Only the first chunk delivered in this call carries the front-data flag. The
                    // change is local to this call, and doScan keeps its own flag for later
                    // blocks.
                    if (bGetFrontData) {
                        bGetFrontData = false;
                    }

                    // A cancel from the session returns with the current result, normally
                    // NO_ERROR, and with bCancel still true; doScan then runs CancelScanJob.
                    if (bCancel.getValue()) {
                        HexLogger.logDebug("Cancel job");

                        return result;
                    }

                    // Sub-mode 5 ends the block even when no size countdown is active, for example
                    // when the block header announced a size of zero.
                    if (header.getSubMode() == 5) {
                        bBlockEnd.setValue(true);
                        bDone.setValue(false);
                        bFinished = true;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception becomes SCANNER_INTERNAL_ERROR; this path records the error but does
            // not call checkToCancel.
            e.printStackTrace();

            result = ScannerError.SCANNER_INTERNAL_ERROR;

            errorCode = result;

            HexLogger.logException("Exception : "+e.getMessage());

        } finally {

            // Runs on every exit, including the early returns, so each call's mashWrapperStart is
            // matched.
            mashWrapperRelease();
        }

        return result;
    }
    /**
     * The read follows the pattern most RunCommand_ methods share: build the command with the
     * current client ID, let ExecuteCommand send it and check the reply framing, then let
     * GetResultFromData turn the reply status into a ScannerError. A transport or framing error is
     * returned before the status is looked at.
     */
    private ScannerError RunCommand_Read(int readSize,
                                       ByteArrayOutputStream receivedData)
    {
        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] cmdData = new ScannerCommands(fseDeviceInfor).read(m_clientID, readSize);

        // Read is one of the commands whose outgoing bytes ExecuteCommand does not hex-dump.
        ScannerError result = ExecuteCommand((byte)ScannerCommands.CommandCode.COMMAND_READ.opcode,
            cmdData,
            receivedData);
        if (result != ScannerError.NO_ERROR)
            return result;

        result = GetResultFromData(receivedData, cmdData);
        return result;
    }
    /**
     * Asks for the header of the next block; doScan then requires at least 20 bytes in
     * receivedData and parses the body after the first 8 as a StatusResponse.
     */
    private ScannerError RunCommand_ReadBlockHeader(ByteArrayOutputStream receivedData) {

        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] cmdData = new ScannerCommands(fseDeviceInfor).readBlockHeader(m_clientID);

        ScannerError result = ExecuteCommand((byte) ScannerCommands.CommandCode.COMMAND_READ_BLOCK_HEADER.opcode,
            cmdData,
            receivedData);
        if (result != ScannerError.NO_ERROR)
            return result;

        result = GetResultFromData(receivedData, cmdData);
        return result;
    }
    /**
     * Starts the scan of the page set up by the preceding SetWindow; doScan reads the image
     * afterwards through block header and Read commands.
     */
    private ScannerError RunCommand_Scan(ByteArrayOutputStream replyData)
    {
        if (replyData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] commandData = new ScannerCommands(fseDeviceInfor).scan(m_clientID);

        // call
        ScannerError result = ExecuteCommand((byte) ScannerCommands.CommandCode.COMMAND_SCAN.opcode,
            commandData,
            replyData);
        if (result != ScannerError.NO_ERROR)
            return result;

        result = GetResultFromData(replyData, commandData);

        return result;
    }
    /**
     * Sends the window built by CreateSetWindowParamFromScanParam, encoded by
     * ScannerCommands.setWindow together with the client ID.
     */
    private ScannerError RunCommand_SetWindow(ScanSettings setScanParam,
                                             ByteArrayOutputStream receivedData)
    {
        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] commandData = new ScannerCommands(fseDeviceInfor).setWindow(m_clientID, setScanParam);

        ScannerError result = ExecuteCommand((byte)ScannerCommands.CommandCode.COMMAND_SET_WINDOW.opcode,
                                        commandData, receivedData);
        if (result != ScannerError.NO_ERROR)
            return result;

        result = GetResultFromData(receivedData, commandData);

        return result;
    }
    /**
     * Ends a job on the device side: Initialize with the cancel argument, then ReleaseUnit. Both
     * results are ignored, and because ReleaseUnit clears m_clientID, later checkToCancel calls in
     * the same job do nothing.
     */
    public void CancelScanJob()
    {
        HexLogger.logDebug("+++ (0x%x) Initialize(Cancel) +++"+(int)m_clientID);
        //- Cancel first command
        ByteArrayOutputStream receivedData = new ByteArrayOutputStream(1000);
        // The capacity is only an initial size.
        RunCommand_InitializeCancel(receivedData);

        HexLogger.logDebug("+++ (0x%x) ReleaseUnit +++"+ (int)m_clientID);
        // Without the reset, the release reply would be appended after the initialize reply, and
        // GetResultFromData would read the header of the first reply.
        receivedData.reset();
        RunCommand_ReleaseUnit(receivedData);
    }
    /**
     * Copies the job settings into a ScanSettings field by field: resolutions to pixel width and
     * height, scan origin to left and top, scan width and height into right and bottom, the tone
     * values, the value of getDuplexMode as the resolution index, and the colour mode reported by
     * createImageInfo as the depth.
     */
    public void CreateSetWindowParamFromScanParam(ScannerState apzScanParam,
                                                  ScanSettings prScanSettings)
    {
        ScanParameters apzImaginginformation =
                FseUtility.createImageInfo(apzScanParam);

        prScanSettings.setPixelWidth(apzScanParam.getXResolution());
        prScanSettings.setPixelHeight(apzScanParam.getYResolution());

        prScanSettings.setLeft(apzScanParam.getScanX());
        prScanSettings.setTop(apzScanParam.getScanY());
        prScanSettings.setRight(apzScanParam.getScanWidth());
        prScanSettings.setBottom(apzScanParam.getScanHeight());

        prScanSettings.setBrightness(apzScanParam.getBrightness());
        prScanSettings.setContrast(apzScanParam.getContrast());
        prScanSettings.setGamma(apzScanParam.getGamma());
        prScanSettings.setThreshold(apzScanParam.getThreshold());

        // The colour mode field always gets this fixed value, whatever the job settings hold.
        prScanSettings.setColorMode((byte) 0x80);

        prScanSettings.setResolutionIndex(apzScanParam.getDuplexMode());
        prScanSettings.setDepth(apzImaginginformation.getColorMode());

    }

    /**
     * Sends one command and validates the reply before any caller parses it. It creates the
     * connection if needed, sends through the DeviceConnection, and then requires a non-null reply
     * of at least 8 bytes whose body is no shorter than the header's transfer length. A body
     * longer than that length is cut back to it. The result is appended to receivedData without
     * clearing it, which is why callers reset the stream before each command.
     */
    public ScannerError ExecuteCommand(byte command,
                                       byte[] outputBuffer,
                                       ByteArrayOutputStream receivedData)
    {
        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        HexLogger.logShort(String.format(Locale.getDefault(),"ExecuteCommand (0x%x) start >>>", (int) command));

        // Lazy creation; the second check is needed because StartConnection leaves the field null
        // for devices that are not in network mode.
        if (m_connection == null) {
            StartConnection();
        }

        // check if m_connection has created successfully
        if (m_connection == null) {
            return ScannerError.SCANNER_INTERNAL_ERROR;
        }

        // A null command buffer is rejected before anything is sent.
        if (outputBuffer == null) {
            HexLogger.logFatal(" +++ m_connection == nil +++");

            return ScannerError.SCANNER_INTERNAL_ERROR;
        }

        // Outgoing bytes are hex-dumped for every command except the six codes listed here, which
        // include Read and TestUnitReady.
        if (command != ScannerCommands.CommandCode.COMMAND_GET_PAB.opcode &&
                command != ScannerCommands.CommandCode.COMMAND_SET_PAB.opcode &&
                command != ScannerCommands.CommandCode.COMMAND_PAB_DOWNLOAD.opcode &&
                command != ScannerCommands.CommandCode.COMMAND_PAB_UPLOAD.opcode &&
                command != ScannerCommands.CommandCode.COMMAND_READ.opcode &&
                command != ScannerCommands.CommandCode.COMMAND_TEST_UNIT_READY.opcode)
        {
            HexLogger.logHexDataDebug(outputBuffer);
        }

        ValueHolder<byte[]> receivedDataTmp = new ValueHolder<>(null);
        // The connection fills the holder with the raw reply; the session is passed along with the
        // command.
        ScannerError result = m_connection.sendCommand(command, receivedDataTmp, outputBuffer, ui_delegate);
        if (result != ScannerError.NO_ERROR)
        {
            HexLogger.logFatal(String.format(Locale.getDefault()," +++ can not connect to scanner (%s) +++", result));

            return result;
        }

        HexLogger.logShort(String.format(Locale.getDefault(),"ExecuteCommand (0x%x) end >>>", (int) command));

        // A success from sendCommand with no reply, an empty reply, or one shorter than the 8-byte
        // header each counts as an internal error.
        if (receivedDataTmp.getValue()== null)
        {
            HexLogger.logError("+++ can not connect to scanner +++");

            return ScannerError.SCANNER_INTERNAL_ERROR;
        }
        // check header information
        if (receivedDataTmp.getValue().length== 0)
        {
            HexLogger.logError(" +++ receivedData == nil +++");

            return ScannerError.SCANNER_INTERNAL_ERROR;

        }

        if (receivedDataTmp.getValue().length < 8)
        {
            HexLogger.logError("+++ receivedData!.length < 8  +++");

            return ScannerError.SCANNER_INTERNAL_ERROR;

        }

        // Cannot be null here, since the reply already has at least 8 bytes.
        Cdb header = GetHeaderInformationFromOutputData(receivedDataTmp.getValue());

        if (header == null)
        {
            HexLogger.logError("+++ receivedData has invalid header +++");

            return ScannerError.SCANNER_INTERNAL_ERROR;

        }

        // The header announces the body length, and a shorter body is an error. With a transfer
        // length of 100, a 50-byte reply has a 42-byte body and the command fails.
        if (header.getTransferLength() > receivedDataTmp.getValue().length - 8)
        {
            HexLogger.logError(String.format(Locale.getDefault(),"Body length data from device is not enough: [%d] < [%d] (header.dataLength)", receivedDataTmp.getValue().length - 8, header.getTransferLength()));

           return ScannerError.SCANNER_INTERNAL_ERROR;

        }

        // A longer body is trimmed to the announced length. With 120 bytes and a transfer length
        // of 100, removedDataLength is 12, the second array gets 120 - (8 + 100 + 12) = 0 bytes,
        // and the reply becomes the 108 bytes of header plus announced body; by the same sum, the
        // second array is always empty.
        if (header.getTransferLength() < receivedDataTmp.getValue().length - 8)
        {
            HexLogger.logError(String.format(Locale.getDefault(),"Body length data from device is not enough: [%d] < [%d] (header.dataLength)", receivedDataTmp.getValue().length - 8, header.getTransferLength()));

            // reduce exceed data, not handle header
            int removedDataLength = receivedDataTmp.getValue().length - 8 - header.getTransferLength();

            // correct data length
            byte[] tmpReceivedData = new byte[8 + header.getTransferLength()];
            byte[] tmpMoreData = new byte[receivedDataTmp.getValue().length - (8 + header.getTransferLength() + removedDataLength)];

            System.arraycopy(receivedDataTmp.getValue(), 0, tmpReceivedData, 0, 8 + header.getTransferLength());

            System.arraycopy(receivedDataTmp.getValue(), 8 + header.getTransferLength() + removedDataLength, tmpMoreData, 0, (receivedDataTmp.getValue().length -
                    (8 + header.getTransferLength() + removedDataLength)));

            // rewrite receivedData
            ByteBuffer outputBufferNew = ByteBuffer.allocate(tmpReceivedData.length + tmpMoreData.length);
            outputBufferNew.put(tmpReceivedData);
            outputBufferNew.put(tmpMoreData);
            receivedDataTmp.setValue(outputBufferNew.array());
        }

        // Appends the checked reply to the caller's stream.
        receivedData.write(receivedDataTmp.getValue(), 0, receivedDataTmp.getValue().length);

        return result;
    }
    /**
     * Maps a reply to a ScannerError from its first 8 bytes. The opcode byte of the header is the
     * status: 0x00 gives no error, 0x02 (check condition) reads sense data from the body and
     * defers to SenseDataToError, and the other listed values map one to one to ScannerError
     * constants. Any other status is SCANNER_INTERNAL_ERROR, as is a reply shorter than 8 bytes,
     * which is rejected before any field is touched.
     */
    public ScannerError GetResultFromData(ByteArrayOutputStream data,
                                          byte[] commandData)
    {
        // check length of data
        if (data.size() < 8)
        {
            return ScannerError.SCANNER_INTERNAL_ERROR;
        }

        byte[] tmpData = data.toByteArray();
        byte[] receivedData = Arrays.copyOfRange(tmpData, 0, 8);

        Cdb pscHeader = new Cdb(receivedData);

        //set operation code of device status
        m_OperationStatusCode = pscHeader.getOpcode();
        m_DeviceStatusCode = pscHeader.getSubMode();

        // determine error code
        if (m_OperationStatusCode != ScannerState.DeviceStatus.STATUS_GOOD.code)
        {
            HexLogger.logError("result data error with: ------------------, pscHeader.operationStatusCode = %d" + (int) pscHeader.getOpcode());
            // print request data
            HexLogger.logError("in command data:");
            HexLogger.logHexData(commandData);
            HexLogger.logError("   out command data:");
            HexLogger.logHexData(data.toByteArray());

            HexLogger.logError(String.format(Locale.getDefault(),"operationStatusCode = 0x%x", m_OperationStatusCode));
            HexLogger.logError(String.format(Locale.getDefault(),"deviceStatusCode = 0x%x", m_DeviceStatusCode));

        }
        ScannerError error = ScannerError.NO_ERROR;
        // convert code to error
        switch (pscHeader.getOpcode())
        {
            case (byte) 0x00:
                error = ScannerError.NO_ERROR;
                break;
            case (byte) 0x02: //Check Condition
                {
                    // The sense length comes from FseUtility.readInt32 on the header with 4 as its
                    // second argument, and a length under 32 is an internal error. The sense bytes
                    // start after the header: with a length of 40 and a 48-byte reply, bytes 8 to
                    // 39 are taken and then padded with zeros to 40, so SenseDataToError gets at
                    // least 32 bytes and can read its fixed offsets.
                    int senseDataLength = (int) FseUtility.readInt32(Arrays.copyOfRange(receivedData, 0, 8),4); //senseDataLength

                    if (senseDataLength < 32)
                    {
                        return ScannerError.SCANNER_INTERNAL_ERROR;
                    }
                    // analize CheckCondition error
                    byte[] senseData = Arrays.copyOfRange(Arrays.copyOfRange(data.toByteArray(),8,senseDataLength), 0, senseDataLength);
                    error = SenseDataToError(senseData);
                }
                break;
            case (byte) 0x08: //Busy
                error = ScannerError.DEVICE_BUSY;
                break;
            case (byte) 0x09: //Scanning
                error = ScannerError.DEVICE_SCANNING;
                break;
            case (byte) 0x18: //Reservation Conflict
                error = ScannerError.DEVICE_RESERVATION_CONFLICT;
                break;

            case (byte) 0x81: // PAB_AUTH_ERROR
                error = ScannerError.PAB_AUTH_ERROR;
                break;
            case (byte) 0x82: // PAB_FATAL_ERROR
                error = ScannerError.PAB_FATAL_ERROR;
                break;
            case (byte) 0x83: // PAB_BUSY
                error = ScannerError.PAB_BUSY;
                break;
            case (byte) 0x84: // PAB_ILLEGAL_REQUEST
                error = ScannerError.PAB_ILLEGAL_REQUEST;
                break;
            case (byte) 0x85: // PAB_DATA_CONSISTENCY_ERROR
                error = ScannerError.PAB_DATA_CONSISTENCY_ERROR;
                break;
            case (byte) 0x86: // PAB_DATA_CHECKSUM_ERROR
                error = ScannerError.PAB_DATA_CHECKSUM_ERROR;
                break;
            case (byte) 0x87: // PAB_DATA_IN_USE
                error = ScannerError.PAB_DATA_IN_USE;
                break;
            case (byte) 0x21 : // Logic Code [SCAN_AUTH_ERROR]
                error = ScannerError.SCAN_AUTH_ERROR;
                break;
            case (byte) 0x22 : // Logic Code [SCAN_SCAN_FUNCTION_DISABLED]
                error = ScannerError.SCAN_SCAN_FUNCTION_DISABLED;
                break;
            case (byte) 0x23 : // Logic Code [SCAN_SCAN_PROHIBITED_TIME]
                error = ScannerError.SCAN_SCAN_PROHIBITED_TIME;
                break;
            case (byte) 0x24 : // Logic Code [SCAN_SCAN_IMAGING_ERROR]
                error = ScannerError.SCAN_SCAN_IMAGING_ERROR;
                break;
            // Status values not listed above end here as an internal error.
            default: // The other status codes
                error = ScannerError.SCANNER_INTERNAL_ERROR;
                break;
        }

        // Failures are logged by name through getErrorString.
        if (error != ScannerError.NO_ERROR)
        {
            HexLogger.logShort("ERRCODE: %s" + getErrorString(error));
        }

        return error;
    }

    /**
     * A cancel-style initialize: it passes the fixed argument 0x17 instead of the client ID and
     * returns ExecuteCommand's result directly. Only transport and framing problems count as
     * failures, because the reply status is not checked.
     */
    public ScannerError RunCommand_InitializeCancel(ByteArrayOutputStream receivedData)
    {
        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] cmdData = new ScannerCommands(fseDeviceInfor).initScanner((byte) 0x17);

        ScannerError result = ExecuteCommand(ScannerCommands.CommandCode.COMMAND_SCANNER_INITIALIZE.opcode,
                cmdData,
                receivedData);

        return result;
    }
    /**
     * A plain initialize with the client ID; doScan sends it before each page and once more at the
     * end of the job.
     */
    public ScannerError RunCommand_InitializeNormal(ByteArrayOutputStream receivedData)
    {
        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] cmdData = new ScannerCommands(fseDeviceInfor).initScannerPlain(m_clientID);

        ScannerError result = ExecuteCommand((byte)ScannerCommands.CommandCode.COMMAND_SCANNER_INITIALIZE.opcode,
                cmdData, receivedData);

        if (result != ScannerError.NO_ERROR)
            return result;

        result = GetResultFromData(receivedData, cmdData);

        return result;
    }
    /**
     * doScan only checks its status, while getDeviceInformation also reads the product name and
     * interface version from the reply body.
     */
    public  ScannerError RunCommand_Inquiry(ByteArrayOutputStream receivedData)
    {
        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] cmdData = new ScannerCommands(fseDeviceInfor).inquiry(m_clientID);

        ScannerError result = ExecuteCommand((byte) ScannerCommands.CommandCode.COMMAND_INQUIRY.opcode,
            cmdData,
            receivedData);
        if (result != ScannerError.NO_ERROR)
        return result;

        result = GetResultFromData(receivedData, cmdData);

        return result;
    }
    /**
     * Mode select with a SmallValues page; doScan fills its byte value with the device type and
     * its short value with the paper size from the job settings.
     */
    public ScannerError RunCommand_ModeSelectMUP(SmallValues mVal, ByteArrayOutputStream receivedData) {

        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] cmdData = new ScannerCommands(fseDeviceInfor).modeSelect((byte) m_clientID, mVal);

        ScannerError result = ExecuteCommand((byte) ScannerCommands.CommandCode.COMMAND_MODE_SELECT.opcode,
            cmdData,
            receivedData);
        if (result != ScannerError.NO_ERROR)
            return result;

        result = GetResultFromData(receivedData, cmdData);

        return result;
    }
    /**
     * Mode select with a ControlState; doScan fills it with the media type, the scan source and
     * the device's isReady flag.
     */
    public ScannerError RunCommand_ModeSelectSDP(ControlState mVal, ByteArrayOutputStream receivedData) {
        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] cmdData = new ScannerCommands(fseDeviceInfor).modeSelectScan((byte) m_clientID, mVal);

        ScannerError result = ExecuteCommand((byte) ScannerCommands.CommandCode.COMMAND_MODE_SELECT.opcode,
            cmdData,
            receivedData);
        if (result != ScannerError.NO_ERROR)
            return result;

        result = GetResultFromData(receivedData, cmdData);

        return result;
    }
    /**
     * getDeviceInformation reads the measurement unit from body byte 2 of this reply and the
     * divisor through readInt16 at index 4, so it requires at least 6 body bytes.
     */
    public ScannerError RunCommand_ModeSenseMUP(ByteArrayOutputStream receivedData) {
        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] cmdData = new ScannerCommands(fseDeviceInfor).modeSenseMeasurementUnit(m_clientID);

        ScannerError result = ExecuteCommand((byte)ScannerCommands.CommandCode.COMMAND_MODE_SENSE.opcode,
            cmdData, receivedData);

        if (result != ScannerError.NO_ERROR)
            return result;

        result = GetResultFromData(receivedData, cmdData);

        return result;
    }
    /**
     * getDeviceInformation needs at least 46 body bytes from this reply, since it reads up to body
     * byte 45.
     */
    public ScannerError RunCommand_ModeSenseSDP(ByteArrayOutputStream receivedData)
    {
        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] cmdData = new ScannerCommands(fseDeviceInfor).modeSenseSubDevices(m_clientID);

        ScannerError result = ExecuteCommand((byte)ScannerCommands.CommandCode.COMMAND_MODE_SENSE.opcode,
                cmdData, receivedData);

        if (result != ScannerError.NO_ERROR)
            return result;

        result = GetResultFromData(receivedData, cmdData);

        return result;
    }
    /**
     * Releases the reservation. m_clientID is cleared right after the command is sent and before
     * the status is checked, so the instance treats the reservation as ended even when the release
     * fails or the transport reports an error.
     */
    public ScannerError RunCommand_ReleaseUnit(ByteArrayOutputStream receivedData)
    {
        // start release
        HexLogger.logFatal("RunCommand_ReleaseUnit Cancel");

        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] cmdData = new ScannerCommands(fseDeviceInfor).releaseUnit(m_clientID);

        ScannerError result = ExecuteCommand((byte)ScannerCommands.CommandCode.COMMAND_RELEASE_UNIT.opcode,
                cmdData,
                receivedData);

        m_clientID = 0;

        if (result != ScannerError.NO_ERROR)
            return result;

        result = GetResultFromData(receivedData, cmdData);

        return result;
    }
    /**
     * Reserves the device under client ID 0, sending the reset flag and the five character tables.
     * Only on a good status is the sub-command byte of the reply header taken as the new
     * m_clientID, which every later command of the job sends.
     */
    public ScannerError RunCommand_ReserveUnit(ScannerState.ReserveType bResetFlag, CharTables strCharTables, ByteArrayOutputStream receivedData) {
        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] cmdData = new ScannerCommands(fseDeviceInfor).reserveUnit((byte)0, bResetFlag, strCharTables);

        ScannerError result = ExecuteCommand((byte)ScannerCommands.CommandCode.COMMAND_RESERVE_UNIT.opcode,
            cmdData,
            receivedData);

        if (result != ScannerError.NO_ERROR)
            return result;

        result = GetResultFromData(receivedData, cmdData);

        if (result != ScannerError.NO_ERROR)
            return result;

        // get client ID;
        byte[] tmpData = receivedData.toByteArray();
        byte[] receivedDataBuff = Arrays.copyOfRange(tmpData, 0, 8);

        Cdb header = new Cdb(receivedDataBuff);

        // From here on the reservation counts for checkToCancel, unless the device returned zero.
        m_clientID = header.getSubCommand();

        return result;
    }
    /**
     * Checks readiness; doScan also reads the direction field of the reply header to tell whether
     * paper is in the ADF.
     */
    public  ScannerError RunCommand_TestUnitReady(ByteArrayOutputStream receivedData) {

        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte[] cmdData = new ScannerCommands(fseDeviceInfor).testUnitReady(m_clientID);

        ScannerError result = ExecuteCommand((byte)ScannerCommands.CommandCode.COMMAND_TEST_UNIT_READY.opcode,
            cmdData, receivedData);

        if (result != ScannerError.NO_ERROR)
            return result;

        result = GetResultFromData(receivedData, cmdData);

        if (result == ScannerError.DEVICE_BUSY || result == ScannerError.COMMAND_BUSY || result == ScannerError.DEVICE_SCANNING)
        {
        }
        // Every error, including busy and scanning states, is logged and returned to the caller as
        // it is.
        if (result != ScannerError.NO_ERROR)
        {
            HexLogger.logFatal("TestUnitReady is error, timeout -> stop: " + result);
        }

        return result;
    }
    /**
     * Sends WakeUp and retries while the device answers DEVICE_BUSY, waiting one second between
     * attempts. The first attempt goes out without waiting; after the 30th busy reply, loopWaiting
     * reaches 30 and the loop ends with DEVICE_BUSY, so there are at most 30 attempts and 29
     * waits. Transport errors and any other status end the loop at once.
     */
    public  ScannerError RunCommand_WakeUp(ByteArrayOutputStream receivedData) {
        if (receivedData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        ScannerError result;
        int loopWaiting = 0;// 1 sec per loop
        int loopTimes = 30;
        while (true)
        {
            if (loopWaiting > 0)
            {
                try {
                    // An interrupt during the wait is printed, and the next attempt is still made.
                    Thread.sleep(1000);
                    HexLogger.logShort(String.format(Locale.getDefault(),"WakeUp retry times: %d", loopWaiting));

                }catch (InterruptedException ie){
                    ie.printStackTrace();
                }
            }

            byte[] cmdData = new ScannerCommands(fseDeviceInfor).wakeUp(m_clientID);

            // the command writes its output into receivedData, so reset it before each attempt
            receivedData.reset();
            // ExecuteCommand failures return at once; only a busy status is retried.
            result = ExecuteCommand((byte)ScannerCommands.CommandCode.COMMAND_WAKE_UP.opcode,
                    cmdData, receivedData);

            if (result != ScannerError.NO_ERROR)
                return result;

            result = GetResultFromData(receivedData, cmdData);

            if (result == ScannerError.DEVICE_BUSY)
            {
                loopWaiting++;

                if (loopWaiting >= loopTimes) break;

                continue;
            } else break;
        }

        if (result != ScannerError.NO_ERROR)
        {
            HexLogger.logShort("Wakeup is error, timeout -> stop: " + result);
        }

        return result;
    }
    /**
     * Translates sense data into a ScannerError from three bytes: the sense key at index 4, the
     * additional code at 5 and the qualifier at 6, so the array needs at least 7 bytes. The key
     * picks the family (0 no error, 1 not ready, 2 medium, 3 hardware, 4 illegal request, 5 data
     * remains, 6 cancelled, 7 aborted), and the code and qualifier refine it. For example, key 1
     * with code 0x80 and qualifier 1 gives ADF_COVER_OPEN_ERROR_JAM.
     */
    public ScannerError SenseDataToError(byte[] senseData)
    {
        if (senseData == null) return ScannerError.SCANNER_INTERNAL_ERROR;

        byte pSenseKey = senseData[4];
        byte pAdditionalSenseCode = senseData[5];
        byte pAdditionalSenseQualifier = senseData[6];

       switch (pSenseKey)
        {
            case 0:
            {
                return ScannerError.NO_ERROR;
            }
            case 1:
            {
                switch (pAdditionalSenseCode)
                {
                    case 4:
                    {
                        if (pAdditionalSenseQualifier == 0)
                        {
                            return ScannerError.SCANNER_NOT_READY;
                        } else
                        {
                            return ScannerError.NOT_READY;
                        }
                    }
                    // The byte is signed, so 0x80 must be cast to byte to compile as a case label
                    // and to match the value -128 read from the array; the same holds for 0x90
                    // below.
                    case (byte) 0x80:
                    {
                        if (pAdditionalSenseQualifier == 0)
                        {
                            return ScannerError.ADF_COVER_OPEN_ERROR;
                        } else if (pAdditionalSenseQualifier == 1)
                        {
                            return ScannerError.ADF_COVER_OPEN_ERROR_JAM;
                        } else if (pAdditionalSenseQualifier == 2)
                        {
                            return ScannerError.ADF_COVER_OPEN_ERROR_CLOSED;
                        } else
                        {
                            return ScannerError.NOT_READY;
                        }
                    }
                    case (byte) 0x90:
                    {
                        if (pAdditionalSenseQualifier == 0)
                        {
                            return ScannerError.PLATEN_COVER_OPEN_ERROR;
                        } else
                        {
                            return ScannerError.NOT_READY;
                        }
                    }
                    default:
                    {
                        return ScannerError.NOT_READY;
                    }
                }
            }
            case 2:
            {
                // For keys 2, 3 and 4, the code is only looked at when the qualifier is zero; any
                // other qualifier gives the key's general error.
                if (pAdditionalSenseQualifier == 0)
                {
                    switch (pAdditionalSenseCode)
                    {
                        case 0x3A:
                        {
                            return ScannerError.MEDIA_NOT_PRESENT;
                        }
                        case 0x53:
                        {
                            return ScannerError.MEDIA_LOAD_OR_EJECT_FAILED;
                        }
                        default:
                        {
                            return ScannerError.MEDIUM_ERROR;
                        }
                    }
                } else
                {
                    return ScannerError.MEDIUM_ERROR;
                }
            }
            case 3:
            {
                if (pAdditionalSenseQualifier == 0)
                {
                    switch (pAdditionalSenseCode)
                    {
                        case 0:
                        {
                            return ScannerError.HARDWARE_ERROR;
                        }
                        case 0x60:
                        {
                            return ScannerError.LAMP_FAILURE;
                        }
                        case 0x62:
                        {
                            return ScannerError.SCAN_HEAD_POSITIONING_ERROR;
                        }
                        default:
                        {
                            return ScannerError.HARDWARE_ERROR;
                        }
                    }
                } else
                {
                    return ScannerError.HARDWARE_ERROR;
                }
            }
            case 4:
            {
                if (pAdditionalSenseQualifier == 0)
                {
                    switch (pAdditionalSenseCode)
                    {
                        case 0:
                        {
                            return ScannerError.ILLEGAL_REQUEST;
                        }
                        case 0x1A:
                        {
                            return ScannerError.PARAMETER_LIST_LENGTH_ERROR;
                        }
                        case 0x20:
                        {
                            return ScannerError.INVALID_COMMAND_OPERATION_CODE;
                        }
                        case 0x24:
                        {
                            return ScannerError.INVALID_FIELD_IN_PARAMETER;
                        }
                        case 0x26:
                        {
                            return ScannerError.INVALID_FILED_IN_PARAMETER_LIST;
                        }
                        default:
                        {
                            return ScannerError.ILLEGAL_REQUEST;
                        }
                    }
                } else
                {
                    return ScannerError.ILLEGAL_REQUEST;
                }
            }
            // A code and qualifier both zero give IMAGE_DATA_REMAINS, and any other pair gives
            // DATA_REMAINS; key 6 follows the same pattern with SCANNER_JOB_CANCELLED and
            // CANCELLED.
            case 5:
            {
                if ((pAdditionalSenseCode == 0) && (pAdditionalSenseQualifier == 0))
                {
                    return ScannerError.IMAGE_DATA_REMAINS;
                }
                return ScannerError.DATA_REMAINS;
            }
            case 6:
            {
                if ((pAdditionalSenseCode == 0) && (pAdditionalSenseQualifier == 0))
                {
                    return ScannerError.SCANNER_JOB_CANCELLED;
                }
                return ScannerError.CANCELLED;
            }
            case 7: {
                return ScannerError.ABORTED_COMMAND;
            }
        }
       // Keys outside 0 to 7, including negative byte values, end here.
       return ScannerError.SCANNER_INTERNAL_ERROR;
    }
    /**
     * Only network devices get a connection; for any other mode the method changes nothing. It is
     * called from the constructor, and from ExecuteCommand and doScan whenever the connection is
     * still null.
     */
    public void StartConnection()
    {
        // spawn connection handler
        if (fseDeviceInfor.getMode() == ScannerState.DeviceType.FSDeviceType_Network) {
            m_connection = new SoapCommandHandler(fseDeviceInfor);
        }
    }
    /**
     * Runs CancelScanJob only for a real error while a reservation is held. The parameter shadows
     * the field of the same name, and because CancelScanJob clears m_clientID, repeated calls
     * after the first do nothing.
     */
    public void checkToCancel(ScannerError errorCode) {
        if (errorCode != ScannerError.NO_ERROR && m_clientID != 0) {
            CancelScanJob();
        }
    }
    /**
     * Runs the whole job: WakeUp if the device is locked, ReserveUnit, Inquiry, and TestUnitReady.
     * Then, for each page: Initialize, mode select/sense, SetWindow, Scan, and block reads. It
     * ends with Initialize and ReleaseUnit. An exception is logged, any held reservation is
     * cancelled, and the method then returns SCANNER_INTERNAL_ERROR.
     */
    public ScannerError doScan(
            ScannerState scanSetting,
            ScanSession ui_delegate) {

        try {
            errorCode = ScannerError.NO_ERROR;

            // Stored in the field so ExecuteCommand passes the session with every command of this
            // job.
            this.ui_delegate = ui_delegate;

            // Shared with ReadOutData and the session, so a cancel raised while sending data
            // reaches the page loop.
            ValueHolder<Boolean> bCancel = new ValueHolder<>(false);

            // check if deviceConnection has not been init before
            if (m_connection == null) {
                StartConnection();
            }

            // One buffer is reused for every command. Each step resets it first, since
            // ExecuteCommand appends and the reply header must be the first 8 bytes.
            ByteArrayOutputStream receivedData = new ByteArrayOutputStream(1000);

            // step 1: Reservation
            do {
                // wake the device up before starting the scan job if needed
                if (fseDeviceInfor.isLocked()) {

                    // start and stop bracket the wake-up on the session; a failed wake-up returns
                    // without any cancel step.
                    ui_delegate.start();

                    HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) WakeUp +++", m_clientID));

                    ScannerError result = RunCommand_WakeUp(receivedData);

                    ui_delegate.stop();
                    if (result != ScannerError.NO_ERROR) {
                        HexLogger.logFatal(String.format(Locale.getDefault(),"Wakeup is error -> stop: %s",result));

                        return result;
                    }
                }

                // A reservation conflict is retried while retryTime is below retryNumber - 1.
                // Conflicts on attempts 1 and 2 each wait one second, and a third conflict returns
                // DEVICE_RESERVATION_CONFLICT, so at most 3 attempts are made. Any other error
                // returns at once.
                int retryNumber = 3;
                int retryTime = 0;

                ScannerError result;
                do {
                    HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) ReserveUnit +++", m_clientID));
                    receivedData.reset();

                    ScannerState.ReserveType resetFlag = scanSetting.getReserveType();
                    // Each attempt builds fresh tables; they are zero-filled and then replaced by
                    // copies of the job's strings.
                    CharTables strCharTables = new CharTables();
                    Arrays.fill(strCharTables.getFirstTable(), 0, strCharTables.getFirstTable().length, (char) 0);
                    Arrays.fill(strCharTables.getSecondTable(), 0, strCharTables.getSecondTable().length, (char) 0);
                    Arrays.fill(strCharTables.getFourthTable(), 0, strCharTables.getFourthTable().length, (char) 0);
                    Arrays.fill(strCharTables.getThirdTable(), 0, strCharTables.getThirdTable().length, (char) 0);
                    Arrays.fill(strCharTables.getWideTable(), 0, strCharTables.getWideTable().length, (char) 0);

                    // Arrays.copyOf pads with zero chars or truncates to the table's length: a
                    // 5-char model name in a 16-char table gives the 5 chars followed by 11 zeros.
                    strCharTables.setFirstTable(Arrays.copyOf(scanSetting.getModelName(),strCharTables.getFirstTable().length));
                    strCharTables.setSecondTable(Arrays.copyOf(scanSetting.getSerialNumber(),strCharTables.getSecondTable().length));
                    strCharTables.setFourthTable(Arrays.copyOf(scanSetting.getProductName(),strCharTables.getFourthTable().length));
                    strCharTables.setThirdTable(Arrays.copyOf(scanSetting.getFirmwareVersion(),strCharTables.getThirdTable().length));
                    strCharTables.setWideTable(Arrays.copyOf(scanSetting.getStatusMessage(),strCharTables.getWideTable().length));

                    result = RunCommand_ReserveUnit(resetFlag, strCharTables, receivedData);

                    if (result == ScannerError.NO_ERROR) { // success
                        break;
                    } else if (result == ScannerError.DEVICE_RESERVATION_CONFLICT && retryTime < retryNumber - 1)
                    {
                        HexLogger.logDebug("Reservation is conflict, need retry");

                        Thread.sleep(1000);  //1 sec
                        retryTime++;
                    } else {
                        // other error
                        HexLogger.logFatal("Reservation is error, timeout -> stop");

                        return result;
                    }
                } while (true);
            } while (false);

            ScannerError result;
            // step 2: Inquiry
            HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) Inquiry +++", m_clientID));
            receivedData.reset();

            // Only the status of the inquiry matters here; its body is not read.
            result = RunCommand_Inquiry(receivedData);
            if (result != ScannerError.NO_ERROR) {
                HexLogger.logShort(String.format(Locale.getDefault(),"*** error in command: Iquiry with result: %s", result));

                //set cancel
                checkToCancel(result);

                return result;
            }

            // step 3:
            HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) TestUnitReady +++", (int) m_clientID));
            receivedData.reset();

            // For an ADF job, the reply header of this command is checked below for paper.
            result = RunCommand_TestUnitReady(receivedData);
            if (result != ScannerError.NO_ERROR) {
                HexLogger.logShort(String.format("*** error in command: TestUnitReady with result: %s", result));

                //set cancel
                checkToCancel(result);

                return result;
            }

            // handle test unit ready result data
            do {
                // A flatbed source skips the paper check; for the ADF, a direction field of 0 ends
                // the job with MEDIA_NOT_PRESENT.
                if (scanSetting.getScanSource() == ScannerState.ScanSource.SCAN_ADF) {
                    Cdb header = GetHeaderInformationFromOutputData(receivedData.toByteArray());
                    if (header == null) {
                        HexLogger.logShort("*** error TestUnitReady return invalid data ***");

                        result = ScannerError.SCANNER_INTERNAL_ERROR;

                        //set cancel
                        checkToCancel(result);

                        return result;
                    }

                    // in case document is preset in adf -> continue to scan
                    if (header.getDirection() == 0) //no media
                    {
                        HexLogger.logShort("*** error MEDIA_NOT_PRESENT ***");
                        result = ScannerError.MEDIA_NOT_PRESENT;

                        //set cancel
                        checkToCancel(result);

                        return result;
                    }
                }
            } while (false);

            // step 4:
            // at this step, we can handle scan only one image page per loop
            do {
                // stop when the job was cancelled
                if (ui_delegate != null && ui_delegate.isBusy()) {
                    // call local cancel
                    CancelScanJob();

                    // A busy session is taken as a cancel request: the device job is cancelled and
                    // the method reports NO_ERROR.
                    return ScannerError.NO_ERROR;
                }

                HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) Initialize(Normal) (before each page) +++", m_clientID));
                receivedData.reset();

                // Sent before every page, so each pass of the page loop starts from an initialised
                // device.
                result = RunCommand_InitializeNormal(receivedData);
                if (result != ScannerError.NO_ERROR) {
                    HexLogger.logError(String.format(Locale.getDefault(),"*** error in command: Initialize(Normal) with result: %s", result));

                    //set cancel
                    checkToCancel(result);

                    return result;
                }

                HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) ModeSelectMUP +++", (int) m_clientID));
                receivedData.reset();

                // The mode page values come straight from the job settings.
                SmallValues mModePage = new SmallValues();
                mModePage.setByteValue(scanSetting.getDeviceType());
                mModePage.setShortValue(scanSetting.getPaperSize());
                result = RunCommand_ModeSelectMUP(mModePage, receivedData);
                if (result != ScannerError.NO_ERROR) {
                    HexLogger.logShort(String.format(Locale.getDefault(),"*** error in command: ModeSelectMUP with result: %s", result));

                    //set cancel
                    checkToCancel(result);

                    return result;
                }

                HexLogger.logDebug(String.format(Locale.getDefault(),"\"+++ (0x%x) ModeSenseMUP +++", m_clientID));
                receivedData.reset();
                result = RunCommand_ModeSenseMUP(receivedData);
                if (result != ScannerError.NO_ERROR) {
                    HexLogger.logShort(String.format(Locale.getDefault(),"*** error in command: ModeSenseMUP with result: %s", result));

                    //set cancel
                    checkToCancel(result);

                    return result;
                }

                HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) ModeSelectSDP +++", m_clientID));
                receivedData.reset();

                // The media type and scan source from the job, plus the device's isReady flag,
                // make up the sub-device page.
                ControlState stModeControl = new ControlState();

                stModeControl.setCode(scanSetting.getMediaType());
                stModeControl.setTarget(scanSetting.getScanSource());
                stModeControl.setActive(fseDeviceInfor.isReady());

                result = RunCommand_ModeSelectSDP(stModeControl, receivedData);
                if (result != ScannerError.NO_ERROR) {
                    HexLogger.logShort(String.format(Locale.getDefault(),"*** error in command: ModeSelectSDP with result: %s", result));

                    //set cancel
                    checkToCancel(result);

                    return result;
                }

                HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) ModeSenseSDP +++", m_clientID));
                receivedData.reset();
                result = RunCommand_ModeSenseSDP(receivedData);
                if (result != ScannerError.NO_ERROR) {
                    HexLogger.logShort(String.format(Locale.getDefault(),"*** error in command: ModeSenseSDP with result: %s", result));

                    //set cancel
                    checkToCancel(result);

                    return result;
                }

                // step 4-b: Set Window
                HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) SetWindow +++", m_clientID));
                receivedData.reset();

                // init mScanSettingParam
                ScanSettings stScanSettingParam = new ScanSettings();

                // create it from mScanParam
                CreateSetWindowParamFromScanParam(scanSetting, stScanSettingParam);

                // SetWindow must come before Scan; the window is built from the job settings by
                // CreateSetWindowParamFromScanParam.
                result = RunCommand_SetWindow(stScanSettingParam, receivedData);
                if (result != ScannerError.NO_ERROR) {
                    HexLogger.logShort(String.format(Locale.getDefault(),"*** error in command: SetWindow with result: %s", result));

                    //set cancel
                    checkToCancel(result);

                    return result;
                }

                // step 5: Scan
                HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) Scan +++", m_clientID));
                receivedData.reset();

                // A failed Scan command cancels the job and returns its error.
                result = RunCommand_Scan(receivedData);
                if (result != ScannerError.NO_ERROR) {
                    HexLogger.logShort(String.format(Locale.getDefault(),"*** error in command: Scan with result: %s", result));

                    //set cancel
                    checkToCancel(result);

                    return result;
                }

                // step 6: Block Header
                // loop by block
                // initialize state
                ValueHolder<Boolean> bDone = new ValueHolder<>(false);
                // Per-page state, created fresh on each pass so the totals and flags of one page
                // never carry into the next. bGetFrontData starts true, so only the first chunk of
                // the first block is flagged.
                ValueHolder<Boolean> bBlockEnd = new ValueHolder<>(false);
                ValueHolder<Integer> totalReturnedImageDataLength = new ValueHolder<>(0);
                boolean bGetFrontData = true;
                while (true) {
                    HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) ReadBlockHeader +++", (int) m_clientID));
                    receivedData.reset();

                    result = RunCommand_ReadBlockHeader(receivedData);
                    if (result != ScannerError.NO_ERROR) {
                        HexLogger.logShort(String.format(Locale.getDefault(),"*** error in command: ReadBlockHeader with result: %s", result));

                        //set cancel
                        checkToCancel(result);

                        return result;
                    }

                    // The reply must hold at least 20 bytes: the 8-byte header plus at least 12
                    // body bytes for StatusResponse.
                    if (receivedData.size() < 20) {
                        HexLogger.logShort(String.format(Locale.getDefault(),"*** error in command: ReadBlockHeader: receivedData.length invalid %d (must == HEADER_SIZE + BLOCK_HEADER_SIZE)", receivedData.size()));
                        result = ScannerError.SCANNER_INTERNAL_ERROR;

                        //set cancel
                        checkToCancel(result);

                        return result;
                    }

                    // get header information;
                    byte[] tmpData = receivedData.toByteArray();
                    // The block header gives the composition, the compressed size that drives the
                    // countdown in ReadOutData, and an original size that is only logged.
                    byte[] receivedDataBuff = Arrays.copyOfRange(tmpData, 8, receivedData.size());
                    StatusResponse blockHeader = new StatusResponse(receivedDataBuff);
                    ScannerState.ImageCompositionType compositionType = blockHeader.getType();
                    int compressedSize = blockHeader.getTotalCount();
                    int originalImageSize = blockHeader.getMaxLength();

                    HexLogger.logShort(String.format(Locale.getDefault(),"      current block: compositionType = (0x%x)", compositionType.code));

                    HexLogger.logShort(String.format(Locale.getDefault(),"      current block: compressedSize = (%d)", compressedSize));

                    HexLogger.logShort(String.format(Locale.getDefault(),"      current block: originalImageSize = (%d)", originalImageSize));

                    // check if get correct information from device
                    if (compositionType.code != scanSetting.getDuplexMode()) {
                        // A composition other than the requested one is tolerated as long as both
                        // are JPEG types or neither is. Requesting JPEG colour high and getting
                        // JPEG gray default goes on; requesting a JPEG type and getting a mash
                        // type cancels the job with an internal error. The requested composition
                        // is the getDuplexMode value, compared by code.
                        HexLogger.logShort("imageCompisition from device is not map with req from driver:");

                        HexLogger.logShort(String.format(Locale.getDefault(),"request: scanSetting.imageComposition = (0x%x)", scanSetting.getDuplexMode()));
                        HexLogger.logShort(String.format(Locale.getDefault(),"request: compositionType from ReadBlockHeader = (0x%x)", compositionType.code));
                        boolean bGetJPGImage = false;

                        if (compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompDefault ||
                                compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompHigh ||
                                compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompMid ||
                                compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompLow ||
                                compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompLossless ||
                                compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompDefault ||
                                compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompHigh ||
                                compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompMid ||
                                compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompLow ||
                                compositionType == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompLossless) {
                            bGetJPGImage = true;
                        }

                        boolean bReqJPGImage = false;

                        if (scanSetting.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompDefault.code ||
                                scanSetting.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompHigh.code ||
                                scanSetting.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompMid.code ||
                                scanSetting.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompLow.code ||
                                scanSetting.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompLossless.code ||
                                scanSetting.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompDefault.code ||
                                scanSetting.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompHigh.code ||
                                scanSetting.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompMid.code ||
                                scanSetting.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompLow.code ||
                                scanSetting.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompLossless.code) {
                            bReqJPGImage = true;
                        }

                        if (bGetJPGImage != bReqJPGImage) {
                            result = ScannerError.SCANNER_INTERNAL_ERROR;

                            //set cancel
                            checkToCancel(result);

                            return result;
                        }
                    }

                    // Reads this block; the holders carry the running total and the flags back.
                    result = ReadOutData(scanSetting,
                            compositionType,
                            compressedSize, ui_delegate, totalReturnedImageDataLength, bGetFrontData,
                            bCancel, bBlockEnd, bDone);

                    // Only logged; the loop still goes by the flags.
                    if (result == ScannerError.NO_ERROR && bBlockEnd.getValue() == false)
                         HexLogger.logFatal("ERROR: (bBlockEnd==false) -> wrong because after function ReadOutData must be TRUE , not false");

                    // stop reading blocks on error, cancel or when the image is done
                    if (result != ScannerError.NO_ERROR || bCancel.getValue() || bDone.getValue()) {
                        break;
                    }

                    // Only the first block of a page asks for front data.
                    bGetFrontData = false;
                }

                // check cancel here
                if (bCancel.getValue()) {
                    // call local cancel
                    CancelScanJob();

                    // stop right now
                    return result;
                }

                // check if have some error
                if (result != ScannerError.NO_ERROR) {
                    // ReadOutData has already called checkToCancel on most of its failures, so the
                    // error is returned as it is.
                    return result;
                }

                // For ADF jobs a fresh TestUnitReady decides whether another page follows; a
                // direction of 1 in the reply header means new paper.
                if (scanSetting.getScanSource() == ScannerState.ScanSource.SCAN_ADF) {
                    HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) TestUnitReady(check-adf-paper) +++", (int) m_clientID));
                    receivedData.reset();

                    result = RunCommand_TestUnitReady(receivedData);
                    if (result != ScannerError.NO_ERROR) {
                        // print data
                        HexLogger.logHexData(receivedData.toByteArray());

                        //set cancel
                        checkToCancel(result);

                        return result;
                    }

                    Cdb header = GetHeaderInformationFromOutputData(receivedData.toByteArray());
                    if (header != null && header.getDirection() == 1) // have new paper
                    {
                        // In a do-while(true) loop, continue re-tests the condition, which is
                        // true, so the next pass starts with the busy check and a new Initialize.
                        continue; // scan the next page
                    }
                }

                // stop command -> go out of loop
                HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) Initialize(Normal) (end-job) +++", (int) m_clientID));
                receivedData.reset();

                // End of the job: initialize once more, then release. The release result is
                // ignored, and the release clears m_clientID.
                result = RunCommand_InitializeNormal(receivedData);
                if (result != ScannerError.NO_ERROR) {
                    HexLogger.logShort(String.format(Locale.getDefault(),"*** error in command: Initialize(Normal) 2 with result: %s", result));

                    //set cancel
                    checkToCancel(result);

                    return result;
                }

                // release
                HexLogger.logDebug(String.format(Locale.getDefault(),"+++ (0x%x) ReleaseUnit +++", (int) m_clientID));
                receivedData.reset();

                RunCommand_ReleaseUnit(receivedData);

                // Leaves the page loop, so the method returns NO_ERROR.
                break;
            } while (true);
        } catch (Exception e) {
            // An unexpected exception records SCANNER_INTERNAL_ERROR and cancels the reservation
            // if one is held.
            e.printStackTrace();

            HexLogger.logException(String.format(Locale.getDefault(),"Exception %s",e.getMessage()));

            errorCode = ScannerError.SCANNER_INTERNAL_ERROR;
            //set cancel
            checkToCancel(errorCode);

            return errorCode;

        } finally {

            // Clears the session on every exit, so commands sent outside a job pass null to the
            // connection.
            this.ui_delegate = null;
        }

        return ScannerError.NO_ERROR;

    }
    /**
     * Fills capabilities from three replies in turn: Inquiry for the product name and interface
     * version, ModeSenseMUP for the measurement unit, and ModeSenseSDP for ADF, duplex, back side
     * and size limits. Offline, unsupported and cancel errors stop the method at once, while other
     * errors from the two mode sense commands still let it read whatever reply body arrived. A
     * null argument gives INVALID_FIELD_IN_PARAMETER.
     */
    public ScannerError getDeviceInformation(ScannerCapabilities capabilities) {

        if (capabilities == null) {
            HexLogger.logError("getDeviceInformation: param invalid");
            return ScannerError.INVALID_FIELD_IN_PARAMETER;
        }

        try {
            // Inquiry
            ScannerError result;

            // The interface version comes from inquiry body byte 5. It stays 0 when the inquiry
            // fails or its body is short, which skips the ADF and duplex settings below.
            byte iFVersion = 0;

            do {


                ByteArrayOutputStream receivedData = new ByteArrayOutputStream();

                // A failed inquiry only stops the method for the four listed errors; otherwise its
                // section is abandoned and the mode sense steps still run.
                result = RunCommand_Inquiry(receivedData);
                if (result != ScannerError.NO_ERROR) {
                    HexLogger.logError("run command Inquiry fail");

                    // in case of offline -> stop right now, not need to run mode sense, immediately return error
                    if (result == ScannerError.DEVICE_OFFLINE ||
                            result == ScannerError.DEVICE_NOT_SUPPORTED ||
                            result == ScannerError.CANCELLED ||
                            result == ScannerError.SCANNER_JOB_CANCELLED) {
                        // return this error
                        return result;
                    }

                    break;
                }

                // The body must hold at least 72 bytes: byte 5 is the interface version and bytes
                // 40 to 71 are the 32-byte product name.
                int length = (receivedData.size() - 8);
                // get data of CDBOUTHeader
                if (length >= 72) {
                    byte[] tmpData = receivedData.toByteArray();
                    byte[] receivedDataBuff = Arrays.copyOfRange(tmpData, 8, receivedData.size());

                    byte[] temp = new byte[length];
                    System.arraycopy(receivedDataBuff,0,temp,0,length);

                    iFVersion = temp[5];

                    if (receivedDataBuff.length < 72){
                        return null;
                    }

                    byte[] productName = Arrays.copyOfRange(receivedDataBuff, 40, 72);

                    // make a string from pProductName data + get max length as max size of pData
                    if (productName.length >= 1) {

                        // Decoded as UTF-8; trim also strips NUL padding, since it removes every
                        // leading and trailing char up to U+0020.
                        String value = new String(productName, StandardCharsets.UTF_8);
                        if (value.length() > 0) {
                            capabilities.setProductName(value.trim());
                        } else {
                            HexLogger.logError("Inquiry could not get product name string");
                        }
                    } else {
                        HexLogger.logError("Inquiry could not get product name data");
                    }
                } else {
                    HexLogger.logError("Inquiry return body with not enough length");
                }

                break;
            } while (false);

            // Get MUP information
            do {
                // test again
                if (ui_delegate != null && ui_delegate.isBusy()) {
                    // call local cancel
                    return ScannerError.CANCELLED;
                }

                ByteArrayOutputStream receivedData = new ByteArrayOutputStream();
                // Runs even after an inquiry failure.
                result = RunCommand_ModeSenseMUP(receivedData);

                if (result != ScannerError.NO_ERROR) {
                    HexLogger.logError("RunCommand_ModeSenseSDP has error (device error), but still allow to get device information from device -> [receivedData]");

                    // in case of offline -> stop right now, not need to run mode sense, immediately return error
                    if (result == ScannerError.DEVICE_OFFLINE ||
                            result == ScannerError.DEVICE_NOT_SUPPORTED ||
                            result == ScannerError.CANCELLED ||
                            result == ScannerError.SCANNER_JOB_CANCELLED) {
                        // return this error
                        return result;
                    }
                }

                // At least 6 body bytes are needed. A shorter reply returns the command's error,
                // or DEVICE_NOT_SUPPORTED when the command itself succeeded.
                int length = (receivedData.size() - 8);
                // get data of CDBOUTHeader
                if (length < 6) {
                    HexLogger.logError("RunCommand_ModeSenseSDP return body with not enough length");

                    if (result == ScannerError.NO_ERROR)
                        result = ScannerError.DEVICE_NOT_SUPPORTED;

                    return result;
                }

                HexLogger.logShort("RunCommand_ModeSenseSDP:");
                HexLogger.logHexData(receivedData.toByteArray());


                byte[] tmpData = receivedData.toByteArray();
                byte[] receivedDataBuff = Arrays.copyOfRange(tmpData, 8, receivedData.size());

                // Body byte 2 is the basic unit, and readInt16 at index 4 gives the divisor.
                byte basicMeasurementUnit = receivedDataBuff[2];

                capabilities.setBasicMeasureUnit(basicMeasurementUnit);
                capabilities.setMeasureUnitDivisor(FseUtility.readInt16(receivedDataBuff,4));

            } while (false);

            // Get SDP information
            do {
                // test again
                if (ui_delegate != null && ui_delegate.isBusy()) {
                    // call local cancel
                    return ScannerError.CANCELLED;
                }

                ByteArrayOutputStream receivedData = new ByteArrayOutputStream();
                // Runs even when the measurement unit step reported an error other than the four
                // that stop the method.
                result = RunCommand_ModeSenseSDP(receivedData);
                if (result != ScannerError.NO_ERROR) {
                    HexLogger.logError("RunCommand_ModeSenseSDP has error (device error), but still allow to get device information from device -> [receivedData]");

                    // in case of offline -> stop right now, not need to run mode sense, immediately return error
                    if (result == ScannerError.DEVICE_OFFLINE ||
                            result == ScannerError.DEVICE_NOT_SUPPORTED ||
                            result == ScannerError.CANCELLED ||
                            result == ScannerError.SCANNER_JOB_CANCELLED) {
                        // return this error
                        return result;
                    }
                }

                // Byte 45 is the last one read, so 46 body bytes are required; a short reply is
                // handled as in the section above.
                int length = (receivedData.size() - 8);
                // get data of CDBOUTHeader
                if (length < 46) {
                    HexLogger.logError("RunCommand_ModeSenseSDP return body with not enough length");

                    if (result == ScannerError.NO_ERROR)
                        result = ScannerError.DEVICE_NOT_SUPPORTED;

                    return result;
                }

                HexLogger.logShort("RunCommand_ModeSenseSDP:");
                HexLogger.logHexData(receivedData.toByteArray());

                // The body layout used below, by readInt16 index: minimum flatbed X at 8, maximum
                // flatbed X at 10, minimum flatbed Y at 12, maximum flatbed Y at 14, and the ADF
                // values at 16, 18, 20 and 22 in the same order, plus the image type from bits of
                // byte 45.
                byte[] tmpData = receivedData.toByteArray();
                byte[] receivedDataBuff = Arrays.copyOfRange(tmpData, 8, receivedData.size());

                // set device capabilities
                if  (iFVersion >= 3) {
                    // From interface version 3 on, ADF support comes from bits of body byte 2 and
                    // duplex from bits of byte 5, each counted as true when the extracted value is
                    // non-zero. Duplex stays false without ADF support, and below version 3
                    // neither field is set here.
                    int value = (int) FseUtility.extractBits(receivedDataBuff[2], 1,
                            2);
                    capabilities.setSupportAdf(value > 0);  // -> support adf
                    capabilities.setDuplex(false); // -> default false
                    if (capabilities.isSupportAdf()) {
                        value = (int) FseUtility.extractBits(receivedDataBuff[5], 5,
                                2);
                        capabilities.setDuplex(value > 0);
                    }
                }
                // Back side direction defaults to false and is read from byte 5 only when the
                // device reports isReady.
                capabilities.setBackSideDirection(false); // -> default false

                if (fseDeviceInfor.isReady()) {
                    int value = (int) FseUtility.extractBits(receivedDataBuff[5], 3,2);
                    capabilities.setBackSideDirection(value > 0);

                    HexLogger.logShort("Back Side Direction:0x%x" + capabilities.isBackSideDirection());

                }

                // minimum flatbed X:
                capabilities.setMinSizeFlatbedX(FseUtility.readInt16(receivedDataBuff,8));

                // minimum flatbed Y:
                capabilities.setMinSizeFlatbedY(FseUtility.readInt16(receivedDataBuff,12));

                // minimum ADF X:
                capabilities.setMinSizeAdfX(FseUtility.readInt16(receivedDataBuff,16));
                // minimum ADF Y:
                capabilities.setMinSizeAdfY(FseUtility.readInt16(receivedDataBuff,20));

                // maximum FlatBed X:
                capabilities.setMaxSizeFlatbedX(FseUtility.readInt16(receivedDataBuff,10));
                // maximum FlatBed Y:
                capabilities.setMaxSizeFlatbedY(FseUtility.readInt16(receivedDataBuff,14));

                // max size adf x
                capabilities.setMaxSizeAdfX(FseUtility.readInt16(receivedDataBuff,18));
                // max size adf y
                capabilities.setMaxSizeAdfY(FseUtility.readInt16(receivedDataBuff,22));

                //interface version
                capabilities.setIfVersion(iFVersion);

                // image type
                capabilities.setImageType(FseUtility.extractBits(receivedDataBuff[45],
                        3,4));
                HexLogger.logShort("deviceSupportedImageType:" + (int) capabilities.getImageType());

            } while (false);

            // A last check for a cancel by a running session.
            if (ui_delegate != null && ui_delegate.isBusy()) {
                // call local cancel
                return ScannerError.CANCELLED;
            }

        } catch (Exception e) {

            // An exception is only logged; the method still returns NO_ERROR with whatever fields
            // it filled.
            HexLogger.logException("exception : %s" + e.getMessage());
        }

        return ScannerError.NO_ERROR;
    }

    /**
     * Returns the toString of the matching constant, the same as code.toString() for every case
     * shown. A constant without a case gives null, and a null code makes the switch throw
     * NullPointerException.
     */
    public String getErrorString(ScannerError code) {
        switch (code) {
            case NO_ERROR:
            {
                return ScannerError.NO_ERROR.toString();
            }
            case SCANNER_INTERNAL_ERROR:
            {
                return ScannerError.SCANNER_INTERNAL_ERROR.toString();
            }
            case COMMAND_BUSY:
            {
                return ScannerError.COMMAND_BUSY.toString();
            }
            case COMMAND_ABORTED:
            {
                return ScannerError.COMMAND_ABORTED.toString();
            }
            case DEVICE_OFFLINE:
            {
                return ScannerError.DEVICE_OFFLINE.toString();
            }
            case DEVICE_NOT_CONFIGURED:
            {
                return ScannerError.DEVICE_NOT_CONFIGURED.toString();
            }
            case DEVICE_BUSY:
            {
                return ScannerError.DEVICE_BUSY.toString();
            }
            case DEVICE_CHECK_CONDITION:
            {
                return ScannerError.DEVICE_CHECK_CONDITION.toString();
            }
            case DEVICE_SCANNING:
            {
                return ScannerError.DEVICE_SCANNING.toString();
            }
    		case DEVICE_RESERVATION_CONFLICT:
            {
                return ScannerError.DEVICE_RESERVATION_CONFLICT.toString();
            }
            case PAB_AUTH_ERROR:
            {
                return ScannerError.PAB_AUTH_ERROR.toString();
            }
            case PAB_FATAL_ERROR:
            {
                return ScannerError.PAB_FATAL_ERROR.toString();
            }
            case PAB_BUSY:
            {
                return ScannerError.PAB_BUSY.toString();
            }
            case PAB_ILLEGAL_REQUEST:
            {
                return ScannerError.PAB_ILLEGAL_REQUEST.toString();
            }
            case PAB_DATA_CONSISTENCY_ERROR:
            {
                return ScannerError.PAB_DATA_CONSISTENCY_ERROR.toString();
            }
            case NOT_READY:
            {
                return ScannerError.NOT_READY.toString();
            }
            case SCANNER_NOT_READY:
            {
                return ScannerError.SCANNER_NOT_READY.toString();
            }
            case ADF_COVER_OPEN_ERROR:
            {
                return ScannerError.ADF_COVER_OPEN_ERROR.toString();
            }
            case ADF_COVER_OPEN_ERROR_JAM:
            {
                return ScannerError.ADF_COVER_OPEN_ERROR_JAM.toString();
            }
            case ADF_COVER_OPEN_ERROR_CLOSED:
            {
                return ScannerError.ADF_COVER_OPEN_ERROR_CLOSED.toString();
            }
            case MEDIUM_ERROR:
            {
                return ScannerError.MEDIUM_ERROR.toString();
            }
            case MEDIA_NOT_PRESENT:
            {
                return ScannerError.MEDIA_NOT_PRESENT.toString();
            }
            case MEDIA_LOAD_OR_EJECT_FAILED:
            {
                return ScannerError.MEDIA_LOAD_OR_EJECT_FAILED.toString();
            }
            case HARDWARE_ERROR:
            {
                return ScannerError.HARDWARE_ERROR.toString();
            }
            case LAMP_FAILURE:
            {
                return ScannerError.LAMP_FAILURE.toString();
            }
            case SCAN_HEAD_POSITIONING_ERROR:
            {
                return ScannerError.SCAN_HEAD_POSITIONING_ERROR.toString();
            }
            case ILLEGAL_REQUEST:
            {
                return ScannerError.ILLEGAL_REQUEST.toString();
            }
            case PARAMETER_LIST_LENGTH_ERROR:
            {
                return ScannerError.PARAMETER_LIST_LENGTH_ERROR.toString();
            }
            case INVALID_COMMAND_OPERATION_CODE:
            {
                return ScannerError.INVALID_COMMAND_OPERATION_CODE.toString();
            }
            case INVALID_FIELD_IN_PARAMETER:
            {
                return ScannerError.INVALID_FIELD_IN_PARAMETER.toString();
            }
            case INVALID_FILED_IN_PARAMETER_LIST:
            {
                return ScannerError.INVALID_FILED_IN_PARAMETER_LIST.toString();
            }
            case DATA_REMAINS:
            {
                return ScannerError.DATA_REMAINS.toString();
            }
            case IMAGE_DATA_REMAINS:
            {
                return ScannerError.IMAGE_DATA_REMAINS.toString();
            }
            case CANCELLED:
            {
                return ScannerError.CANCELLED.toString();
            }
            case SCANNER_JOB_CANCELLED:
            {
                return ScannerError.SCANNER_JOB_CANCELLED.toString();
            }
            case ABORTED_COMMAND:
            {
                return ScannerError.ABORTED_COMMAND.toString();
            }
            case USB_TIMEOUT_ERROR:
            {
                return ScannerError.USB_TIMEOUT_ERROR.toString();
            }
            case COMMAND_PENDING:
            {
                return ScannerError.COMMAND_PENDING.toString();
            }
            case SCAN_AUTH_ERROR:
            {
                return ScannerError.SCAN_AUTH_ERROR.toString();
            }
            case SCAN_SCAN_FUNCTION_DISABLED:
            {
                return ScannerError.SCAN_SCAN_FUNCTION_DISABLED.toString();
            }
            case SCAN_SCAN_PROHIBITED_TIME:
            {
                return ScannerError.SCAN_SCAN_PROHIBITED_TIME.toString();
            }
            case SCAN_SCAN_IMAGING_ERROR:
            {
                return ScannerError.SCAN_SCAN_IMAGING_ERROR.toString();
            }
            case PAB_DATA_CHECKSUM_ERROR:
            {
                return ScannerError.PAB_DATA_CHECKSUM_ERROR.toString();
            }
            case PAB_DATA_IN_USE:
            {
                return ScannerError.PAB_DATA_IN_USE.toString();
            }
            case PLATEN_COVER_OPEN_ERROR:
            {
                return ScannerError.PLATEN_COVER_OPEN_ERROR.toString();
            }
            case RESOURCE_NOT_FOUND:
            {
                return ScannerError.RESOURCE_NOT_FOUND.toString();
            }
            case OUTPUT_FOLDER_NOTFOUND:
            {
                return ScannerError.OUTPUT_FOLDER_NOTFOUND.toString();
            }
            case EXPORT_FILE_ERROR:
            {
                return ScannerError.EXPORT_FILE_ERROR.toString();
            }
            case DEVICE_NOT_SUPPORTED:
            {
                return ScannerError.DEVICE_NOT_SUPPORTED.toString();
            }
            default: {
                return null;
            }
        }
    }
}
