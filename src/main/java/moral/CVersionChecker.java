/*
 * Checks at run time that a class found by name reports a compatible version or destination,
 * throwing IllegalStateException on a mismatch. The class is loaded with Class.forName and its
 * version() or destination() method is invoked with no receiver, so it has to be static. A missing
 * optional class skips the check; a missing required class and each caught reflection failure
 * throw. Versions are compared as dot-separated integers, with absent parts counting as zero.
 */
package moral;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class CVersionChecker {
    private static void checkMinimumVersion(String currentVersion, String minimumVersion) {
        if (currentVersion == null) {
            throw new IllegalStateException("Failed to get current version.");
        }
        if (minimumVersion == null) {
            throw new IllegalStateException("Failed to get minimum version.");
        }

        // split takes a regex, hence the escaped dot; each part is parsed with Integer.parseInt,
        // so a part such as "1a" throws NumberFormatException, which nothing here catches.
        String[] current = currentVersion.split("\\.");
        String[] minimum = minimumVersion.split("\\.");
        // Holds the longer of the two lengths so the shorter version is padded with zeros; current
        // 1.2 against minimum 1.2.1 compares 0 with 1 at the third part and throws.
        int minLength = current.length > minimum.length ? current.length : minimum.length;
        for (int i = 0; i < minLength; i++) {
            int cur = i < current.length ? Integer.parseInt(current[i]) : 0;
            int min = i < minimum.length ? Integer.parseInt(minimum[i]) : 0;
            // The first higher part settles it and later parts are skipped: 2.0 passes against 1.9
            // although 0 is less than 9; equal versions reach the end without throwing.
            if (cur > min) {
                break;
            }

            if (cur < min) {
                CLog.e("Current:" + currentVersion + " Minimum:" + minimumVersion);
                throw new IllegalStateException("Version mismatched.");
            }
        }
    }

    static void checkMinimumVersion(String className, String minimumVersion, boolean isRequire) {
        String currentVersion = null;
        try {
            Class<?> targetClass = Class.forName(className);
            Method getCurrentVersionMethod = targetClass.getMethod("version");
            // The result is cast to String, so version() must return a String or null.
            currentVersion = (String) getCurrentVersionMethod.invoke(null);
        } catch (ClassNotFoundException e) {
            if (isRequire) {
                CLog.e("Required class " + className + " not found.");
                throw new IllegalStateException("Required class not found.");
            }
            // currentVersion stays null, so the comparison below is skipped.
            CLog.d("Optional class " + className + " not found.");
        } catch (NoSuchMethodException e) {
            CLog.e("Failed to get version method.");
            throw new IllegalStateException("Failed to get version method.");
        } catch (IllegalAccessException e) {
            CLog.e("Failed to get version method.");
            throw new IllegalStateException("Failed to get version method.");
        } catch (IllegalArgumentException e) {
            CLog.e("Failed to get version method.");
            throw new IllegalStateException("Failed to get version method.");
        } catch (InvocationTargetException e) {
            CLog.e("Failed to get version method.");
            throw new IllegalStateException("Failed to get version method.");
        }

        // Also skipped when version() itself returns null, even for a required class.
        if (currentVersion != null) {
            checkMinimumVersion(currentVersion, minimumVersion);
        }
    }

    private CVersionChecker() {
    }

    static void checkSameDestination(String className, String expectedDestination, boolean isRequire) {
        // Checked before loading, so a null expected value fails even when the optional class is
        // absent.
        if (expectedDestination == null) {
            throw new IllegalStateException("Failed to get current destination.");
        }

        String currentDestination = null;
        try {
            Class<?> targetClass = Class.forName(className);
            Method getCurrentDestinationMethod = targetClass.getMethod("destination");
            currentDestination = (String) getCurrentDestinationMethod.invoke(null);
        } catch (ClassNotFoundException e) {
            if (isRequire) {
                CLog.e("Required class " + className + " not found.");
                throw new IllegalStateException("Required class not found.");
            }
            CLog.d("Optional class " + className + " not found.");
        } catch (NoSuchMethodException e) {
            CLog.e("Failed to get destination method.");
            throw new IllegalStateException("Failed to get destination method.");
        } catch (IllegalAccessException e) {
            CLog.e("Failed to get destination method.");
            throw new IllegalStateException("Failed to get destination method.");
        } catch (IllegalArgumentException e) {
            CLog.e("Failed to get destination method.");
            throw new IllegalStateException("Failed to get destination method.");
        } catch (InvocationTargetException e) {
            CLog.e("Failed to get destination method.");
            throw new IllegalStateException("Failed to get destination method.");
        }

        if (currentDestination != null) {
            // Exact, case-sensitive comparison of the expected and reported destination.
            if (!expectedDestination.equals(currentDestination)) {
                CLog.e("Current:" + expectedDestination + " Target:" + currentDestination);
                throw new IllegalStateException("Destination mismatched.");
            }
        }
    }

    /**
     * Exact string comparison: "1.0" and "1.0.0" differ here, though checkMinimumVersion treats
     * them as equal.
     */
    static void checkSameVersion(String currentVersion, String targetVersion) {
        if (currentVersion == null) {
            throw new IllegalStateException("Failed to get current version.");
        }
        if (targetVersion == null) {
            throw new IllegalStateException("Failed to get target version.");
        }

        if (!currentVersion.equals(targetVersion)) {
            CLog.e("Current:" + currentVersion + " Target:" + targetVersion);
            throw new IllegalStateException("Version mismatched.");
        }
    }
}
