package app.device;

import common.DuplexMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of duplex modes.
 */
public final class FlipModeLists {
    /**
     * Only simplex or one-sided mode.
     */
    public static final List<DuplexMode> simplexModes = Collections.unmodifiableList(
            Arrays.asList(DuplexMode.Simplex));

    /**
     * Simplex and both flip modes.
     */
    public static final List<DuplexMode> allFlipModes = Collections.unmodifiableList(
            Arrays.asList(DuplexMode.Simplex,DuplexMode.FlipOnLongEdge,DuplexMode.FlipOnShortEdge));
}
