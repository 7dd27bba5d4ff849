/*
 * Maps photo and media size enums to page sizes in points. The sizes are built from inch or
 * millimetre measurements through UnitConverter's conversions when the class loads. getPhotoSize
 * covers three photo sizes and getPaperSize the listed media sizes, and both give 0×0 for any
 * value they do not handle. Each SizeF is width then height; most are taller than wide, but the
 * YouKei and YouChou envelopes are wider than tall.
 */
package app.util;

import com.elsadex.fb.printutility.qb.parameter.ImageSize;
import com.elsadex.fb.printutility.qb.parameter.MediaSize;

// 印刷サイズ対応クラス.
public class PaperSizes extends UnitConverter{
    // L版.
    static final float L_WIDTH = inchesToPoints(3.5);
    /**
     * L's 5.0-inch height equals the 2L width below, so L is half of 2L turned sideways.
     */
    static final float L_HEIGHT = inchesToPoints(5.0);

    // 2L版
    static final float TWO_L_WIDTH = inchesToPoints(5.0);
    static final float TWO_L_HEIGHT = inchesToPoints(7.0);

    // 100mm幅
    static final float SIZE_100MM_WIDTH = mmToPoints(100.0);

    // 148mm高さ
    static final float SIZE_148MM_HEIGHT = mmToPoints(148.0);

    // A4(ISO)
    static final float A4_WIDTH = mmToPoints(210.0);
    /**
     * 297 mm also appears as A3_WIDTH, and A3's 420 mm height is twice A4's 210 mm width: two A4
     * sheets side by side.
     */
    static final float A4_HEIGHT = mmToPoints(297.0);

    // タブロイド
    static final float TABLOID_WIDTH = inchesToPoints(11.0);
    /**
     * Tabloid's 17-inch height is twice Letter's 8.5-inch width and its 11-inch width is Letter's
     * height, so it holds two Letter sheets side by side.
     */
    static final float TABLOID_HEIGHT = inchesToPoints(17.0);

    // レター
    static final float LETTER_WIDTH = inchesToPoints(8.5);
    static final float LETTER_HEIGHT = inchesToPoints(11.0);

    // B4(JIS)
    static final float B4_WIDTH = mmToPoints(257.0);
    static final float B4_HEIGHT = mmToPoints(364.0);

    // B5(JIS)
    static final float B5_WIDTH = mmToPoints(182.0);
    /**
     * B5's 257 mm height is B4's width, and B4's 364 mm height is twice B5's 182 mm width.
     */
    static final float B5_HEIGHT = mmToPoints(257.0);

    // A5(ISO)
    static final float A5_WIDTH = mmToPoints(148.0);
    /**
     * A5 is half of A4: its 210 mm height is A4's width, and 148 mm is about half of 297 mm.
     */
    static final float A5_HEIGHT = mmToPoints(210.0);

    // A3(ISO)
    static final float A3_WIDTH = mmToPoints(297.0);
    static final float A3_HEIGHT = mmToPoints(420.0);

    // リーガル
    static final float LEGAL_WIDTH = inchesToPoints(8.5);
    /**
     * Letter, Legal and Folio share the 8.5-inch width and differ only in height: 11, 14 and 13
     * inches.
     */
    static final float LEGAL_HEIGHT = inchesToPoints(14.0);

    // フォリオ
    static final float FOLIO_WIDTH = inchesToPoints(8.5);
    static final float FOLIO_HEIGHT = inchesToPoints(13.0);

    // Com10
    static final float COM10_WIDTH = inchesToPoints(4.125);
    static final float COM10_HEIGHT = inchesToPoints(9.5);

    // モナーク
    static final float MONARCH_WIDTH = inchesToPoints(3.875);
    static final float MONARCH_HEIGHT = inchesToPoints(7.5);

    // DL
    static final float DL_WIDTH = mmToPoints(110.0);
    /**
     * DL's 220 mm height is exactly twice its 110 mm width.
     */
    static final float DL_HEIGHT = mmToPoints(220.0);

    // C5
    static final float C5_WIDTH = mmToPoints(162.0);
    static final float C5_HEIGHT = mmToPoints(229.0);

    // 角型3号
    static final float KAKUKEI3_WIDTH = mmToPoints(216.0);
    static final float KAKUKEI3_HEIGHT = mmToPoints(277.0);

    // 洋形2号
    static final float YOUKEI2_WIDTH = mmToPoints(162.0);
    /**
     * Width is the larger side here, as in every YouKei and YouChou entry, so these sizes come
     * back landscape.
     */
    static final float YOUKEI2_HEIGHT = mmToPoints(114.0);

    // 洋形3号
    static final float YOUKEI3_WIDTH = mmToPoints(148.0);
    static final float YOUKEI3_HEIGHT = mmToPoints(98.0);

    // 洋形4号
    static final float YOUKEI4_WIDTH = mmToPoints(235.0);
    static final float YOUKEI4_HEIGHT = mmToPoints(105.0);

    // 洋形6号
    static final float YOUKEI6_WIDTH = mmToPoints(190.0);
    static final float YOUKEI6_HEIGHT = mmToPoints(98.0);

    // 洋長3号
    static final float YOUCHOU3_WIDTH = mmToPoints(235.0);
    /**
     * Same two measurements as ChouKei3, transposed: 235×120 here against 120×235.
     */
    static final float YOUCHOU3_HEIGHT = mmToPoints(120.0);

