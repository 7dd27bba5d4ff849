package types;

/**
 * How the page corners of a camera scan were set: found by the corner detection, or moved by the
 * user in the clipping screen (ClippingActivity's KEY_IS_PAGELIFT_EDITED).
 */
public enum PageLiftType {
    Auto,
    Manual
}
