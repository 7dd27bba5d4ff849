package app.device;

import print.RotationMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of printer rotation modes.
 */
public final class RotationList {
    /**
     * Supported rotation modes.
     */
    public static final List<RotationMode> rotations
            = Collections.unmodifiableList(
            Arrays.asList(RotationMode.AutoRotation, RotationMode.Portrait, RotationMode.Landscape));
}
