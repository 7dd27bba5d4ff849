/*
 * Turns a raw scan dump into an image file through a native encoder, optionally rotating it 180
 * degrees first. saveImageFile checks the paths and color type, and when rotation is requested it
 * has rotateRawFile write a rotated copy of the raw data to a temp file. It then passes that copy,
 * or the original, to the native call with width, height and dpi taken from the scan parameters.
 * The rotated copy is deleted in a finally block whatever the outcome.
 */
package com.elsadex.scan.FLScan;

import fwk.log.HexLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

import scan.core.ScanOptions;

import fwk.device.ScanParameters;

/**
 * Image File Provider<br>
 * 画像回転機能、グレースケール対応
 */
public class FSEImageFileProvider {
    static {
        System.loadLibrary("native-lib");
    }

    public static native boolean saveImageFileFromRawFile(
            int format,
            String fileName,
            String rawfileName,
            int width, //width
            int height,//height
            int dpi,//dpi
            boolean monochrome);

    /**
     * Writes a copy of the raw file with the rows in reverse order and the pixels reversed within
     * each row, which is a 180 degree rotation; returns the output path, or null on any error or
     * any angle other than 180.
     */
    private String rotateRawFile(String inSrcFilePath, int inRotateAngle, ScanParameters in_param, String inOutFilePath) {
        File theSrcFile = new File(inSrcFilePath);
        if (!theSrcFile.exists()) {
            return null;
        }

        int lineBuffSize = in_param.getByteCount();
        if (lineBuffSize < 1) {
            HexLogger.logDebug("bytePerRow invalid");
            return null;
        }

        // Used as bytes per pixel: 3 swaps three-byte groups as units, 1 swaps single bytes, and
        // any other value is rejected.
        int colorFormat = in_param.getResolution();
        if ((colorFormat != 1) && (colorFormat != 3)) {
            HexLogger.logDebug(String.format(Locale.getDefault(), "bytePerRow invalid %d", colorFormat));
            return null;
        }

        if (inRotateAngle == 180) {
            File theOutFile = new File(inOutFilePath);
            RandomAccessFile theInStream = null;
            FileOutputStream theOutStream = null;
            try {
                try {
                    theInStream = new RandomAccessFile(theSrcFile, "r");
                    theOutStream = new FileOutputStream(theOutFile);
                } catch (Exception e) {
                    HexLogger.logDebug("IOException" + e.getMessage());
                    return null;
                }

                // One spare byte at the front puts the row data at offsets 1 through lineBuffSize,
                // which is why every index below adds 1.
                byte[] aLineBuff = new byte[lineBuffSize + 1]; // Buffer[0] is not used.
                for (long aSrcOffset = 0; aSrcOffset < in_param.getLineCount(); aSrcOffset++) {
                    {
                        // Rows are read bottom-up: with 100 lines of 300 bytes, step 0 seeks to
                        // 99*300 = 29700, the start of the last row.
                        long aSeekOffset = (in_param.getLineCount() - aSrcOffset - 1) * lineBuffSize;
                        theInStream.seek(aSeekOffset);
                    }
                    {
                        int anElementNum = 1;
                        int anElementSize = lineBuffSize;
                        int incrementCnt = theInStream.read(aLineBuff, anElementNum, anElementSize);
                        // A read shorter than one full row aborts the rotation with null.
                        if (incrementCnt != anElementSize) {
                            HexLogger.logDebug("can not open raw file " + incrementCnt);
                            return null;
                        }
                    }

                    // Swaps pixel i with pixel width-1-i up to the midpoint; with a width of 5,
                    // pixels 0 and 4 swap, 1 and 3 swap, and 2 stays.
                    for (int index = 0; index < (in_param.getAreaRight() / 2); index++) {
                        int aReverseIndex = in_param.getAreaRight() - index - 1;
                        if (colorFormat == 3) {
                            byte aByte0 = aLineBuff[1 + (index * 3 + 0)];
                            byte aByte1 = aLineBuff[1 + (index * 3 + 1)];
                            byte aByte2 = aLineBuff[1 + (index * 3 + 2)];
                            aLineBuff[1 + (index * 3 + 0)] = aLineBuff[1 + (aReverseIndex * 3 + 0)];
                            aLineBuff[1 + (index * 3 + 1)] = aLineBuff[1 + (aReverseIndex * 3 + 1)];
                            aLineBuff[1 + (index * 3 + 2)] = aLineBuff[1 + (aReverseIndex * 3 + 2)];
                            aLineBuff[1 + (aReverseIndex * 3 + 0)] = aByte0;
                            aLineBuff[1 + (aReverseIndex * 3 + 1)] = aByte1;
                            aLineBuff[1 + (aReverseIndex * 3 + 2)] = aByte2;
                        } else {
                            byte aByte0 = aLineBuff[1 + index];
                            aLineBuff[1 + index] = aLineBuff[1 + aReverseIndex];
                            aLineBuff[1 + aReverseIndex] = aByte0;
                        }
                    }

                    {
                        int anElementNum = 1;
                        int anElementSize = lineBuffSize;
                        // Rows are written in the order they are read, so the first output row is
                        // the last input row.
                        theOutStream.write(aLineBuff, anElementNum, anElementSize);
                    }
                }
            } catch (IOException e) {
                HexLogger.logDebug("IOException 1" + e);
                return null;
            } finally {
                // Runs on every exit from the try, including the early null returns, so both files
                // are closed; close failures are only logged.
                if (theInStream != null) {
                    try {
                        theInStream.close();
                    } catch (IOException e) {
                        HexLogger.logDebug("IOException 2" + e.getMessage());
                    }
                }
                if (theOutStream != null) {
                    try {
                        theOutStream.close();
                    } catch (IOException e) {
                        HexLogger.logDebug("IOException 3" + e.getMessage());
                    }
                }
            }
            return inOutFilePath;
        }
        HexLogger.logShort(String.format(Locale.getDefault(), "rotate angle unsupported: %d", inRotateAngle));
        return null;
    }

