/*
 * Decodes big-endian integers, bit fields and byte sequences from scanner replies, turns a
 * requested scan area into device window values, and builds or parses the multipart SOAP bodies
 * used to carry binary data. calculateScanSizeInfo picks a unit path by device type and writes the
 * resulting window into the shared ScannerState, including its brightness, contrast, gamma and
 * threshold fields. createImageInfo later reads threshold, gamma, scan width and scan height back
 * out of that state to size the image. The caller's rect, size and area objects are changed in
 * place, so they carry results as well as input. All members are static and keep no state of their
 * own.
 */
package com.elsadex.scan.FWKCommunication;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fwk.device.ScanParameters;
import fwk.log.HexLogger;
import fwk.model.IntBounds;
import fwk.model.Point2;
import fwk.model.RectBounds;

public class FseUtility {
    /**
     * Reads four bytes at offset as a big-endian value by joining two readInt16 halves; the low
     * half is masked to 16 bits so its sign does not spill into the high half. The int is widened
     * to long with its sign, so 0x80 0x00 0x00 0x00 gives a negative number, while 0x00 0x01 0x00
     * 0x02 gives 65538. A null buffer gives 0, and fewer than four bytes from offset throws
     * ArrayIndexOutOfBoundsException.
     */
    public static long readInt32(byte[] buffer, int offset) {
        if (buffer == null)return 0;
        int hibyte = readInt16(buffer,offset) << 16;
        int lobyte = readInt16(buffer,offset+2) & 0xFFFF;
        return hibyte | lobyte;
    }

    /**
     * Big-endian 16-bit read of buffer[offset] and buffer[offset+1]. The sign-extended high byte
     * is trimmed by the short cast, and the low byte is masked so it adds 0 to 255; for example
     * 0xFF 0xFE gives -2. A null buffer gives 0.
     */
    public static short readInt16(byte[] buffer, int offset) {
        if (buffer == null)return 0;
        int hibyte = buffer[offset] << 8;
        int lobyte = buffer[offset+1] & 0xFF;
        short value = (short)(hibyte | lobyte);
        return value;
    }

    /**
     * Returns nBits bits of data whose highest bit sits at position highBits (bit 0 is the least
     * significant), shifted down to the bottom. The byte is sign-extended before the shift, but
     * the mask of nBits ones keeps only the requested bits. For example data 0xB4 (10110100),
     * highBits 5 and nBits 3 shift right by 3 and mask with 7, giving 110, that is 6.
     */
    public static byte extractBits(byte data,int highBits,int nBits){
        int __val = (1 << nBits) - 1;
        return ((byte)(((data)>>((highBits)+1-(nBits)))&(__val)));
    }

    /**
     * Decodes the first length bytes as UTF-8. A null array or a length of 0 gives null rather
     * than an empty string. Arrays.copyOf pads with zero bytes when length exceeds the array, so
     * those come out as NUL characters, and a negative length throws NegativeArraySizeException.
     */
    public static String readUtf8String(byte[] bytes, int length) {
        if (bytes == null || length == 0) return null;
        bytes = Arrays.copyOf(bytes, length);
        String temp = new String(bytes, StandardCharsets.UTF_8);
        return temp;
    }

    /**
     * Splits bytes at each non-overlapping occurrence of separator, scanning left to right, and
     * returns the pieces as copies. n matches give n+1 pieces, including empty ones at the start,
     * at the end or between adjacent separators; for example {1,0,0,2} split on {0} gives {1}, {}
     * and {2}. An empty separator gives an empty list, and input shorter than the separator gives
     * one piece holding all of it.
     */
    public static List<byte[]> splitBytes(byte[] bytes, byte[] separator) {
        List<byte[]> results = new LinkedList<>();
        if (separator.length == 0) return results;
        int i = 0;
        int last = 0;
        Loop:
        while (i < bytes.length - separator.length + 1) {
            for (int j = 0; j < separator.length; j++) {
                if (bytes[i + j] != separator[j]) {
                    i++;
                    continue Loop;
                }
            }
            // After a full match the piece runs from the end of the previous match up to i, and
            // scanning resumes just past the separator, so matches never overlap.
            results.add(Arrays.copyOfRange(bytes, last, i));
            last = i + separator.length;
            i = last;
        }
        // The remainder after the last match is always added, even when it is empty.
        results.add(Arrays.copyOfRange(bytes, last, bytes.length));
        return results;
    }

