/*
 * Produces the raw byte frames sent to the scanner, each an 8-byte Cdb header optionally followed
 * by a payload whose size is written into the header's length field. Most methods build a small
 * payload buffer, wrap it with a header carrying the command's opcode, and join both through a
 * ByteBuffer. Reservation is the only command whose payload is encrypted and the only one with the
 * post-request flag set. encrypt picks the cipher from the DeviceStatus held in scanner, so that
 * status must describe the device before reserveUnit is called.
 */
package app.protocol;

import com.elsadex.scan.FWKCommunication.ScannerState;
import crypto.AesCipher;
import crypto.BlockCipher;
import fwk.log.HexLogger;
import fwk.model.CharTables;
import fwk.model.CommandFrame;
import fwk.model.ControlState;
import fwk.model.DeviceStatus;
import fwk.model.ScanSettings;
import fwk.model.SmallValues;
import fwk.model.ValueHolder;
import scan.core.ScanDefaults;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

public class ScannerCommands {

    public ScannerCommands(DeviceStatus scanner) {
        this.scanner = scanner;
    }

    /**
     * Encrypts the first length bytes of plain. Status code 5 or above uses GCM, status 4 uses
     * CBC, and anything below 4 passes the data to BlockCipher together with the scanner status.
     * Only the GCM branch receives the iv and aad holders, so on the other branches they stay as
     * the caller left them.
     */
    public byte[] encrypt(byte[] plain, int length, ValueHolder<byte[]> iv, ValueHolder<byte[]> aad) {
        // If length exceeds plain.length, copyOfRange pads the copy with zero bytes, and a
        // negative length throws.
        byte[] data = Arrays.copyOfRange(plain, 0, length);

        byte[] key, iv2, keyCopy, result;

        // In the GCM branch isValid is tested before isCancelable, so a status that is both
        // selects dataBlobB. The chosen key array is copied before it is handed on.
        if (scanner.getStatusCode() >= 5) {
            //ifversion >= 5 (AES-GCM)
            if (scanner.isValid()) {
                key = ScanDefaults.dataBlobB;
                keyCopy = new byte[key.length];
                System.arraycopy(key, 0, keyCopy, 0, keyCopy.length);
            } else if (scanner.isCancelable()) {
                key = ScanDefaults.dataBlobC;
                keyCopy = new byte[key.length];
                System.arraycopy(key, 0, keyCopy, 0, keyCopy.length);
            } else {
                key = ScanDefaults.dataBlobA;
                keyCopy = new byte[key.length];
                System.arraycopy(key, 0, keyCopy, 0, keyCopy.length);
            }


            result = AesCipher.encryptGcm(data, data.length, keyCopy, iv, aad);
        } else if (scanner.getStatusCode() >= 4) {

            //ifversion >= 4 (AES-CBC)

            if (scanner.isCancelable()) {
                // In the CBC branch isCancelable is tested first, the reverse of the GCM order,
                // and each key is paired with its own zeroBlob array as the IV.
                key = ScanDefaults.dataBlobC;
                iv2 = ScanDefaults.zeroBlobC;
                result = AesCipher.encryptCbc(data, data.length, key, iv2);
            } else if (scanner.isValid()) {
                key = ScanDefaults.dataBlobB;
                iv2 = ScanDefaults.zeroBlobB;
                result = AesCipher.encryptCbc(data, data.length, key, iv2);
            } else {
                key = ScanDefaults.dataBlobA;
                iv2 = ScanDefaults.zeroBlobA;
                result = AesCipher.encryptCbc(data, data.length, key, iv2);
            }
        } else {
            //ifversion < 4  use Blowfish
            result = BlockCipher.transform(data, data.length, scanner);
        }
        return result;
    }

