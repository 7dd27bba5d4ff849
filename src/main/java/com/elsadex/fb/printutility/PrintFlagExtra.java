/*
 * Reads, writes and copies one boolean extra on Android Intents under a fixed key; each static
 * helper makes a short-lived immutable instance holding the value and then drops it.
 */
package com.elsadex.fb.printutility;

import android.content.Intent;

public class PrintFlagExtra {
    private static final String extraKey = "com.elsadex.fb.printutility.h";
    private final boolean enabled;

    PrintFlagExtra(Intent intent) {
        // A missing extra reads as false, so copying from an intent without the flag writes an
        // explicit false into the target.
        this(intent.getBooleanExtra(extraKey, false));
    }

    private PrintFlagExtra(boolean enabled) {
        this.enabled = enabled;
    }

    public static void copyFlag(Intent source, Intent target) {
        new PrintFlagExtra(source).putFlag(target);
    }

    public static boolean readFlag(Intent intent) {
        return new PrintFlagExtra(intent).isEnabled();
    }

    public static void writeFlag(boolean enabled, Intent intent) {
        new PrintFlagExtra(enabled).putFlag(intent);
    }

    private void putFlag(Intent intent) {
        intent.putExtra(extraKey, this.enabled);
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