    // 長形3号
    static final float CHOUKEI3_WIDTH = mmToPoints(120.0);
    static final float CHOUKEI3_HEIGHT = mmToPoints(235.0);

    // 長形4号
    static final float CHOUKEI4_WIDTH = mmToPoints(90.0);
    static final float CHOUKEI4_HEIGHT = mmToPoints(205.0);

    // ハガキ
    static final float HAGAKI_WIDTH = mmToPoints(100.0);
    /**
     * Same 100×148 mm as SIZE_100MM_WIDTH and SIZE_148MM_HEIGHT.
     */
    static final float HAGAKI_HEIGHT = mmToPoints(148.0);

    // 往復ハガキ
    static final float OUFUKU_HAGAKI_WIDTH = mmToPoints(200.0);
    /**
     * Twice the Hagaki width at the same 148 mm height.
     */
    static final float OUFUKU_HAGAKI_HEIGHT = mmToPoints(148.0);

    // 4x6
    static final float FOUR_BY_SIX_WIDTH = inchesToPoints(4.0);
    /**
     * 4 by 6 inches, returned for the _4_6inch media value.
     */
    static final float FOUR_BY_SIX_HEIGHT = inchesToPoints(6.0);

    /**
     * フォトメディアサイズ取得
     * @param size フォトサイズ
     * @return 印刷画像サイズ
     */
    public static SizeF getPhotoSize(ImageSize size) {
        // Only _L, _2L and _Postcard are mapped; every other photo size falls to the 0×0 default.
        switch(size) {
            case _L: {
                return SizeF.of(L_WIDTH, L_HEIGHT);
            }
            case _2L: {
                return SizeF.of(TWO_L_WIDTH, TWO_L_HEIGHT);
            }
            case _Postcard: {
                return SizeF.of(HAGAKI_WIDTH, HAGAKI_HEIGHT);
            }
            default: {
                return SizeF.of(0.0f, 0.0f);
            }
        }
    }

    /**
     * Documentサイズ取得
     * @param size メディアサイズ
     * @return 印刷画像サイズ
     */
    public static SizeF getPaperSize(MediaSize size) {
        // size must not be null, since switching on a null enum throws NullPointerException. A
        // value without a case leaves the switch and gets the 0×0 result at the end.
        switch (size) {
            case _A4: {
                return SizeF.of(A4_WIDTH, A4_HEIGHT);
            }
            case _Letter: {
                return SizeF.of(LETTER_WIDTH, LETTER_HEIGHT);
            }
            case _4_6inch: {
                return SizeF.of(FOUR_BY_SIX_WIDTH, FOUR_BY_SIX_HEIGHT);
            }
            case _L: {
                return SizeF.of(L_WIDTH, L_HEIGHT);
            }
            case _2L: {
                return SizeF.of(TWO_L_WIDTH, TWO_L_HEIGHT);
            }
            case _Hagaki: {
                return SizeF.of(HAGAKI_WIDTH, HAGAKI_HEIGHT);
            }
            case _Oufuku_Hagaki: {
                return SizeF.of(OUFUKU_HAGAKI_WIDTH, OUFUKU_HAGAKI_HEIGHT);
            }
            case _B4: {
                return SizeF.of(B4_WIDTH, B4_HEIGHT);
            }
            case _B5: {
                return SizeF.of(B5_WIDTH, B5_HEIGHT);
            }
            case _A5: {
                return SizeF.of(A5_WIDTH, A5_HEIGHT);
            }
            case _Legal: {
                return SizeF.of(LEGAL_WIDTH, LEGAL_HEIGHT);
            }
            case _Folio: {
                return SizeF.of(FOLIO_WIDTH, FOLIO_HEIGHT);
            }
            case _Com10: {
                return SizeF.of(COM10_WIDTH, COM10_HEIGHT);
            }
            case _Monarch: {
                return SizeF.of(MONARCH_WIDTH, MONARCH_HEIGHT);
            }
            case _DL: {
                return SizeF.of(DL_WIDTH, DL_HEIGHT);
            }
            case _C5: {
                return SizeF.of(C5_WIDTH, C5_HEIGHT);
            }
            case _Kakukei3: {
                return SizeF.of(KAKUKEI3_WIDTH, KAKUKEI3_HEIGHT);
            }
            case _YouKei2: {
                return SizeF.of(YOUKEI2_WIDTH, YOUKEI2_HEIGHT);
            }
            case _YouKei3: {
                return SizeF.of(YOUKEI3_WIDTH, YOUKEI3_HEIGHT);
            }
            case _YouKei4: {
                return SizeF.of(YOUKEI4_WIDTH, YOUKEI4_HEIGHT);
            }
            case _YouKei6: {
                return SizeF.of(YOUKEI6_WIDTH, YOUKEI6_HEIGHT);
            }
            case _YouChou3: {
                return SizeF.of(YOUCHOU3_WIDTH, YOUCHOU3_HEIGHT);
            }
            case _ChouKei3: {
                return SizeF.of(CHOUKEI3_WIDTH, CHOUKEI3_HEIGHT);
            }
            case _ChouKei4: {
                return SizeF.of(CHOUKEI4_WIDTH, CHOUKEI4_HEIGHT);
            }
            case _A3: {
                return SizeF.of(A3_WIDTH, A3_HEIGHT);
            }
            case _Tabloid: {
                return SizeF.of(TABLOID_WIDTH, TABLOID_HEIGHT);
            }
        }
        return SizeF.of(0.0f, 0.0f);
    }
}