    /**
     * The payload is four bytes with 0x80 in byte 0. initScannerPlain differs only in leaving that
     * byte zero.
     */
    public byte[] initScanner(byte target) {
        byte[] data = new byte[4];
        Arrays.fill(data, 0, data.length, (byte) 0);

        data[0] = (byte) 0x80;

        Cdb cdb = new Cdb(target, CommandCode.COMMAND_SCANNER_INITIALIZE.opcode, false, data.length);

        return ByteBuffer.allocate(cdb.getSize() + data.length).put(cdb.getBytes()).put(data).array();
    }

    public byte[] initScannerPlain(byte target) {
        byte[] data = new byte[4];
        Arrays.fill(data, 0, data.length, (byte) 0);

        Cdb cdb = new Cdb(target, CommandCode.COMMAND_SCANNER_INITIALIZE.opcode, false, data.length);

        return ByteBuffer.allocate(cdb.getSize() + data.length).put(cdb.getBytes()).put(data).array();
    }

    /**
     * Header-only commands return the Cdb's own array with a length field of 0; the Cdb is not
     * kept, so no copy is made.
     */
    public byte[] inquiry(byte target) {
        Cdb cdb = new Cdb(target, CommandCode.COMMAND_INQUIRY.opcode, false, 0);
        return cdb.getBytes();
    }

    /**
     * The payload is the 8-byte ModeSelectBuffer, carrying the control byte and allocation length
     * taken from smallValues.
     */
    public byte[] modeSelect(byte target, SmallValues smallValues) {
        ModeSelectBuffer buffer = new ModeSelectBuffer();
        buffer.setControl(smallValues.getByteValue());
        buffer.setAllocationLength(smallValues.getShortValue());

        Cdb cdb = new Cdb(target, CommandCode.COMMAND_MODE_SELECT.opcode, false, buffer.size());

        return ByteBuffer.allocate(cdb.getSize() + buffer.size()).put(cdb.getBytes()).put(buffer.getBytes()).array();
    }

    public byte[] modeSelectScan(byte target, ControlState state) {
        HexLogger.logDebug(String.format(Locale.getDefault(), "scanMode = %d", state.getTarget().code));
        HexLogger.logDebug(String.format(Locale.getDefault(), "duplex = %d", state.getCode()));

        CommandFrame frame = new CommandFrame();
        frame.setModeBits(state.getTarget().code);
        frame.setFlag5High(state.getCode());

        // flag5Low is cleared only for active states; otherwise the frame keeps whatever
        // CommandFrame set up.
        if (state.isActive()) {
            frame.setFlag5Low((byte) 0x00);
        }

        Cdb cdb = new Cdb(target, CommandCode.COMMAND_MODE_SELECT.opcode, false, frame.getLength());
        return ByteBuffer.allocate(cdb.getSize() + frame.getLength()).put(cdb.getBytes()).put(frame.getBytes()).array();
    }

    public byte[] modeSenseMeasurementUnit(byte target) {
        byte[] data = new byte[4];
        Arrays.fill(data, 0, data.length, (byte)0);

        // Mode sense sends a 4-byte payload that names the requested page in byte 0 and leaves the
        // other three bytes zero.
        data[0] = (byte) ScannerState.ModeSensePage.MODE_SENSE_MEASUREMENT_UNIT_PAGE_CODE.code;

        Cdb cdb = new Cdb(target, CommandCode.COMMAND_MODE_SENSE.opcode, false, data.length);

        return ByteBuffer.allocate(cdb.getSize() + data.length).put(cdb.getBytes()).put(data).array();
    }

    public byte[] modeSenseSubDevices(byte target) {
        byte[] data = new byte[4];
        Arrays.fill(data, 0, data.length, (byte)0);

        data[0] = (byte) ScannerState.ModeSensePage.MODE_SENSE_SUB_DEVICES_PAGE_CODE.code;

        Cdb cdb = new Cdb(target, CommandCode.COMMAND_MODE_SENSE.opcode, false, data.length);

        return ByteBuffer.allocate(cdb.getSize() + data.length).put(cdb.getBytes()).put(data).array();
    }

