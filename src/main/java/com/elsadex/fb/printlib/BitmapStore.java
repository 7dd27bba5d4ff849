/*
 * Writes a Bitmap to a file in a fixed binary layout and reads it back. saveBitmap maps the file
 * and writes a marker, the size, the config name and the raw pixels. restoreBitmap reads the whole
 * file, checks the marker and each count, then rebuilds a bitmap of that config and copies the
 * pixels in. Both sides use ByteBuffer's default big-endian order, so the two methods must change
 * together.
 */
package com.elsadex.fb.printlib;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

/**
 * Utility class to save a Bitmap to a file and restore it from that file.
 */
public class BitmapStore {
    /**
     * Byte widths of an int (4) and a long (8), used to size the header.
     */
    private static final int UNIT_SIZE_INT = Integer.SIZE / Byte.SIZE;
    private static final int UNIT_SIZE_LONG = Long.SIZE / Byte.SIZE;
    /**
     * Fixed value written first; restoreBitmap rejects any file whose first long differs.
     */
    private static final long VERSION_UID = 1524633926799L;

//  bytes
//         UID : 8 (UNIT_SIZE_LONG)
//       width : 4 (UNIT_SIZE_INT)
//      height : 4 (UNIT_SIZE_INT)
//    nConfig  : 4 (UNIT_SIZE_INT)
//      config : nConfig
//      nImage : 4 (UNIT_SIZE_INT)
//               nImage ( == width * height * getBytesPerPixel(config), raw image)

    public static void saveBitmap(Bitmap bitmap , File file) throws IOException, OutOfMemoryError {
        RandomAccessFile accessFile = null;
        FileChannel channel = null;
        try {
            accessFile = new RandomAccessFile( file, "rw" );
            channel = accessFile.getChannel();
            int width  = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap.Config config = bitmap.getConfig();
            String strConfig = config.toString();
            byte[] tempc = strConfig.getBytes(Charset.forName("UTF-8"));
            int nConfig = tempc.length;
            int nImage = width * height * BitmapUtil.getBytesPerPixel(config);
            // Total bytes to map; for example a 10x20 bitmap at 4 bytes per pixel with a 9-byte
            // config name needs 8+4+4+4+9+4+800 = 833.
            int nSize = UNIT_SIZE_LONG + UNIT_SIZE_INT + UNIT_SIZE_INT + UNIT_SIZE_INT + nConfig + UNIT_SIZE_INT + nImage;
            // The whole record is written through one mapped region of exactly nSize bytes
            // starting at offset 0.
            ByteBuffer buffer = channel.map( FileChannel.MapMode.READ_WRITE , 0 , nSize );
            buffer.putLong(VERSION_UID);
            buffer.putInt(width).putInt(height);
            buffer.putInt(tempc.length).put(tempc);
            buffer.putInt(nImage);
            // Copies pixels from the buffer's current position, right after the nImage field.
            bitmap.copyPixelsToBuffer(buffer);
        } finally {
            if ( null != channel ) {
                try {
                    channel.close();
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }
            if ( null != accessFile ) {
                try {
                    accessFile.close();
                } catch( Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Bitmap restoreBitmap(File file) throws IOException, OutOfMemoryError {
        Bitmap bitmap;
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile( file, "r" );
            // Loads the whole file into memory at once; a large file can raise OutOfMemoryError
            // here.
            byte[] byteBuffer = new byte[(int)accessFile.length()];
            accessFile.readFully(byteBuffer);
            ByteBuffer buffer = ByteBuffer.wrap(byteBuffer);
            // Fields are read in the order saveBitmap wrote them; a file shorter than its counts
            // claim throws BufferUnderflowException.
            long uid = buffer.getLong();
            if (uid != VERSION_UID){
                throw new IOException("Bitmap deserialization failed : Invalid version uid");
            }
            int width = buffer.getInt();
            int height = buffer.getInt();
            if((width <= 0) || (height <= 0)){
                throw new IOException("Bitmap deserialization failed : Invalid bitmap size");
            }
            int nConfig = buffer.getInt();
            if(nConfig <= 0){
                throw new IOException("Bitmap deserialization failed : Invalid config byte size");
            }
            byte[] byteConfig = new byte[nConfig];
            buffer.get(byteConfig);
            String strConfig = new String(byteConfig, Charset.forName("UTF-8"));
            int nImage = buffer.getInt();
            if(nImage <= 0){
                throw new IOException("Bitmap deserialization failed : Invalid image byte size");
            }
            byte[] image = new byte[nImage];
            buffer.get(image);
            // Bitmap.Config.valueOf needs the exact enum name written by saveBitmap and throws
            // IllegalArgumentException for any other string.
            bitmap = Bitmap.createBitmap( width , height , Bitmap.Config.valueOf(strConfig) );
            if(bitmap == null){
                throw new IOException("Bitmap deserialization failed : Failed to create bitmap");
            }
            ByteBuffer bufferImage = ByteBuffer.wrap(image);
            bitmap.copyPixelsFromBuffer(bufferImage);
        } finally {
            if ( null != accessFile ) {
                try {
                    accessFile.close();
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
