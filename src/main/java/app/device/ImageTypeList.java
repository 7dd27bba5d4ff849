package app.device;

import image.ImageFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of image types.
 */
public final class ImageTypeList {
    /**
     * Supported image formats.
     */
    public static final List<ImageFormat> imageTypes
            = Collections.unmodifiableList(
            Arrays.asList(ImageFormat.IMAGE_JPEG));
}
