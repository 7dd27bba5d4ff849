package com.elsadex.scan.FLScan;

import fwk.log.HexLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FSEJpegDecode {


    public FSEJpegDecode() {

    }

    /**
     * it should be already converted jpeg data.
     * extractJpegFileToRawFile : call JNI native function
     * */
    public static String extractRawFromJpeg(ByteArrayOutputStream jpegData, int srcWidth, int srcHeight, int srcSamplePerPix) {

        String tempFileRawPath = "";

        // Any empty buffer or non-positive dimension is rejected with null before any temp file is
        // created, so the native decoder never sees a zero-sized frame.
        if( jpegData == null || jpegData.size() < 1 || srcWidth < 1 || srcHeight < 1 || srcSamplePerPix < 1 ) {
            HexLogger.logShort( "invalid parameter" );
            return null;
        }

        File tempFileJpeg = null, tempFileRaw = null;
        String newTempFileJPegPath = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The native decoder takes file paths, not buffers, so the JPEG bytes are first
            // written to their own temp file.
            tempFileJpeg = File.createTempFile("rawSrcJpg",".jpg");
            if( tempFileJpeg == null ) {
                HexLogger.logShort( "tempFileJpeg is null" );
                return null;
            }
            newTempFileJPegPath = tempFileJpeg.getAbsolutePath();
            if( newTempFileJPegPath == null || newTempFileJPegPath.length() == 0 ) {
                HexLogger.logShort( "newTempFileJpegPath is null" );
                return null;
            }

            // write data to new temp jpeg file.
            try {
                final byte[] jpgBuffer = jpegData.toByteArray();
                if( jpgBuffer == null || jpgBuffer.length == 0 ) {
                    HexLogger.logShort( "invalid buffer" );
                    return null;
                }
                // The stream is closed in the inner finally before the native call, so every byte
                // is on disk when the decoder opens the file.
                fileOutputStream = new FileOutputStream( tempFileJpeg );
                fileOutputStream.write( jpgBuffer, 0, jpgBuffer.length );
            } catch( IOException e ) {
                HexLogger.logDebug( "IOException 1" + e );
                return null;
            } finally {
                if( fileOutputStream != null ) {
                    try {
                        fileOutputStream.close();
                    } catch( IOException e ) {
                        HexLogger.logDebug( "IOException 2" + e.getMessage() );
                    }
                }
            }

            // The output file is created empty here. The native call writes into this path, and
            // the exists check below confirms it is still there afterwards.
            tempFileRaw = File.createTempFile("rawFromJpg",".dat");
            if( tempFileRaw == null ) {
                HexLogger.logShort( "tempFileRaw is null" );
                return null;
            }
            tempFileRawPath = tempFileRaw.getAbsolutePath();
            if( tempFileRawPath == null || tempFileRawPath.length() == 0 ) {
                HexLogger.logShort( "newTempFileRawPath is null" );
                return null;
            }

            // call native function
            boolean result = extractJpegFileToRawFile(newTempFileJPegPath, tempFileRawPath, srcWidth, srcHeight, srcSamplePerPix);

            if( !result ) { //Decode fail
                HexLogger.logError( "extractJpegFileToRawFile fail" );
                return null;
            }

            if( !tempFileRaw.exists()) { //raw file not create
                HexLogger.logError( "tempFileRaw not exist" );
                return null;
            }

            // On success the caller owns the raw temp file and its removal; only the JPEG temp
            // file is removed here.
            return tempFileRawPath;     //return path of temp raw file

        } catch( IOException e ) {
            HexLogger.logDebug( " IOException createTempFile: " +  e);
        } finally {
            // the temp jpeg file is only needed for decoding
            if( newTempFileJPegPath != null && newTempFileJPegPath.length() > 0 ) {
                // This finally runs on every return after the JPEG temp file is created, including
                // the early null returns, so the input JPEG never outlives this call.
                File tempJpeg = new File( newTempFileJPegPath );
                if( tempJpeg.exists() )
                    tempJpeg.delete();
            }
        } //try

        return tempFileRawPath;
    }

    // call jpeg decode library
    // it will create decoded raw file.
    // jpgPath			: jpeg data path
    // rawPath			: decoded raw file path
    // srcWidth			: resized width of frame(jpeg data)
    // srcHeight		: resized height of frame(jpeg data)
    // srcSamplePerPix	: samplePerPixel of frame(jpeg data)
    // return	: true on decode success, false on jpeg decode error
    public native static boolean extractJpegFileToRawFile(String jpgPath, String rawPath, int srcWidth, int srcHeight, int srcSamplePerPix);


    static { // load the shared lib
        // Runs once when the class is initialised, so the native method is bound before any caller
        // can reach extractJpegFileToRawFile.
        System.loadLibrary("native-lib");
    }
}
