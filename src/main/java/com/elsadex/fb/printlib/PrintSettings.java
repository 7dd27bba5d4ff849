package com.elsadex.fb.printlib;

import com.elsadex.fb.printlib.pjl.JobClientId;

import java.util.List;

//----------------------------------------------------------------------------------------------------
// 印刷用設定値をまとめたクラス
//
// コンストラクタで、すべてのメンバを印刷のデフォルト値にします。
//----------------------------------------------------------------------------------------------------

/**
 * 印刷の設定値を表すクラス
 *
 * @see PrintController
 */

public class PrintSettings {

    /**
     * Used both as the initial alternate job name and by PrintSpoolFile when a job name is null or
     * empty, so changing it changes both.
     */
    static final String DEFAULT_ALTERNATE_JOB_NAME = "Print from Android";

    //--------------------------------------------------------------------------------
    // private フィールド
    //--------------------------------------------------------------------------------

    // 印刷関係 getter メソッドの項目名を参照してください。
    // (引数なしの) getter を持たないメンバは、getter メソッドの項目名を使います。
    private ColorType mColorType;
    /**
     * Kept at 1 or more: the constructor sets 1 and setCopies refuses anything smaller.
     */
    private int mCopies;
    private DuplexType mDuplexType;
    private OutputSize mOutputSize;
    /**
     * Null unless a caller sets it; the constructor leaves it null and the setter takes null or an
     * empty list unchecked.
     */
    private List<OutputSize> mOutputSizeForEachImage; // 画像ごとの出力用紙サイズ
    private PaperSource mSource;
    private PaperType mPaperType;
    /**
     * mRangeFrom and mRangeTo are kept independently; neither setter checks that from is not
     * greater than to, and both are held even when mRange is ALL_PAGES.
     */
    private Range mRange;
    private int mRangeFrom;
    private int mRangeTo;
    private boolean mCollate;
    private boolean mStapling;
    private Nup mNup;
    private PageSize mPageSize;
    private Accounting mAccounting;
    /**
     * Kept at 1 or more, like mCopies.
     */
    private int mLogicalPageNum;
    private ColorAdjustment mColorAdjustment;
    private Punch mPunch;
    private PunchPosition mPunchPosition;
    private boolean mShouldPaperSizeInfoHidden;
    private boolean mIsDrawingMargin;
    private PjlEncryptMethod mPjlEncryptMethod; // PJL暗号化の手法
    /**
     * Null means job encryption is not used; unlike most members it can be set back to null.
     */
    private JobClientId mJobClientId; // ジョブ暗号用
    private String mAlternateJobName; // 代替JobName

    /**
     * PrintSettingsオブジェクトを新規生成します。
     */
    public PrintSettings() {
        // "new PrintSettings();"とした時の印刷のデフォルト値を設定
        mColorType = ColorType.COLOR;
        // Defaults chosen so a new instance is printable without any setter call.
        mCopies = 1;
        mDuplexType = DuplexType.SIMPLEX;
        mOutputSize = OutputSize.A4;
        // Null here, not an empty list, so readers of getOutputSizeForEachImage must handle null.
        mOutputSizeForEachImage = null;
        mSource = PaperSource.AUTO;
        mPaperType = PaperType.PLAIN;
        mRange = Range.ALL_PAGES;
        mRangeFrom = 1;
        mRangeTo = 1;
        mCollate = true;
        mStapling = false;
        mNup = Nup.NONE;
        mPageSize = PageSize.FIT_TO_PAPER_SIZE;
        // Null means no accounting information; getAccounting returns it as is.
        mAccounting = null;
        mLogicalPageNum = 1;
        mColorAdjustment = ColorAdjustment.NONE;
        mPunch = Punch.NONE;
        mPunchPosition = PunchPosition.Left;
        mShouldPaperSizeInfoHidden = false;
        mIsDrawingMargin = true;
        mPjlEncryptMethod = PjlEncryptMethod.New;
        mJobClientId = null; // ジョブ暗号を使わない。
        mAlternateJobName = DEFAULT_ALTERNATE_JOB_NAME;
    }

    /**
     * アカウンティング情報を取得します。 <br>
     * アカウンティング情報を設定していない場合、nullを返します。
     *
     * @return アカウンティング情報
     */
    public Accounting getAccounting() {
        // May be null, both by default and after setAccounting(null).
        return mAccounting;
    }

    /**
     * 代替JobNameを取得します。
     *
     * @return 代替JobName
     */
    public String getAlternateJobName() {
        // Never null or empty: the default is a constant and the setter rejects both.
        return mAlternateJobName;
    }