    /**
     * Requests are capped at 0x40000 bytes (262144), so 300000 is sent as 00 04 00 00. Negative
     * values pass through unchanged.
     */
    public byte[] read(byte target, int length) {
        // 256kb is max
        if (length > 0x40000) {
            length = 0x40000;
        }

        byte[] data = new byte[4];
        Arrays.fill(data, 0, data.length, (byte) 0);

        data[0] = (byte) ((length & 0xFF000000) >> 24);
        data[1] = (byte) ((length & 0xFF0000) >> 16);
        data[2] = (byte) ((length & 0xFF00) >> 8);
        data[3] = (byte) ((length & 0xFF) >> 0);

        // The header length is 4, the size of the payload. The requested byte count travels only
        // inside the payload.
        Cdb cdb = new Cdb(target, CommandCode.COMMAND_READ.opcode, false, data.length);

        return ByteBuffer.allocate(cdb.getSize() + data.length).put(cdb.getBytes()).put(data).array();
    }

    public byte[] readBlockHeader(byte target) {
        Cdb cdb = new Cdb(target, CommandCode.COMMAND_READ_BLOCK_HEADER.opcode, false, 0);
        return cdb.getBytes();
    }

    public byte[] releaseUnit(byte target) {
        Cdb command = new Cdb(target, CommandCode.COMMAND_RELEASE_UNIT.opcode, false, 0);
        return command.getBytes();
    }

    public byte[] reserveUnit(byte target, ScannerState.ReserveType reserve, CharTables table) {
        // The block's text fields come from the four char tables and the wide table, and its
        // options nibble comes from the reserve type code.
        DeviceInfoBlock block = new DeviceInfoBlock();

        block.setOptions(reserve.code);
        block.setVendor(table.getFirstTable());
        block.setSerial(table.getSecondTable());
        block.setOwner(table.getThirdTable());
        block.setModel(table.getFourthTable());
        block.setComment(table.getWideTable());


        ValueHolder<byte[]> iv = new ValueHolder<>(null);
        ValueHolder<byte[]> aad = new ValueHolder<>(null);

        // Both holders start as null. The check below treats them as filled only if encryption
        // left non-empty arrays in both.
        byte[] data = encrypt(block.getBytes(), block.getSize(), iv, aad);

        HexLogger.logHexData(data);


        // The header length counts only the ciphertext, even when the IV and associated data are
        // placed in front of it.
        Cdb cdb = new Cdb(target, CommandCode.COMMAND_RESERVE_UNIT.opcode, true, data.length);

        // Both holders must be non-null and non-empty to produce the longer frame. Anything else,
        // including only one being set, falls back to header plus ciphertext.
        if ((iv.getValue() != null) && (aad.getValue() != null) && (iv.getValue().length > 0) && (aad.getValue().length > 0)) {
            HexLogger.logDebug("use AES-GCM (ifversion >= 5)");
            return ByteBuffer.allocate(cdb.getSize() + iv.getValue().length + aad.getValue().length + data.length).
                    put(cdb.getBytes()).put(iv.getValue()).put(aad.getValue()).put(data).array();
        } else {
            HexLogger.logDebug("use blowfish or AES-CBC (ifversion < 5)");
            return ByteBuffer.allocate(cdb.getSize() + data.length).put(cdb.getBytes()).put(data).array();
        }
    }

    public byte[] scan(byte target) {
        Cdb cdb = new Cdb(target, CommandCode.COMMAND_SCAN.opcode, false, 0);
        return cdb.getBytes();
    }

