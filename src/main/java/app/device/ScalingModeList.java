package app.device;

import print.ScalingMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of scaling modes.
 */
public final class ScalingModeList {
    /**
     * Supported scaling modes.
     */
    public static final List<ScalingMode> scalingModes
            = Collections.unmodifiableList(Arrays.asList(ScalingMode.FitToPrintableArea,
                    ScalingMode.NoScaling));
}
