package app.device;

import common.MediaSize;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Predefined collections of MediaSize combinations.
 */
public final class OptionGroupLists {
    /**
     * Paper option group including both automatic sizes.
     */
    public static final List<MediaSize> primaryOptionGroup = Collections.unmodifiableList(
            Arrays.asList(
                    MediaSize.Auto,
                    MediaSize.AutoRotated,
                    MediaSize.A5Rotated,
                    MediaSize.A6,
                    MediaSize.A6Rotated,
                    MediaSize.A6Borderless,
                    MediaSize.Letter,
                    MediaSize.LetterRotated,
                    MediaSize.Legal,
                    MediaSize.Photo4x6,
                    MediaSize.Photo4x6Rotated,
                    MediaSize.Photo
            ));

    /**
     * The primary option group with additional sizes.
     */
    public static final List<MediaSize> secondaryOptionGroup = Collections.unmodifiableList(
            Arrays.asList(
                    MediaSize.Auto,
                    MediaSize.AutoRotated,
                    MediaSize.A5Rotated,
                    MediaSize.A6,
                    MediaSize.A6Rotated,
                    MediaSize.A6Borderless,
                    MediaSize.Letter,
                    MediaSize.LetterRotated,
                    MediaSize.Legal,
                    MediaSize.Photo4x6,
                    MediaSize.Photo4x6Rotated,
                    MediaSize.Photo,
                    MediaSize.LetterBorderless,
                    MediaSize.A4Borderless,
                    MediaSize.Photo4x8,
                    MediaSize.PhotoL,
                    MediaSize.CardSize
            ));

    /**
     * Minimal paper collection.
     */
    public static final List<MediaSize> compactOptionGroup = Collections.unmodifiableList(
            Arrays.asList(
                    MediaSize.A5Rotated,
                    MediaSize.A6,
                    MediaSize.A6Rotated,
                    MediaSize.A6Borderless,
                    MediaSize.Letter,
                    MediaSize.LetterRotated,
                    MediaSize.Legal,
                    MediaSize.Photo4x6,
                    MediaSize.Photo4x6Rotated,
                    MediaSize.Photo,
                    MediaSize.Photo4x8
            ));

    /**
     * The minimal paper collection with additional sizes.
     */
    public static final List<MediaSize> fullOptionGroup = Collections.unmodifiableList(
            Arrays.asList(
                    MediaSize.A5Rotated,
                    MediaSize.A6,
                    MediaSize.A6Rotated,
                    MediaSize.A6Borderless,
                    MediaSize.Letter,
                    MediaSize.LetterRotated,
                    MediaSize.Legal,
                    MediaSize.Photo4x6,
                    MediaSize.Photo4x6Rotated,
                    MediaSize.Photo,
                    MediaSize.Photo4x8,
                    MediaSize.LetterBorderless,
                    MediaSize.A4Borderless,
                    MediaSize.PhotoL,
                    MediaSize.CardSize
            ));

    /**
     * Basic option group.
     */
    public static final List<MediaSize> basicOptionGroup = Collections.unmodifiableList(
            Arrays.asList(
                    MediaSize.Auto,
                    MediaSize.A5Rotated,
                    MediaSize.A6,
                    MediaSize.A6Rotated,
                    MediaSize.A6Borderless,
                    MediaSize.Letter,
                    MediaSize.LetterRotated,
                    MediaSize.Legal,
                    MediaSize.Photo4x6,
                    MediaSize.Photo4x6Rotated,
                    MediaSize.Photo,
                    MediaSize.Photo4x8
            ));

    /**
     * The basic option group with additional sizes.
     */
    public static final List<MediaSize> allOptionGroup = Collections.unmodifiableList(
            Arrays.asList(
                    MediaSize.Auto,
                    MediaSize.A5Rotated,
                    MediaSize.A6,
                    MediaSize.A6Rotated,
                    MediaSize.A6Borderless,
                    MediaSize.Letter,
                    MediaSize.LetterRotated,
                    MediaSize.Legal,
                    MediaSize.Photo4x6,
                    MediaSize.Photo4x6Rotated,
                    MediaSize.Photo,
                    MediaSize.Photo4x8,
                    MediaSize.LetterBorderless,
                    MediaSize.A4Borderless,
                    MediaSize.PhotoL,
                    MediaSize.CardSize
            ));
}
