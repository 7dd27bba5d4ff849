/*
 * Maps each PjlEncryptMethod to a constructor reference, so create returns a new OldPJLEncrypt or
 * NewPJLEncrypt on every call.
 */
package com.elsadex.fb.printlib.pjl;

import com.elsadex.fb.printlib.InvalidParameterException;
import com.elsadex.fb.printlib.PrintSettings.PjlEncryptMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class PJLEncryptFactory {
    private static final Map<PjlEncryptMethod, Supplier<PJLEncrypt>> map = new HashMap<>();

    static {
        map.put(PjlEncryptMethod.Old, OldPJLEncrypt::new);
        map.put(PjlEncryptMethod.New, NewPJLEncrypt::new);
    }

    public static PJLEncrypt create(final PjlEncryptMethod method) {
        // A method absent from the map, including null since HashMap allows a null key lookup,
        // throws InvalidParameterException naming it.
        return Optional.ofNullable(map.get(method))
                       .map(Supplier::get)
                       .orElseThrow(() -> new InvalidParameterException("Unsupported PJL Encryption Method: " + method));
    }
}
