/*
 * Maps each listed FavoriteType to a fixed integer code from 0 to 10 and back again. Its only
 * state is one EnumMap filled in the constructor. codeOf reads that map directly, while typeOf
 * builds the reverse map on every call.
 */
package app.store;

import app.favorite.FavoriteType;

import java.util.EnumMap;
import java.util.Map;
import java.util.stream.Collectors;

class FunctionTypeCodes {
    private final EnumMap<FavoriteType, Integer> codeMap;

    public FunctionTypeCodes() {
        codeMap = new EnumMap<>(FavoriteType.class);
        codeMap.put(FavoriteType.NONE, Integer.valueOf(0));
        codeMap.put(FavoriteType.PRINT_DOCUMENT, Integer.valueOf(1));
        codeMap.put(FavoriteType.PRINT_IMAGE, Integer.valueOf(2));
        codeMap.put(FavoriteType.PRINT_CAMERA, Integer.valueOf(3));
        codeMap.put(FavoriteType.PRINT_CLOUD, Integer.valueOf(4));
        codeMap.put(FavoriteType.SCAN_TO_MOBILE, Integer.valueOf(5));
        codeMap.put(FavoriteType.COPY, Integer.valueOf(6));
        codeMap.put(FavoriteType.SCAN_TO_MAIL, Integer.valueOf(7));
        codeMap.put(FavoriteType.SCAN_TO_MB, Integer.valueOf(8));
        codeMap.put(FavoriteType.FAX, Integer.valueOf(9));
        codeMap.put(FavoriteType.PRIVATE_CHARGE_PRINT, Integer.valueOf(10));
    }

    private Map<Integer, FavoriteType> buildReverseMap() {
        // Collectors.toMap throws on duplicate keys, so every code must stay distinct for the
        // reverse lookup to work.
        return codeMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));
    }

    public int codeOf(FavoriteType type) {
        Integer code = codeMap.get(type);
        // A FavoriteType not added in the constructor, or null, throws IllegalStateException
        // instead of returning a default.
        if (code == null) {
            throw new IllegalStateException();
        }
        return code.intValue();
    }

    public FavoriteType typeOf(int code) {
        // An unknown code, such as 11, returns null.
        return buildReverseMap().get(Integer.valueOf(code));
    }
}