    public byte[] setWindow(byte target, ScanSettings scanSettings) {
        HexLogger.logShort("resolution = %d, %d" + (int) scanSettings.getPixelWidth() + (int) scanSettings.getPixelHeight());
        HexLogger.logShort("ImageArea (1/1200 inch unit): origin=(%d, %d) ; width,height=(%d , %d)" + scanSettings.getLeft() + scanSettings.getTop() + scanSettings.getRight() + scanSettings.getBottom());
        HexLogger.logShort("      TransferArea (1/1200 inch unit): origin=(%d, %d) ; width,height=(%d , %d)" + scanSettings.getBrightness() + scanSettings.getContrast() + scanSettings.getGamma() + scanSettings.getThreshold());
        HexLogger.logShort("      compositionID = 0x%x" + (int) scanSettings.getResolutionIndex());

        // Settings are copied field by field into a 48-byte WindowDescriptor, and the image mode
        // is always 0.
        WindowDescriptor windowDescriptor = new WindowDescriptor();
        windowDescriptor.setResolution(scanSettings.getPixelWidth(), scanSettings.getPixelHeight());
        windowDescriptor.setCompositionId(scanSettings.getResolutionIndex());
        windowDescriptor.setWindowRect(scanSettings.getLeft(), scanSettings.getTop(),
                scanSettings.getRight(), scanSettings.getBottom());
        windowDescriptor.setTransferRect(scanSettings.getBrightness(), scanSettings.getContrast(),
                scanSettings.getGamma(), scanSettings.getThreshold());
        windowDescriptor.setImageMode((byte) 0);

        Cdb cdb = new Cdb(target, CommandCode.COMMAND_SET_WINDOW.opcode, false, windowDescriptor.size());
        return ByteBuffer.allocate(cdb.getSize() + windowDescriptor.size()).put(cdb.getBytes()).put(windowDescriptor.getBytes()).array();
    }

    public byte[] testUnitReady(byte target) {
        Cdb cdb = new Cdb(target, CommandCode.COMMAND_TEST_UNIT_READY.opcode, false, 0);
        return cdb.getBytes();
    }

    public byte[] wakeUp(byte target) {
        Cdb cdb = new Cdb(target, CommandCode.COMMAND_WAKE_UP.opcode, false, 0);

        // Unlike the other header-only commands, wakeUp returns a copy of the first getSize bytes,
        // which for an 8-byte Cdb is the whole header.
        return Arrays.copyOfRange(cdb.getBytes(), 0, cdb.getSize());
    }

    /**
     * These are the opcodes placed in byte 1 of each Cdb header; each constant holds one byte
     * value.
     */
    public enum CommandCode {
        COMMAND_INTERRUPT_EVENT((byte) 0xC0),

        COMMAND_RESERVE_UNIT((byte) 0x16),

        COMMAND_INQUIRY((byte) 0x12),
        COMMAND_TEST_UNIT_READY((byte) 0xC1),
        COMMAND_MODE_SENSE((byte) 0x5A),
        COMMAND_MODE_SELECT((byte) 0x55),

        COMMAND_SET_WINDOW((byte) 0x24),
        COMMAND_GET_WINDOW((byte) 0x25),
        COMMAND_SEND((byte) 0x2A),

        COMMAND_SCAN((byte) 0x1B),

        COMMAND_READ_BLOCK_HEADER((byte) 0xC2),
        COMMAND_READ((byte) 0x28),
        COMMAND_RELEASE_UNIT((byte) 0x17),

        COMMAND_SCANNER_INITIALIZE((byte) 0x07),
        COMMAND_WAKE_UP((byte) 0xC3),
        COMMAND_GET_PAB((byte) 0xD0),
        COMMAND_SET_PAB((byte) 0xD1),
        COMMAND_PAB_DOWNLOAD((byte) 0xD2),
        COMMAND_PAB_UPLOAD((byte) 0xD3);

        public byte opcode;

        CommandCode(byte opcode) {
            this.opcode = opcode;
        }
    }

    /**
     * encrypt reads this status on every call for the status code and the isValid and isCancelable
     * flags; nothing is cached.
     */
    public DeviceStatus scanner;
}