    /**
     * Converts the requested area into device window values and stores them in stateSnapshot.
     * Returns false on a null area or state, an unsupported unit, or a device type other than 0 or
     * 1. Type 0 goes to calculateScanSizeInMm in tenths of a millimetre; type 1 is handled here by
     * working in inches and then pixels. requestImageAreaRect and maxScanSize must not be null
     * and, on the type 1 centimetre path, are rewritten in inches.
     */
    public static boolean calculateScanSizeInfo(int outputDpi, RectBounds requestImageAreaRect,ScannerState.ScanLengthUnit requestLengthUnit,Point2 maxScanSize,int vrType,IntBounds nativeImageArea,ScannerState stateSnapshot){
        if(nativeImageArea == null || stateSnapshot == null) {
            HexLogger.logShort("caculateScanSizeInformation parameter nil error");
            return false;
        }
        if(stateSnapshot.getDeviceType() == 0){
            boolean register = calculateScanSizeInMm(outputDpi,requestImageAreaRect,requestLengthUnit,maxScanSize,vrType,nativeImageArea,stateSnapshot);
            if(!register){
                HexLogger.logShort("FSEUtility caculateScanSizeInformationFor_0_1_MM return error");
            }
            return register;
        }else if(stateSnapshot.getDeviceType() == 1){
            // Centimetre input is converted to inches in place, on both the requested rect and the
            // max size, so everything after this block works in inches and the caller sees the
            // converted values.
            final double IN_TO_CM = 2.54f;
            if(requestLengthUnit == ScannerState.ScanLengthUnit.SCAN_LENGTH_CM){
                HexLogger.logShort("input unit is cm");
                requestImageAreaRect.setLeft(requestImageAreaRect.getLeft() / 2.54);
                requestImageAreaRect.setTop(requestImageAreaRect.getTop() / 2.54);
                requestImageAreaRect.setRight(requestImageAreaRect.getRight() / 2.54);
                requestImageAreaRect.setBottom(requestImageAreaRect.getBottom() / 2.54);
                maxScanSize.setX(maxScanSize.getX()/IN_TO_CM);
                maxScanSize.setY(maxScanSize.getY()/IN_TO_CM);
            }else if(requestLengthUnit == ScannerState.ScanLengthUnit.SCAN_LENGTH_INCH){
                HexLogger.logShort("input unit is inch");
            }else{
                HexLogger.logShort(String.format(Locale.getDefault(),"unsupported requestLengthUnit = %d",requestLengthUnit.code));
                return false;
            }
            // nativeImageArea gets inch values times outputDpi, truncated toward zero; for example
            // 8.5 inches at 300 dpi gives 2550.
            nativeImageArea.setLeft((int)(requestImageAreaRect.getLeft()*outputDpi));
            nativeImageArea.setTop((int)(requestImageAreaRect.getTop()*outputDpi));
            nativeImageArea.setRight((int)(requestImageAreaRect.getRight()*outputDpi));
            nativeImageArea.setBottom((int)(requestImageAreaRect.getBottom()*outputDpi));
            // The same rect scaled by vrType gives the device pixel window. Right and bottom serve
            // as width and height here, as the X + W check below shows, and maxScanSize is scaled
            // the same way.
            int nativeScanPixelX = (int)(requestImageAreaRect.getLeft()*vrType);
            int nativeScanPixelY = (int)(requestImageAreaRect.getTop()*vrType);
            int nativeScanPixelW = (int)(requestImageAreaRect.getRight()*vrType);
            int nativeScanPixelH = (int)(requestImageAreaRect.getBottom()*vrType);
            int maxScanPixelSizeW = (int)(maxScanSize.getX()*vrType);
            int maxScanPixelSizeH = (int)(maxScanSize.getY()*vrType);
            // X and Y are clamped into 0 to the maximum, then width and height are cut so the
            // window ends at the maximum. For example with vrType 300, left 1 in, right 8 in and a
            // max width of 8.5 in: X is 300, W is 2400, the max is 2550, and 300 + 2400 exceeds
            // it, so W becomes 2250.
            if(nativeScanPixelX < 0){
                nativeScanPixelX = 0;
            }
            if(nativeScanPixelX > maxScanPixelSizeW){
                nativeScanPixelX = maxScanPixelSizeW;
            }
            if(nativeScanPixelY < 0){
                nativeScanPixelY = 0;
            }
            if(nativeScanPixelY > maxScanPixelSizeH){
                nativeScanPixelY = maxScanPixelSizeH;
            }
            if(nativeScanPixelX + nativeScanPixelW > maxScanPixelSizeW){
                HexLogger.logShort("input size is too big: need set to max value:");
                HexLogger.logShort("        nativeScanPixelW = " + nativeScanPixelW);
                HexLogger.logShort("        nativeScanPixelX = " + nativeScanPixelX);
                HexLogger.logShort("        maxScanPixelSizeW = " + maxScanPixelSizeW);
                nativeScanPixelW = maxScanPixelSizeW - nativeScanPixelX;
            }
            if(nativeScanPixelY + nativeScanPixelH > maxScanPixelSizeH){
                HexLogger.logShort("input size is too big: need set to max value:");
                HexLogger.logShort("        nativeScanPixelH = " + nativeScanPixelH);
                HexLogger.logShort("        nativeScanPixelY = " + nativeScanPixelY);
                HexLogger.logShort("        maxScanPixelSizeH = " + maxScanPixelSizeH);
                nativeScanPixelH = maxScanPixelSizeH - nativeScanPixelY;
            }
            // width rounded up to a multiple of the alignment, used only for the gamma value
            int alignedScanPixelW = nativeScanPixelW;
            // getColorMode() acts as the alignment step, and a value of 1 leaves the width
            // unchanged. With W 2250 and a step of 4 the remainder is 2, so the width becomes (562
            // + 1) * 4 = 2252.
            if(stateSnapshot.getColorMode() != 1){
                if(nativeScanPixelW % stateSnapshot.getColorMode() != 0){
                    alignedScanPixelW = (nativeScanPixelW / stateSnapshot.getColorMode() + 1)*stateSnapshot.getColorMode();
                }
            }
            // Pixel values are turned back into state units by multiplying by getPaperSize() /
            // vrType, an integer division done first, so any remainder is dropped: 1200 / 300
            // gives 4 and X 300 becomes 1200, while 1000 / 300 gives 3.
            stateSnapshot.setXResolution((short)vrType);
            stateSnapshot.setYResolution((short)vrType);
            stateSnapshot.setScanX(nativeScanPixelX*(stateSnapshot.getPaperSize()/vrType));
            stateSnapshot.setScanY(nativeScanPixelY*(stateSnapshot.getPaperSize()/vrType));
            stateSnapshot.setScanWidth(nativeScanPixelW*(stateSnapshot.getPaperSize()/vrType));
            stateSnapshot.setScanHeight(nativeScanPixelH*(stateSnapshot.getPaperSize()/vrType));
            // The window is repeated into the brightness, contrast, gamma and threshold fields,
            // with gamma taking the aligned width; createImageInfo reads threshold and gamma back
            // as its area inputs.
            stateSnapshot.setBrightness(nativeScanPixelX*(stateSnapshot.getPaperSize()/vrType));
            stateSnapshot.setContrast(nativeScanPixelY*(stateSnapshot.getPaperSize()/vrType));
            stateSnapshot.setGamma(alignedScanPixelW*(stateSnapshot.getPaperSize()/vrType));
            stateSnapshot.setThreshold(nativeScanPixelH*(stateSnapshot.getPaperSize()/vrType));
            return true;
        }else {
            HexLogger.logShort("out_scanParam->basicMeasureUnit is invalid: %d"+stateSnapshot.getDeviceType());
            return false;
        }
    }

