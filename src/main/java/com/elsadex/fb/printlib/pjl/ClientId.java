/*
 * Immutable non-empty client identifier; the no-argument constructor generates one by prefixing
 * "2" to Base64EncodedUUID.create().
 */
package com.elsadex.fb.printlib.pjl;

import android.text.TextUtils;

public class ClientId {
    private final String mId;

    public ClientId() {
        this(create());
    }

    public ClientId(final String value) {
        // Null or empty values throw IllegalArgumentException.
        if(TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException();
        }
        mId = value;
    }

    private static String create() {
        return "2" + Base64EncodedUUID.create();
    }

    @Override
    public String toString() {
        return mId;
    }
}
