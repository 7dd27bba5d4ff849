/*
 * Converts authentication, domain, account and user strings to bytes for print jobs, and returns
 * null for any value that is too long or contains a disallowed character. Shift_JIS values go
 * through getBytesSJIS, which walks the bytes and checks each single-byte or two-byte code. ASCII
 * values go through getBytesASCII with a printable range. Both rely on getBytes, which turns any
 * encoding failure into null.
 */
package com.elsadex.fb.printlib;

import android.util.Log;

public class EncodingUtil {
    private static final String TAG = EncodingUtil.class.getSimpleName();

    /**
     * These limits count bytes, except the user ID limit, which counts Java chars before encoding.
     */
    private static final int AUTH_ID_MAX_LENGTH_PER_BYTE = 24;
    private static final int DOMAIN_MAX_LENGTH_PER_BYTE = 64;
    private static final int ACCOUNT_ID_MAX_LENGTH_PER_BYTE = 32;
    private static final int USER_ID_MAX_LENGTH_PER_CHARACTER = 63;

    static byte[] getAuthIDBytes(String authId) {
        // SJISコードで24バイトまで
        byte[] authIdBytes = getBytesSJIS(authId);
        if (authIdBytes == null) return null;
        if (authIdBytes.length > AUTH_ID_MAX_LENGTH_PER_BYTE) return null;
        return authIdBytes;
    }

    static byte[] getDomainBytes(String domain) {
        // 英数字記号64文字まで
        byte[] domainNameBytes = getBytesASCII(domain, 0x20, 0x7e);
        if (domainNameBytes == null) return null;
        if (domainNameBytes.length > DOMAIN_MAX_LENGTH_PER_BYTE) return null;
        return domainNameBytes;
    }

    static byte[] getAccountIDBytes(String accountId) {
        // 英数字記号32文字まで
        byte[] accountNameBytes = getBytesASCII(accountId, 0x20, 0x7e);
        if (accountNameBytes == null) return null;
        if (accountNameBytes.length > ACCOUNT_ID_MAX_LENGTH_PER_BYTE) return null;
        return accountNameBytes;
    }

    static byte[] getUserIDBytes(String userId) {
        // 63文字まで
        if (userId.length() > USER_ID_MAX_LENGTH_PER_CHARACTER) return null;
        return getBytesSJIS(userId);
    }

    private static byte[] getBytesSJIS(String str) {
        byte[] bytes = getBytes(str, "SJIS");
        if (bytes == null) return null;

        boolean needMultiByte = false;
        // Holds a pending lead byte shifted left by 8, or 0 when no lead byte is waiting; for
        // example 0x82 then 0xa0 gives 0x82a0.
        int twoBytesData = 0;
        for (byte b : bytes) {
            int extd = b & 0xff;
            if (twoBytesData != 0) {
                twoBytesData |= extd;
                if (twoBytesData < 0x8140 || twoBytesData > 0xfcfc) return null;
                // A full-width space resets the state but does not mark the value as non-empty.
                if (twoBytesData == 0x8140) { twoBytesData = 0; continue; } // 全角スペースは数えない
                twoBytesData = 0;
                needMultiByte = true;
            } else if (extd < 0x80) {
                if (extd < 0x20 || extd > 0x7e) return null;
                if (extd > 0x20) needMultiByte = true;
            } else if (0xa0 < extd && extd < 0xe0) {
                needMultiByte = true;
            } else if (extd < 0x81 || extd > 0xfc) {
                return null;
            } else {
                // Any other byte from 0x81 to 0xfc starts a two-byte character.
                twoBytesData = extd << 8;
            }
        }
        if (!needMultiByte) return null;

        return bytes;
    }

    /**
     * Returns null if any encoded byte falls outside min to max inclusive; callers in this class
     * pass 0x20 to 0x7e.
     */
    public static byte[] getBytesASCII(String str, int min, int max) {
        byte[] bytes = getBytes(str, "ASCII");
        if (bytes == null) return null;

        for (byte b : bytes) {
            int ck = b & 0xff;
            if (ck < min || ck > max) return null;
        }
        return bytes;
    }

    /**
     * Any failure, including an unsupported charset name or a null string, is logged and reported
     * as null.
     */
    private static byte[] getBytes(String str, String charset) {
        try {
            return str.getBytes(charset);
        } catch (Throwable e) {
            Log.v(TAG, "string.getBytes(" + charset + ") failed. " + e);
            return null;
        }
    }
}
