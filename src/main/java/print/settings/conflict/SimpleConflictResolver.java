package print.settings.conflict;

import printsettings2.PrintSettingsSource;

/**
 * Utility class for resolving print setting conflicts; currently none are detected.
 *
 */
public class SimpleConflictResolver {

    /**
     * Enumeration of all possible {@link PrintSettingsSource} conflicts.
     *
     */
    public static enum SimpleConflictKind {
        /**
         * No conflict detected.
         */
        NONE,
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if some conflicts are currently detected in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return always <code>SimpleConflictKind.NONE</code>
     */
    public static SimpleConflictKind resolve(PrintSettingsSource settings) {

        // The argument is ignored, so null is accepted and the result is NONE for any input.
        return SimpleConflictKind.NONE;
    }
}
