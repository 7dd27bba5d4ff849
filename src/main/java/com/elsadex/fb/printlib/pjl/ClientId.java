package com.elsadex.fb.printlib.pjl;

import util.StringUtil;

public class ClientId {
    private final String mId;

    public ClientId() {
        // The generated id has a leading "2" before the encoded UUID.
        this(create());
    }

    public ClientId(final String value) {
        // Empty or null ids are rejected so toString never returns an empty part.
        if(StringUtil.isEmpty(value)) {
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
