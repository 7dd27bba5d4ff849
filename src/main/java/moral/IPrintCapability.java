package moral;

/**
 * コピープリンタ向け
 */
public interface IPrintCapability
    extends ICapability
{
    /**
     * @return ファイル（ページ）のコピー部数
     */
    public ISettableValues copies();

    /**
     * @return プリントタスクごとのコレートのサポート機能
     */
    public ISettableValues collation();

    /**
     * @return プリント表裏面のサポート機能
     */
    public ISettableValues plexes();

    /**
     * @return ステープル設定のサポート機能
     */
    public ISettableValues staples();

    /**
     * @return 縮小のサポート機能
     */
    public ISettableValues reduction();
    
    /**
     * @return プリンタの入力トレイ群
     */
    public ISettableValues inputTrays();

    /**
     * @return ファイルまたは原稿 1ページに複数のページを印刷するページ数のサポート機能
     */
    public ISettableValues numberUpFaces();

    /**
     * Sets the layout order when several pages share one sheet.
     */
    public ISettableValues numberUpOrders();
    
    /**
     * Sets the starting corner when several pages share one sheet.
     */
    public ISettableValues numberUpStartPositions();
}
