/*
 * Builds a default credential set for a SnmpDefaultAuth value by looking up a constructor
 * registered once in a static map and calling it with the Android context.
 */
package com.elsadex.fb.printlib.snmp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class DefaultAuthFactory {

    private static final Map<SnmpDefaultAuth, Function<Context, DefaultAuth>> map = new HashMap<>();

    static {
        map.put(SnmpDefaultAuth.SnmpV1, (DefaultAuthV1::new));
        map.put(SnmpDefaultAuth.SnmpV3OldBrand, (DefaultAuthV3OldBrand::new));
        map.put(SnmpDefaultAuth.SnmpV3Sha1Aes128, (DefaultAuthV3Sha1Aes128::new));
        map.put(SnmpDefaultAuth.SnmpV3Sha256Aes128, (DefaultAuthV3Sha256Aes128::new));
    }

    public static DefaultAuth create(SnmpDefaultAuth type, Context context) {
        // A type with no registered constructor, including null, throws IllegalArgumentException
        // instead of returning null.
        return Optional.ofNullable(map.get(type))
                .map(fun -> fun.apply(context))
                .orElseThrow(IllegalArgumentException::new);
    }
}
