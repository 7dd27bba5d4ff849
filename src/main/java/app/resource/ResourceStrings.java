package app.resource;

import android.content.Context;

/**
 * Names of resources. The settings arrays hold references to strings named after the enum keys,
 * so an item's key is the entry name of the string it references.
 */
public class ResourceStrings {
    public static String getString(Context context, int id) {
        return context.getResources().getResourceEntryName(id);
    }
}
