package app.device;

import common.MediaSize;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of paper size options.
 */
public final class SupportedOptionLists {
    /**
     * A list of "primary" paper sizes.
     */
    public static final List<MediaSize> primaryOptions
            = Collections.unmodifiableList(Arrays.asList(
            MediaSize.Photo4x6Rotated, MediaSize.Photo, MediaSize.Photo4x8, MediaSize.Photo4x6, MediaSize.Legal, MediaSize.LetterRotated, MediaSize.Letter,
            MediaSize.B5, MediaSize.A4, MediaSize.Executive));

    /**
     * A list of core paper sizes.
     */
    public static final List<MediaSize> coreOptions
            = Collections.unmodifiableList(Arrays.asList(
            MediaSize.Photo4x6Rotated, MediaSize.Photo, MediaSize.Photo4x8, MediaSize.Photo4x6, MediaSize.Letter, MediaSize.A4,
            MediaSize.A6Rotated, MediaSize.A6, MediaSize.A6Borderless, MediaSize.Postcard, MediaSize.PostcardRotated));

    /**
     * A list of extended paper sizes.
     */
    public static final List<MediaSize> extendedOptions
            = Collections.unmodifiableList(Arrays.asList(
            MediaSize.CardSize, MediaSize.PhotoL, MediaSize.Photo4x6Rotated, MediaSize.Photo, MediaSize.Photo4x8, MediaSize.Photo4x6,
            MediaSize.Letter, MediaSize.A4, MediaSize.A6Rotated, MediaSize.A6, MediaSize.A6Borderless, MediaSize.A5Rotated,
            MediaSize.Postcard, MediaSize.PostcardRotated));

    /**
     * A list of all possible paper sizes.
     */
    public static final List<MediaSize> allOptionValues
            = Collections.unmodifiableList(Arrays.asList(MediaSize.values()));

    /**
     * A list of two paper options.
     */
    public static final List<MediaSize> pairOptions
            = Collections.unmodifiableList(Arrays.asList(MediaSize.LetterRotated, MediaSize.A5Rotated));

    /**
     * A list of three paper options.
     */
    public static final List<MediaSize> tripleOptions
            = Collections.unmodifiableList(Arrays.asList(MediaSize.LetterBorderless, MediaSize.LetterRotated, MediaSize.A5Rotated));

    /**
     * A list of paper options composed of only one paper option.
     */
    public static final List<MediaSize> singleOption
            = Collections.unmodifiableList(Arrays.asList(MediaSize.LetterRotated));

    /**
     * A list of paper options composed of only two options.
     */
    public static final List<MediaSize> doubleOptions
            = Collections.unmodifiableList(Arrays.asList(MediaSize.LetterBorderless, MediaSize.LetterRotated));
}
