package com.elsadex.fb.printlib.snmp;

import android.content.Context;

class DefaultAuthV1 implements DefaultAuth, SnmpV1Auth {

    public DefaultAuthV1(Context context) {
        // This class doesn't use the context.
        // The constructor only matches the factory's Function<Context, DefaultAuth>.
    }

    @Override
    public String getCommunity() {
        return "public";
    }
}