    /**
     * 色補正方法を取得します。 <br>
     * デフォルト値はColorAdjustment.NONEです。
     *
     * @return 色補正方法
     */
    public ColorAdjustment getColorAdjustment() {
        return mColorAdjustment;
    }

    /**
     * 印刷色を取得します。
     *
     * @return 印刷色
     */
    public ColorType getColorType() {
        return mColorType;
    }

    /**
     * 印刷部数を取得します。
     *
     * @return 印刷部数。1以上
     */
    public int getCopies() {
        return mCopies;
    }

    /**
     * 両面印刷の種類を取得します。
     *
     * @return 両面種類
     */
    public DuplexType getDuplexType() {
        return mDuplexType;
    }

    /**
     * ジョブクライアントIDを取得します。
     *
     * @return ジョブクライアントID。
     */
    JobClientId getJobClientId() { return mJobClientId; }

    /**
     * LogicalPages: 用紙一枚に送られるイメージの数を取得します。
     *
     * @return イメージの枚数。1以上。
     */
    public int getLogicalPageNum() {
        return mLogicalPageNum;
    }

    /**
     * N-up印刷の設定を取得します。 <br>
     * デフォルト値はNup.NONEです。
     *
     * @return N-up印刷の設定
     */
    public Nup getNup() {
        return mNup;
    }

    /**
     * 出力用紙サイズを取得します。
     *
     * @return 出力用紙サイズ
     */
    public OutputSize getOutputSize() {
        return mOutputSize;
    }

    /**
     * 各画像に対して、印刷時に使用する出力用紙サイズを取得します。
     *
     * @return 画像ごとの出力用紙サイズのリスト
     */
    public List<OutputSize> getOutputSizeForEachImage() {
        // Returns the stored list itself, so changes by the caller show through here.
        return mOutputSizeForEachImage;
    }

    /**
     * Page Sizeの設定を取得します。
     *
     * @return PageSizeの設定
     */
    public PageSize getPageSize() {
        return mPageSize;
    }

    /**
     * 用紙種別を返します。 <br>
     * デフォルト値はPaperType.PLAINです。
     *
     * @return 用紙種別
     */
    public PaperType getPaperType() {
        return mPaperType;
    }

    /**
     * PJL情報暗号化の方式を取得します。
     *
     * @return 暗号化の方式
     */
    public PjlEncryptMethod getPjlEncryptMethod() {
        // Can be null, because setPjlEncryptMethod accepts null without a check.
        return mPjlEncryptMethod;
    }

    /**
     * パンチを取得します。 <br>
     * デフォルト値はPunch.NONEです。 <br>
     *
     * @return パンチ実行の有無
     */
    public Punch getPunch() {
        return mPunch;
    }

    /**
     * パンチ位置を取得します。 <br>
     * デフォルト値はPunchPosition.Leftです。 <br>
     *
     * @return パンチ位置
     */
    public PunchPosition getPunchPosition() {
        return mPunchPosition;
    }

    /**
     * 印刷範囲の指定方法を取得します。 <br>
     * デフォルト値はRange.ALL_PAGESです。
     *
     * @return 印刷範囲の指定方法
     * @see #getRangeFrom()
     * @see #getRangeTo()
     */
    public Range getRange() {
        return mRange;
    }

    /**
     * 印刷範囲の開始ページ番号を取得します。 <br>
     * 特に指定していない場合は1を返します。
     *
     * @return 印刷範囲の開始ページ
     * @see #getRange()
     * @see #getRangeTo()
     */
    public int getRangeFrom() {
        return mRangeFrom;
    }

    /**
     * 印刷範囲の終了ページ番号を取得します。 <br>
     * 特に指定していない場合は1を返します。
     *
     * @return 印刷範囲の終了ページ
     * @see #getRange()
     * @see #getRangeFrom()
     */
    public int getRangeTo() {
        return mRangeTo;
    }

    /**
     * 給紙方法を取得します。<br>
     * デフォルト値はPaperSource.AUTOです
     *
     * @return 給紙方法
     */
    public PaperSource getSource() {
        return mSource;
    }

    /**
     * コレートの指定方法を取得します。
     *
     * @return コレートが指定されているかの真偽
     */
    public boolean isCollate() {
        return mCollate;
    }

    /**
     * 余白印刷の有無を取得します。
     *
     * @return 余白印刷の指定有無
     */
    public boolean isDrawingMargin() {
        return mIsDrawingMargin;
    }

