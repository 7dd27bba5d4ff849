package app.device;

import print.Sharpness;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of frame styles.
 */
public final class FrameStyleLists {
    /**
     * Only normal frame style.
     */
    public static final List<Sharpness> normalFrameStyles
            = Collections.unmodifiableList(
            Arrays.asList(Sharpness.Normal));

    /**
     * Borderless and normal frame styles.
     */
    public static final List<Sharpness> allFrameStyles
            = Collections.unmodifiableList(
            Arrays.asList(Sharpness.Borderless,Sharpness.Normal));
}
