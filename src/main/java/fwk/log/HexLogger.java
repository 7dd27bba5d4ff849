/*
 * Formats byte arrays as uppercase hex text and writes it, and other messages, to the Android log
 * under a fixed tag per level. The two hex loggers accept 1 to 2000 bytes, build the text with
 * hexDump and send it at debug level; they differ only in the level used to report a rejected
 * length.
 */
package fwk.log;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

public class HexLogger {
    /**
     * Null input gives a placeholder text and an empty array gives an empty string; otherwise a
     * length header is followed by each byte as two hex digits and a space, with the separator and
     * five-space indent appended after every 16 bytes, e.g. {0x0A, 0xFF} gives 0A FF.
     */
    public static String hexDump(byte[] data) {
        if (data == null) {
            return "[ empty data ]";
        }

        byte[] copy;
        int charInLine = 0;

        //Checking of data is enough or not to print
        copy = Arrays.copyOfRange(data, 0, data.length);

        if (copy.length < 1) {
            return "";
        }

        StringBuilder sb = new StringBuilder(2200);


        sb.append(String.format(Locale.getDefault(), "data length = %d\\n     ", data.length));

        // binary data
        for (int i = 0; i < data.length; i++) {
            sb.append(String.format("%02x ", copy[i]).toUpperCase());

            charInLine++;

            if (charInLine >= 16) {
                sb.append("\\n     ");
                charInLine = 0;
            }
        }

        return sb.toString();
    }

    public static void logDebug(final String message) {
        Log.d("DEBUG: ", message);
    }

    public static void logFatal(final String message) {
        Log.e("ERROR FATAL: ", message);
    }

    public static void logShort(final String message) {
        Log.i("LOGERR_SHORT: ", message);
    }

    public static void logError(final String message) {
        Log.e("ERROR: ", message);
    }

    public static void logException(final String message) {
        Log.e("EXCEPTION: ", message);
    }

    public static void logHexData(byte[] data) {
        if (data.length < 1 || data.length > 2000) {
            logFatal(String.format(Locale.getDefault(), "data too big to export log: (%d)", data.length));
            return;
        }

        final String hexDumpedResult = hexDump(data);

        if (hexDumpedResult != null && hexDumpedResult.length() >= 1) {
            logDebug(String.format(Locale.getDefault(), "%s", hexDumpedResult));

        }

        return;
    }

    public static void logHexDataDebug(byte[] data) {
        if (data.length < 1 || data.length > 2000) {
            logDebug(String.format(Locale.getDefault(), "data too big to export log: (%d)", data.length));
            return;
        }

        final String hexDumpedResult = hexDump(data);

        if (hexDumpedResult.length() < 1) {
            return;
        }

        logDebug(String.format(Locale.getDefault(), "%s", hexDumpedResult));

        return;
    }
}
