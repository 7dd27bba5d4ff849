/*
 * Defines paper and envelope dimensions as float constants and maps print-setting output sizes to
 * width and height pairs. Each constant is computed once, when the class is initialised, with the
 * inch_to_point and mm_to_point helpers inherited from Units. getSize is the lookup: it picks the
 * constants for the requested output size and passes them to CGSize.Make. Any size it has no case
 * for falls back to a zero size.
 */
package com.elsadex.fb.printlib;

import com.elsadex.fb.printlib.measure.Units;

class MediaSize extends Units
{
    /**
     * Each pair is stored as width then height. Sizes defined in inches go through inch_to_point
     * and metric ones through mm_to_point, so a new size must be entered in the unit it is
     * specified in, not converted beforehand.
     */
    static final float	MEDIA_SIZE_L_WIDTH					= inch_to_point(3.5);
    static final float	MEDIA_SIZE_L_HEIGHT					= inch_to_point(5.0);
    static final float	MEDIA_SIZE_2L_WIDTH					= inch_to_point(5.0);
    static final float	MEDIA_SIZE_2L_HEIGHT				= inch_to_point(7.0);
    static final float	MEDIA_SIZE_POSTCARD_WIDTH			= mm_to_point(100.0);
    static final float	MEDIA_SIZE_POSTCARD_HEIGHT			= mm_to_point(148.0);
    static final float	MEDIA_SIZE_A4_WIDTH					= mm_to_point(210.0);
    static final float	MEDIA_SIZE_A4_HEIGHT				= mm_to_point(297.0);
    static final float	MEDIA_SIZE_TABLOID_WIDTH			= inch_to_point(11.0);
    static final float	MEDIA_SIZE_TABLOID_HEIGHT			= inch_to_point(17.0);
    static final float	MEDIA_SIZE_LETTER_WIDTH				= inch_to_point(8.5);
    static final float	MEDIA_SIZE_LETTER_HEIGHT			= inch_to_point(11.0);
    /**
     * B4 relates to B5 the same way: B5 height 257 mm becomes B4 width, and B4 height 364 mm is
     * twice the B5 width of 182 mm.
     */
    static final float	MEDIA_SIZE_B4_WIDTH					= mm_to_point(257.0);
    static final float	MEDIA_SIZE_B4_HEIGHT				= mm_to_point(364.0);
    static final float	MEDIA_SIZE_B5_WIDTH					= mm_to_point(182.0);
    static final float	MEDIA_SIZE_B5_HEIGHT				= mm_to_point(257.0);
    static final float	MEDIA_SIZE_A5_WIDTH					= mm_to_point(148.0);
    static final float	MEDIA_SIZE_A5_HEIGHT				= mm_to_point(210.0);
    /**
     * A3 width 297 mm matches A4 height, and A3 height 420 mm is twice the A4 width of 210 mm. The
     * same halving step links A4 to A5, where 297 / 2 = 148.5 is entered as 148.
     */
    static final float	MEDIA_SIZE_A3_WIDTH					= mm_to_point(297.0);
    static final float	MEDIA_SIZE_A3_HEIGHT				= mm_to_point(420.0);
    /**
     * Letter, Legal and Folio share the 8.5 inch width and differ only in height, at 11, 14 and 13
     * inches.
     */
    static final float	MEDIA_SIZE_LEGAL_WIDTH				= inch_to_point(8.5);
    static final float	MEDIA_SIZE_LEGAL_HEIGHT				= inch_to_point(14.0);
    static final float	MEDIA_SIZE_FOLIO_WIDTH				= inch_to_point(8.5);
    static final float	MEDIA_SIZE_FOLIO_HEIGHT				= inch_to_point(13.0);
    static final float	MEDIA_SIZE_COM10_WIDTH				= inch_to_point(4.125);
    static final float	MEDIA_SIZE_COM10_HEIGHT				= inch_to_point(9.5);
    static final float	MEDIA_SIZE_MONARCH_WIDTH			= inch_to_point(3.875);
    static final float	MEDIA_SIZE_MONARCH_HEIGHT			= inch_to_point(7.5);
    static final float	MEDIA_SIZE_DL_WIDTH					= mm_to_point(110.0);
    static final float	MEDIA_SIZE_DL_HEIGHT				= mm_to_point(220.0);
    static final float	MEDIA_SIZE_C5_WIDTH					= mm_to_point(169.0);
    static final float	MEDIA_SIZE_C5_HEIGHT				= mm_to_point(229.0);
	static final float	MEDIA_SIZE_KAKUKEI3_WIDTH			= mm_to_point(216);
	static final float	MEDIA_SIZE_KAKUKEI3_HEIGHT			= mm_to_point(277);
	/**
	 * Unlike the portrait pairs above, the YOUKEI and YOUCHOU entries list the longer side as
	 * width, for example 162 by 114 mm. A caller judging orientation from these values must not
	 * assume that height exceeds width.
	 */
	static final float	MEDIA_SIZE_YOUKEI2_WIDTH			= mm_to_point(162);
	static final float	MEDIA_SIZE_YOUKEI2_HEIGHT			= mm_to_point(114);
	static final float	MEDIA_SIZE_YOUKEI3_WIDTH			= mm_to_point(148);
	static final float	MEDIA_SIZE_YOUKEI3_HEIGHT			= mm_to_point(98);
	static final float	MEDIA_SIZE_YOUKEI4_WIDTH			= mm_to_point(235);
	static final float	MEDIA_SIZE_YOUKEI4_HEIGHT			= mm_to_point(105);
	static final float	MEDIA_SIZE_YOUKEI6_WIDTH			= mm_to_point(190);
	static final float	MEDIA_SIZE_YOUKEI6_HEIGHT			= mm_to_point(98);
	static final float	MEDIA_SIZE_YOUCHOU3_WIDTH			= mm_to_point(235);
	static final float	MEDIA_SIZE_YOUCHOU3_HEIGHT			= mm_to_point(120);
	static final float	MEDIA_SIZE_CHOUKEI3_WIDTH			= mm_to_point(120);
	static final float	MEDIA_SIZE_CHOUKEI3_HEIGHT			= mm_to_point(235);
	static final float	MEDIA_SIZE_CHOUKEI4_WIDTH			= mm_to_point(90);
	static final float	MEDIA_SIZE_CHOUKEI4_HEIGHT			= mm_to_point(205);
	/**
	 * HAGAKI holds the same 100 by 148 mm as POSTCARD, and getSize answers the POSTCARD output
	 * size with the HAGAKI pair.
	 */
	static final float	MEDIA_SIZE_HAGAKI_WIDTH				= mm_to_point(100.0);
	static final float	MEDIA_SIZE_HAGAKI_HEIGHT			= mm_to_point(148.0);
	/**
	 * OUFUKUHAGAKI is twice the HAGAKI width (2 × 100 = 200 mm) with the same 148 mm height, so it
	 * is also wider than tall.
	 */
	static final float	MEDIA_SIZE_OUFUKUHAGAKI_WIDTH		= mm_to_point(200);
	static final float	MEDIA_SIZE_OUFUKUHAGAKI_HEIGHT		= mm_to_point(148);