    /**
     * ストレージに画像ファイルを保存する。サイズはロードしたRawデータによって決まる
     * @return : true - 成功  /  false - 失敗
     */
    public Boolean saveImageFile(String inSrcFilePath, String inDstFilePath, ScanOptions in_scanOptions, ScanParameters in_param, boolean in_rotate) {
        // Set to true for gray scans; color leaves it false, and any other color type returns
        // false early.
        boolean monochrome = false;

        //----- input check
        if (!new  File(inSrcFilePath).exists()) {
            return false;
        }
        // An existing destination file is deleted first; an empty destination path returns false.
        if (!inDstFilePath.isEmpty()) {
            // 格納先ファイル存在チェック
            if (new File(inDstFilePath).isFile()) {
                // 格納先ファイル削除
                new File(inDstFilePath).delete();
            }
        } else {
            return false;
        }

        if (in_scanOptions.getColorType() == ScanOptions.ColorType.kFSFLColorType_Color) {
            // NOP
        } else if (in_scanOptions.getColorType() == ScanOptions.ColorType.kFSFLColorType_Gray) {
            monochrome = true;
        } else {
            HexLogger.logDebug("inScanParam.colorType invalid: %d" + in_scanOptions.getColorType());
            return false;
        }

        //----- Rotate
        String rotatedRawFilePath= "";
        // Starts as the source path and switches to the rotated temp copy once rotation succeeds.
        String wkRawFilePath = inSrcFilePath;
        try {
            if (in_rotate) {
                // generate temp file name
                String tmpFileName = "";
                try {
                    // If the temp file cannot be created, the name stays empty, so opening the
                    // output inside rotateRawFile fails and it returns null.
                    tmpFileName = File.createTempFile("rawImageRotate", ".dat").getAbsolutePath();
                } catch (IOException e) {
                    HexLogger.logDebug(" IOException createTempFile: "+ e);
                }
                // rotate rawfile
                rotatedRawFilePath = rotateRawFile(inSrcFilePath, 180, in_param, tmpFileName);
                if(rotatedRawFilePath == null) {
                    return false;
                } else {
                    if(!new  File(rotatedRawFilePath).exists()){
                        HexLogger.logDebug("rotatedRawFilePath not found: " + rotatedRawFilePath);
                        return false;
                    }
                    wkRawFilePath = rotatedRawFilePath;
                }
            }

            // 出力形式コード
            boolean rc = saveImageFileFromRawFile(92, inDstFilePath, wkRawFilePath,
                    in_param.getAreaRight(),    //width
                    in_param.getLineCount(),    //height
                    in_scanOptions.getResolution(), //dpi
                    monochrome);
            // The native call gets the width from getAreaRight, the height from getLineCount and
            // the dpi from the scan options; a false result counts as a failed save.
            if (!rc) {
                HexLogger.logFatal("write file fail");
                return false;
            }
        } catch (Exception e) {
            // Any other exception, including an unchecked one from the rotation loop, is logged
            // and reported as false.
            HexLogger.logShort("exception : " + e);
            return false;
        } finally {
            // 削除
            if ((rotatedRawFilePath != null) && (rotatedRawFilePath.length() > 0)) {
                // Deletes only the rotated copy; the path is empty when no rotation ran and null
                // when rotation failed, and the source file is left alone.
                File fileDelete = new File(rotatedRawFilePath);
                if (fileDelete.exists()){
                    fileDelete.delete();
                }
            }
        }
        return true;
    }

}