    /**
     * ステイプルの指定方法を取得します。 <br>
     *
     * @return ステイプルの指定方法
     */
    public boolean isStapling() {
        return mStapling;
    }

    //--------------------------------------------------------------------------------
    // setter
    //--------------------------------------------------------------------------------

    /**
     * アカウンティング情報を設定します。
     *
     * @param aAccounting アカウンティング情報
     * @return 成功
     */
    public boolean setAccounting(Accounting aAccounting) {
        // Always returns true; null is accepted and clears the accounting information.
        boolean ret = true;
        mAccounting = aAccounting;

        return ret;
    }

    /**
     * 代替JobNameを設定します。
     * 引数がnullまたは空文字列の場合、falseで終了します。
     *
     * @param name 代替JobName
     * @return 成功
     */
    public boolean setAlternateJobName(String name) {
        boolean ret = true;
        // On rejection the previous name is kept, so a failed call leaves the last valid value in
        // place.
        if ((null == name) || name.isEmpty()) {
            ret = false;
        } else {
            mAlternateJobName = name;
        }
        return ret;
    }

    /**
     * コレート情報を設定します。
     *
     * @param aCollate コレート情報
     * @return 成功
     */
    public boolean setCollate(boolean aCollate) {
        boolean ret = true;
        mCollate = aCollate;

        return ret;
    }

    /**
     * 色補正方法を設定します。 <br>
     *
     * @param aColorAdjust 色補正方法
     * @return 色補正方法の設定に成功したかどうか
     */
    public boolean setColorAdjustment(ColorAdjustment aColorAdjust) {
        boolean ret = true;
        // This and the other enum setters share one pattern: null returns false and keeps the old
        // value, so no enum field except mPjlEncryptMethod can become null.
        if (null == aColorAdjust) {
            ret = false;
        } else {
            mColorAdjustment = aColorAdjust;
        }

        return ret;
    }

    /**
     * 印刷色を設定します。
     *
     * @param aColor 印刷色
     * @return 印刷色の設定に成功したかどうか
     */
    public boolean setColorType(ColorType aColor) {
        boolean ret = true;
        if (null == aColor) {
            ret = false;
        } else {
            mColorType = aColor;
        }

        return ret;
    }

    /**
     * 印刷部数を設定します。
     *
     * @param aCopies 印刷部数
     * @return 印刷部数の設定に成功したかどうか
     */
    public boolean setCopies(int aCopies) {
        boolean ret = true;
        // Zero and negative counts are refused and the previous count is kept; for example,
        // setCopies(0) returns false and leaves 1.
        if (aCopies < 1) {
            ret = false;
        } else {
            mCopies = aCopies;
        }

        return ret;
    }

    /**
     * 余白印刷の有無を設定します。<br>
     * デフォルトは余白ありです。
     *
     * @param drawingMargin 余白有無を設定する場合はtrue、しない場合はfalse
     * @return 成功
     */
    public boolean setDrawingMargin(boolean drawingMargin) {
        boolean ret = true;
        mIsDrawingMargin = drawingMargin;

        return ret;
    }

    /**
     * 両面印刷の指定方法を設定します。
     *
     * @param aDuplexType 両面種類
     * @return 両面種類の設定に成功したかどうか
     */
    public boolean setDuplexType(DuplexType aDuplexType) {
        boolean ret = true;
        if (null == aDuplexType) {
            ret = false;
        } else {
            mDuplexType = aDuplexType;
        }

        return ret;
    }

    /**
     * ジョブクライアントIDを設定します。
     * 
     * @param aJobClientId  使用したいジョブクライアントID
     */
    public void setJobClientId(JobClientId aJobClientId) { mJobClientId = aJobClientId; }

    /**
     * LogicalPages: 用紙一枚に送られるイメージの数を設定します。 <br>
     *
     * @param aLogicalPagesNum 用紙一枚に送られるイメージの数。1以上。
     * @return 枚数の設定に成功したかどうか
     */
    public boolean setLogicalPageNum(int aLogicalPagesNum) {
        boolean ret = true;
        // Same rule as setCopies: values below 1 return false and keep the old count.
        if (aLogicalPagesNum < 1) {
            ret = false;
        } else {
            mLogicalPageNum = aLogicalPagesNum;
        }

        return ret;
    }

    /**
     * N-up印刷の指定方法を設定します。
     *
     * @param aNup N-upの設定
     * @return N-upの設定に成功したかどうか
     */
    public boolean setNup(Nup aNup) {
        boolean ret = true;
        if (null == aNup) {
            ret = false;
        } else {
            mNup = aNup;
        }

        return ret;
    }