    /**
     * Clamps the requested area to the maximum in the caller's unit, converts it to integer tenths
     * of a millimetre, and from those derives the output-resolution area in nativeImageArea and
     * the window stored in scannerState. Right and bottom are treated as width and height. Returns
     * false with nothing changed if nativeImageArea or scannerState is null; an unsupported unit
     * returns false after the rect may already have been clamped in place.
     */
    public static boolean calculateScanSizeInMm(int outputDpi,RectBounds requestImageAreaRect,ScannerState.ScanLengthUnit requestLengthUnit,Point2 maxScanSize, int vrType, IntBounds nativeImageArea, ScannerState scannerState) {
        if(nativeImageArea != null && scannerState != null){
            // Negative offsets are moved to 0 before the size checks, so the width and height
            // limits below use the corrected offsets.
            if(requestImageAreaRect.getLeft() < 0){
                HexLogger.logDebug("      Need Fix:  request_imageAreaRect.x = %d" + requestImageAreaRect.getLeft());
                requestImageAreaRect.setLeft(0);
            }
            if(requestImageAreaRect.getTop() < 0){
                HexLogger.logDebug("      Need Fix:  request_imageAreaRect.y = %d"+requestImageAreaRect.getTop());
                requestImageAreaRect.setTop(0);
            }
            // Width and height are cut so that offset plus size fits maxScanSize. This happens in
            // the request unit, before conversion, so maxScanSize must be given in that same unit;
            // for example left 1, width 9 and max 8.5 leave a width of 7.5.
            if((requestImageAreaRect.getLeft()+requestImageAreaRect.getRight()) > maxScanSize.getX()){
                HexLogger.logShort("input size is too big: need set to max value:");
                HexLogger.logShort("        request_imageAreaRect.x = %f"+(float)requestImageAreaRect.getLeft());
                HexLogger.logShort("        request_imageAreaRect.w = %f"+(float)requestImageAreaRect.getRight());
                HexLogger.logShort("        maxScanSize.width = %f"+(float)maxScanSize.getX());
                requestImageAreaRect.setRight(maxScanSize.getX() - requestImageAreaRect.getLeft());
            }
            if((requestImageAreaRect.getTop() + requestImageAreaRect.getBottom()) > maxScanSize.getY()){
                HexLogger.logShort("input size is too big: need set to max value:");
                HexLogger.logShort("        request_imageAreaRect.y = %f"+(float)requestImageAreaRect.getTop());
                HexLogger.logShort("        request_imageAreaRect.h = %f"+(float)requestImageAreaRect.getRight());
                HexLogger.logShort("        maxScanSize.height = %f"+(float)maxScanSize.getY());
                requestImageAreaRect.setBottom(maxScanSize.getY() - requestImageAreaRect.getTop());
            }

            // Factors to tenths of a millimetre: one inch is 254 tenths and one centimetre is 100.
            // Products are truncated to int, so 8.5 in becomes 2159 and 21.0 cm becomes 2100.
            final int IN_TO_MM = 254;
            final int CM_TO_MM = 100;

            int request_imageAreaForSetWindow_x = 0;
            int request_imageAreaForSetWindow_y = 0;
            int request_imageAreaForSetWindow_w = 0;
            int request_imageAreaForSetWindow_h = 0;
            if(requestLengthUnit == ScannerState.ScanLengthUnit.SCAN_LENGTH_CM){
                HexLogger.logShort("input unit is cm -> 0.1mm");
                request_imageAreaForSetWindow_x = (int)(requestImageAreaRect.getLeft() * CM_TO_MM);
                request_imageAreaForSetWindow_y = (int)(requestImageAreaRect.getTop() * CM_TO_MM);
                request_imageAreaForSetWindow_w = (int)(requestImageAreaRect.getRight() * CM_TO_MM);
                request_imageAreaForSetWindow_h = (int)(requestImageAreaRect.getBottom() * CM_TO_MM);
            }else if(requestLengthUnit == ScannerState.ScanLengthUnit.SCAN_LENGTH_INCH){
                HexLogger.logShort("input unit is inch -> 0.1mm");
                request_imageAreaForSetWindow_x = (int)(requestImageAreaRect.getLeft() * IN_TO_MM);
                request_imageAreaForSetWindow_y = (int)(requestImageAreaRect.getTop() * IN_TO_MM);
                request_imageAreaForSetWindow_w = (int)(requestImageAreaRect.getRight() * IN_TO_MM);
                request_imageAreaForSetWindow_h = (int)(requestImageAreaRect.getBottom() * IN_TO_MM);
            }else{
                HexLogger.logShort("unsupported requestLengthUnit = %d"+requestLengthUnit);
                return false;
            }

            HexLogger.logShort("SetWindow size (unit 0.1mm):");
            HexLogger.logShort("        request_imageAreaForSetWindow_x = %d"+request_imageAreaForSetWindow_x);
            HexLogger.logShort("        request_imageAreaForSetWindow_y = %d"+request_imageAreaForSetWindow_y);
            HexLogger.logShort("        request_imageAreaForSetWindow_w = %d"+request_imageAreaForSetWindow_w);
            HexLogger.logShort("        request_imageAreaForSetWindow_h = %d"+request_imageAreaForSetWindow_h);

            // Multiplying before dividing by getPaperSize() keeps precision until one final
            // truncation; for example if getPaperSize() returned 254, 2159 tenths at 300 dpi give
            // 2159 * 300 / 254 = 2550.
            nativeImageArea.setLeft(request_imageAreaForSetWindow_x * outputDpi / scannerState.getPaperSize());
            nativeImageArea.setTop(request_imageAreaForSetWindow_y * outputDpi / scannerState.getPaperSize());
            nativeImageArea.setRight(request_imageAreaForSetWindow_w * outputDpi / scannerState.getPaperSize());
            nativeImageArea.setBottom(request_imageAreaForSetWindow_h * outputDpi / scannerState.getPaperSize());

            // The device window uses vrType in place of outputDpi in the same formula; these pixel
            // values are only logged, while the state below receives the tenths-of-millimetre
            // values.
            int nativeScanPixelX = request_imageAreaForSetWindow_x * vrType / scannerState.getPaperSize();
            int nativeScanPixelY = request_imageAreaForSetWindow_y * vrType / scannerState.getPaperSize();
            int nativeScanPixelW = request_imageAreaForSetWindow_w * vrType / scannerState.getPaperSize();
            int nativeScanPixelH = request_imageAreaForSetWindow_h * vrType / scannerState.getPaperSize();

            HexLogger.logShort("real pixel size output from device:");
            HexLogger.logShort("        nativeImageArea.x (from device) = %d"+nativeScanPixelX);
            HexLogger.logShort("        nativeImageArea.y (from device) = %d"+nativeScanPixelY);
            HexLogger.logShort("        nativeImageArea.w (from device) = %d"+nativeScanPixelW);
            HexLogger.logShort("        nativeImageArea.h (from device) = %d"+nativeScanPixelH);

            // Unlike the type 1 path, the window fields hold tenths of a millimetre directly, and
            // the brightness, contrast, gamma and threshold fields repeat them without alignment.
            scannerState.setXResolution((short)vrType);
            scannerState.setYResolution((short)vrType);
            scannerState.setScanX(request_imageAreaForSetWindow_x);
            scannerState.setScanY(request_imageAreaForSetWindow_y);
            scannerState.setScanWidth(request_imageAreaForSetWindow_w);
            scannerState.setScanHeight(request_imageAreaForSetWindow_h);

            scannerState.setBrightness(request_imageAreaForSetWindow_x);
            scannerState.setContrast(request_imageAreaForSetWindow_y);
            scannerState.setGamma(request_imageAreaForSetWindow_w);
            scannerState.setThreshold(request_imageAreaForSetWindow_h);
            return true;
        }else {
            HexLogger.logShort("caculateScanSizeInformationForMM parameter nil error");
            return false;
        }
    }

