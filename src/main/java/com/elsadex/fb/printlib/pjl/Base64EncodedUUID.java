package com.elsadex.fb.printlib.pjl;

import com.elsadex.fb.printlib.encoding.Base64Util;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * A random UUID as 16 bytes, URL-safe Base64 without padding (22 characters).
 */
class Base64EncodedUUID {
    private Base64EncodedUUID() {
    }

    static String create() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bytes = ByteBuffer.allocate(16);
        bytes.putLong(uuid.getMostSignificantBits());
        bytes.putLong(uuid.getLeastSignificantBits());
        return Base64Util.encodeURLSafeString(bytes.array());
    }
}