    /**
     * 出力用紙サイズを設定します。
     *
     * @param aOutputSize 出力用紙サイズ
     * @return 出力用紙サイズの設定に成功したかどうか
     * @see #getOutputSize()
     */
    public boolean setOutputSize(OutputSize aOutputSize) {
        boolean ret = true;
        if (null == aOutputSize) {
            ret = false;
        } else {
            mOutputSize = aOutputSize;
        }

        return ret;
    }

    /**
     * 画像ごとの出力用紙サイズのリストを設定します。
     *
     * @param aOutputListSize 画像ごとの出力用紙サイズのリスト
     * @return 成功
     * @see #getOutputSizeForEachImage()
     */
    public boolean setOutputSizeForEachImage(List<OutputSize> aOutputListSize) {
        boolean ret = true;
        // Stored by reference with no null or size check, so it always returns true.
        mOutputSizeForEachImage = aOutputListSize;
        return ret;
    }

    /**
     * Page Sizeの設定を行います。
     *
     * @param aPageSize Page Sizeの設定
     * @return PageSizeの設定に成功したかどうか
     */
    public boolean setPageSize(PageSize aPageSize) {
        boolean ret = true;
        if (null == aPageSize) {
            ret = false;
        } else {
            mPageSize = aPageSize;
        }

        return ret;
    }

    /**
     * 用紙種別を設定します。 <br>
     *
     * @param aPaperType 用紙種別
     * @return 用紙種別の設定に成功したかどうか
     * @see PaperType
     */
    public boolean setPaperType(PaperType aPaperType) {
        boolean ret = true;
        if (null == aPaperType) {
            ret = false;
        } else {
            mPaperType = aPaperType;
        }

        return ret;
    }

    /**
     * PJL情報暗号化の方式を設定します。
     * 
     * @param aPjlEncryptMethod PJL暗号化方式の指定
     */
    public void setPjlEncryptMethod(PjlEncryptMethod aPjlEncryptMethod) {
        // No null check, unlike the other enum setters, so null can be stored here.
        mPjlEncryptMethod = aPjlEncryptMethod;
    }

    /**
     * パンチを設定します。 <br>
     *
     * @param aPunch パンチ実行の有無
     * @return パンチ実行有無の設定に成功したかどうか
     */
    public boolean setPunch(Punch aPunch) {
        boolean ret = true;
        if (null == aPunch) {
            ret = false;
        } else {
            mPunch = aPunch;
        }

        return ret;
    }

    /**
     * パンチ位置を設定します。 <br>
     *
     * @param aPunchPosition パンチ位置
     * @return パンチ位置の設定に成功したかどうか
     */
    public boolean setPunchPosition(PunchPosition aPunchPosition) {
        boolean ret = true;
        if (null == aPunchPosition) {
            ret = false;
        } else {
            mPunchPosition = aPunchPosition;
        }

        return ret;
    }

    /**
     * 印刷範囲の指定方法を設定します。
     *
     * @param aPrintRange 印刷範囲の指定方法
     * @return 印刷範囲の設定に成功したかどうか
     * @see #setRangeFrom
     * @see #setRangeTo
     */
    public boolean setRange(Range aPrintRange) {
        boolean ret = true;
        if (null == aPrintRange) {
            ret = false;
        } else {
            mRange = aPrintRange;
        }

        return ret;
    }

    /**
     * 印刷範囲の開始ページ番号を設定します。
     *
     * @param aRangeFrom 印刷範囲の開始ページ 1以上
     * @return 印刷範囲の設定に成功したかどうか
     * @see #setRange
     * @see #setRangeTo
     */
    public boolean setRangeFrom(int aRangeFrom) {
        boolean ret = true;
        // Only the lower bound is checked; a value above mRangeTo is accepted.
        if (aRangeFrom < 1) {
            ret = false;
        } else {
            mRangeFrom = aRangeFrom;
        }

        return ret;
    }

    /**
     * 印刷範囲の終了ページを設定します。
     *
     * @param aRangeTo 印刷範囲の終了ページ 1以上
     * @return 印刷範囲の設定に成功したかどうか
     * @see #setRange
     * @see #setRangeFrom
     */
    public boolean setRangeTo(int aRangeTo) {
        boolean ret = true;
        // Only the lower bound is checked; a value below mRangeFrom is accepted.
        if (aRangeTo < 1) {
            ret = false;
        } else {
            mRangeTo = aRangeTo;
        }

        return ret;
    }