    /**
     * Returns the text between the last blank line (CRLF CRLF) and the trailing CRLF followed by
     * two hyphens, or null. DOTALL lets the dots cross line breaks, and matches() needs the whole
     * string to fit, so the input must end with CRLF and two hyphens; for example
     * "H\r\n\r\nbody\r\n--" gives "body".
     */
    public static String extractMultipartBody(String str) {
        String regex = ".*\r\n\r\n(.*)\r\n--";
        Pattern r = Pattern.compile(regex,Pattern.DOTALL);
        Matcher m = r.matcher(str);
        if(m.matches()){
            String value = m.group(1);
            return value;
        }
        return null;
    }

    /**
     * Builds image parameters from a state filled by calculateScanSizeInfo: threshold and gamma
     * serve as the area inputs, and scan width and height give the line length and line count,
     * each scaled by a resolution over getPaperSize(). A null state returns a ScanParameters with
     * no fields set here.
     */
    public static ScanParameters createImageInfo(ScannerState scannerState) {
        ScanParameters scanParameters = new ScanParameters();
        if(scannerState == null)return scanParameters;
        int scanX = scannerState.getThreshold();
        int scanY = scannerState.getGamma();
        short vrType_X = (short)scannerState.getXResolution();
        short vrType_Y= (short)scannerState.getYResolution();
        // Any of the gray composition codes selects 8 bits per pixel with 1 for compression and
        // resolution; every other mode, unknown codes included, falls to 24 bits with 3.
        if(scannerState.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_Gray.code ||
                scannerState.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_HWGray.code||
                scannerState.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_MashGray.code||
                scannerState.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_MashHWGray.code||
                scannerState.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompDefault.code||
                scannerState.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompHigh.code||
                scannerState.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompMid.code||
                scannerState.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompLow.code||
                scannerState.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompLossless.code){
            scanParameters.setCompression((short)1);
            scanParameters.setPageWidth((short) 8);
            scanParameters.setColorMode((byte)8);
            scanParameters.setResolution(1);
        }else { //default is 24bits
            scanParameters.setCompression((short)3);
            scanParameters.setPageWidth((short) 8);
            scanParameters.setColorMode((byte)24);
            scanParameters.setResolution(3);
        }
        scanParameters.setAreaLeft(scanX * vrType_Y / scannerState.getPaperSize());
        scanParameters.setAreaTop(scanY * vrType_X / scannerState.getPaperSize());
        // Bits per line are turned into bytes, rounding up any partial byte; for example 2252
        // pixels at 24 bits give 54048 bits and 6756 bytes.
        int temp1 = scanParameters.getAreaTop() * scanParameters.getColorMode();
        scanParameters.setAreaBottom(temp1/8);
        if (temp1 % 8 > 0) {
            scanParameters.setAreaBottom(scanParameters.getAreaBottom() + 1);
        }
        // The same pixel-to-byte rule gives byteCount from areaRight, and lineCount comes from
        // scan height. With getPaperSize() 1200 and resolution 300, a scan width of 9000 gives
        // 9000 * 300 / 1200 = 2250 pixels.
        scanParameters.setAreaRight(scannerState.getScanWidth() * vrType_X / scannerState.getPaperSize());
        scanParameters.setLineCount(scannerState.getScanHeight() * vrType_Y / scannerState.getPaperSize());
        int temp2 = scanParameters.getAreaRight() * scanParameters.getColorMode();
        scanParameters.setByteCount(temp2/8);
        if (temp2 % 8 > 0) {
            scanParameters.setByteCount(scanParameters.getByteCount() + 1);
        }
        return scanParameters;
    }

