/*
 * Makes the package-private codeOf lookup available outside the package as codeForType.
 */
package app.store;

import app.favorite.FavoriteType;

public class FunctionTypeLookup extends FunctionTypeCodes {
    public int codeForType(FavoriteType type) {
        return codeOf(type);
    }
}
