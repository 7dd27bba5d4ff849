/*
 * Package-private non-empty job identifier that JobClientId places after the dot; by default it is
 * Base64EncodedUUID.create() with no prefix.
 */
package com.elsadex.fb.printlib.pjl;

import android.text.TextUtils;

class JobId {
    private final String mId;

    JobId() {
        this(create());
    }

    JobId(final String value) {
        if(TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException();
        }
        mId = value;
    }

    private static String create() {
        return Base64EncodedUUID.create();
    }

    @Override
    public String toString() {
        return mId;
    }
}