    /**
     * Returns the first index where pattern occurs in bytes, or -1. An empty pattern matches at 0,
     * and a pattern longer than bytes gives -1 because the loop never runs.
     */
    public static int indexOfBytes(byte[] bytes, byte[] pattern) {
        Loop:
        for (int i = 0; i < bytes.length - pattern.length + 1; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (bytes[i + j] != pattern[j]) continue Loop;
            }
            return i;
        }
        return -1;
    }

    /**
     * Builds a two-part MIME body: a SOAP 1.2 envelope whose AioCmdBin element, in the given
     * namespace, holds a Data element pointing to the second part through an XOP include, and a
     * second part carrying imageData unchanged. Content-ID <id1> on the binary part must stay
     * equal to the cid:id1 href in the envelope. imageData must not be null.
     */
    public static ByteArrayOutputStream buildSoapMultipart(String boundary, byte[] imageData, String namespace) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Every header and XML line ends in CRLF, and each header block ends with an empty line,
        // which marks where the part body starts.
        StringBuilder body = new StringBuilder(5000);
        body.append("--");
        body.append(boundary);
        body.append("\r\n");
        body.append(String.format("Content-ID: <id0>%s", "\r\n"));
        body.append(String.format("Content-Transfer-Encoding: 8bit%s", "\r\n"));
        body.append(String.format("Content-Type: application/xop+xml;" +
                        "charset=utf-8;" +
                        "type=\"text/xml\"%s%s",
                "\r\n",
                "\r\n"));
        body.append(String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>%s",
                "\r\n"));
        body.append(String.format("<SOAP-ENV:Envelope%s",
                "\r\n"));
        body.append(String.format("xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/" +
                        "soap-envelope\"%s",
                "\r\n"));
        body.append(String.format("xmlns:SOAP-ENC=\"http://www.w3.org/2003/05/" +
                        "soap-encoding\"%s",
                "\r\n"));
        body.append(String.format("xmlns:xsi=\"http://www.w3.org/2001/" +
                        "XMLSchema-instance\"%s",
                "\r\n"));
        body.append(String.format("xmlns:xsd=\"http://www.w3.org/2001/" +
                        "XMLSchema\">%s",
                "\r\n"));
        body.append(String.format("<SOAP-ENV:Body>%s",
                "\r\n"));
        body.append(String.format("<AioCmdBin xmlns=\"%s\">%s",
                namespace, "\r\n"));
        body.append(String.format("<Data xmime4:contentType=\"application/" +
                        "octet-stream\" " +
                        "xmlns:xmime4=\"http://www.w3.org/2004/11/xmlmime\">" +
                        "<xop:Include " +
                        "href=\"cid:id1\" " +
                        "xmlns:xop=\"http://www.w3.org/2004/08/xop/include\"/>" +
                        "</Data>%s",
                "\r\n"));
        body.append(String.format("</AioCmdBin>%s",
                "\r\n"));
        body.append(String.format("</SOAP-ENV:Body>%s",
                "\r\n"));
        body.append(String.format("</SOAP-ENV:Envelope>%s%s",
                "\r\n",
                "\r\n"));

/* part 2 */
body.append("--");
// The second part's headers go into the same builder, so the envelope part, these headers and the
// blank line before the image are written in one block.
body.append(boundary);
body.append("\r\n");
body.append(String.format("Content-ID: <id1>%s",
        "\r\n"));
body.append(String.format("Content-Transfer-Encoding: binary%s",
        "\r\n"));
body.append(String.format("Content-Type: application/octet-stream%s%s",
        "\r\n",
        "\r\n"));
/* part 3 */
StringBuffer footer = new StringBuffer(5000);
// The footer's leading CRLF ends the binary body, and the boundary followed by two hyphens closes
// the multipart.
footer.append("\r\n");
footer.append("--");
footer.append(boundary);
footer.append("--");
footer.append("\r\n");

// MIME block one
output.write(body.toString().getBytes(),0, body.toString().getBytes().length);

// Image data 2
output.write(imageData, 0, imageData.length);

// MIME block three
output.write(footer.toString().getBytes(),0, footer.toString().getBytes().length);

// The stream holds, in order, the envelope and binary part headers, the raw image bytes and the
// footer; the text blocks were encoded with getBytes(), which uses the platform default charset.
return output;

    }
}