    /**
     * 用紙サイズ情報の印刷有無を設定します。
     *
     * @param shouldHide 用紙サイズ情報を隠すかどうか
     * @return 成功
     */
    public boolean setShouldPaperSizeInfoHidden(boolean shouldHide) {
        boolean ret = true;
        mShouldPaperSizeInfoHidden = shouldHide;

        return ret;
    }

    /**
     * 給紙方法を設定します。
     *
     * @param aPaperSource 給紙方法
     * @return 給紙方法の設定に成功したかどうか
     */
    public boolean setSource(PaperSource aPaperSource) {
        boolean ret = true;
        if (null == aPaperSource) {
            ret = false;
        } else {
            mSource = aPaperSource;
        }

        return ret;
    }

    /**
     * ステイプルの指定方法を設定します。
     *
     * @param stapling ステイプルの指定方法
     * @return 成功
     */
    public boolean setStapling(boolean stapling) {
        boolean ret = true;
        mStapling = stapling;

        return ret;
    }

    /**
     * 用紙サイズ情報を隠すかどうか取得します。
     *
     * @return 用紙サイズ情報を隠す場合はtrue、そうでなければfalse
     */
    public boolean shouldPaperSizeInfoHidden() {
        return mShouldPaperSizeInfoHidden;
    }

    //--------------------------------------------------------------------------------
    // type の定義
    //--------------------------------------------------------------------------------

    //***
    // 色補正タイプを表します。
    //***
    public enum ColorAdjustment {
        /** 補正なし */
        NONE,
        /** 写真に適した色補正 */
        PHOTO,
        /** ウェブカラー補正 */
        WEB
    }

    /**
     * 出力色を表します。
     */
    public enum ColorType {
        /** カラー */
        COLOR,
        /** モノクロ */
        MONO
    }

    //***
    // 両面印刷のタイプを表します。
    //***
    public enum DuplexType {
        /** 片面 */
        SIMPLEX,
        /** 短辺とじ */
        DUPLEX_SHORTEDGE,
        /** 長辺とじ */
        DUPLEX_LONGEDGE
    }

    //***
    // 出力用紙のタイプを表します。
    //***
    public enum OutputSize {
        /** 用紙サイズを自動設定します。 */
        SAME_AS_PAPER_SIZE,
        /**
         * Sizes besides SAME_AS_PAPER_SIZE name fixed paper; the constructor defaults to A4.
         */
        A4,
        A3,
        A5,
        B4,
        B5,
        LETTER,
        LEGAL,
        TABLOID,
        POSTCARD,
        PHOTO_4x6,
        PHOTO_2L;
    }

    //***
    // N-up印刷レイアウトを表します。
    //***
    public enum Nup {
        /** N-up印刷なし */
        NONE,
        /** 2面付け */
        _2up,
        /** 4面付け */
        _4up,
        /** 8面付け */
        _8up,
        /** 16面付け */
        _16up,
        /** 32面付け */
        _32up
    }

    //***
    // 印刷範囲タイプを表します。
    //***
    public enum Range {
        /**
         * When PAGES is chosen, mRangeFrom and mRangeTo give the span.
         */
        ALL_PAGES,
        PAGES
    }

    //***
    // 給紙方法を表します。
    //***
    public enum PaperSource {
        /**
         * 自動
         */
        AUTO,
        /**
         * マルチトレイ(バイパストレイ)
         */
        BYPASS_TRAY;

    }

    /**
     * 用紙種別を表します。
     */
    public enum PaperType {
        PLAIN, // 通常紙
        LIGHT_CARD, // ライトカード
        LIGHT_CARD_S2 // ライトカード(HiVi)

    }

    /**
     * パンチ種別を表します。
     */
    public enum Punch {
        NONE, // 実行しない
        _2Hole, // 2穴出力
        _3Hole, // 3穴出力
        _4Hole // 4穴出力
    }

    /**
     * パンチ位置を表します。
     */
    public enum PunchPosition {
        Left,
        Top
    }

    /**
     * ページサイズに対しての中身の調整を表現します。
     */
    public enum PageSize {
        /** 出力サイズに合わせて中身をリサイズします。デフォルトの場合こちらです。 */
        FIT_TO_PAPER_SIZE,
        /** 中身をそのまま出力します。 */
        NO_SCALING;
    }


    /**
     * PJLの暗号化を行う方法を表します。
     */
    public enum PjlEncryptMethod {
        Old,
        New;
    }
}