    static final float	MEDIA_SIZE_4_6INCH_WIDTH			= inch_to_point(4.0);
    static final float	MEDIA_SIZE_4_6INCH_HEIGHT			= inch_to_point(6.0);

    /**
     * Java selects a case by value, so putting default first does not shadow the later cases: A4,
     * for example, still returns 210 by 297 mm converted. A null os throws NullPointerException at
     * the switch.
     */
    public static CGSize getSize(PrintSettings.OutputSize os)
    {
        switch (os)
        {
            // Any value without its own case gives a 0 by 0 size, so callers must treat zero
            // width or height as no usable size.
            default:
                return CGSize.Make(0.0f, 0.0f);
            case A4:
                return CGSize.Make(MEDIA_SIZE_A4_WIDTH,MEDIA_SIZE_A4_HEIGHT);
            case PHOTO_4x6:
                return CGSize.Make(MEDIA_SIZE_4_6INCH_WIDTH,MEDIA_SIZE_4_6INCH_HEIGHT);
            case LETTER:
                 return CGSize.Make(MEDIA_SIZE_LETTER_WIDTH,MEDIA_SIZE_LETTER_HEIGHT);
            case PHOTO_2L:
                return CGSize.Make(MEDIA_SIZE_2L_WIDTH,MEDIA_SIZE_2L_HEIGHT);
            case A5:
                return CGSize.Make(MEDIA_SIZE_A5_WIDTH,MEDIA_SIZE_A5_HEIGHT);
            case LEGAL:
                return CGSize.Make(MEDIA_SIZE_LEGAL_WIDTH,MEDIA_SIZE_LEGAL_HEIGHT);
            case B5:
                return CGSize.Make(MEDIA_SIZE_B5_WIDTH,MEDIA_SIZE_B5_HEIGHT);
            case B4:
                return CGSize.Make(MEDIA_SIZE_B4_WIDTH,MEDIA_SIZE_B4_HEIGHT);
            case POSTCARD:
                return CGSize.Make(MEDIA_SIZE_HAGAKI_WIDTH,MEDIA_SIZE_HAGAKI_HEIGHT);
            case TABLOID:
                return CGSize.Make(MEDIA_SIZE_TABLOID_WIDTH,MEDIA_SIZE_TABLOID_HEIGHT);
            case A3:
                return CGSize.Make(MEDIA_SIZE_A3_WIDTH,MEDIA_SIZE_A3_HEIGHT);
        }
    }
}
