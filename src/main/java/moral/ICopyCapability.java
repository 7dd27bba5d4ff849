package moral;

/**
 * コピー機能のスペック
 */
public interface ICopyCapability
    extends ICapability
{
    /**
     * @return スキャン機能のサポート機能
     */
    public IScanCapability scanCapability();
    
    /**
     * @return プリント機能のサポート機能
     */
    public IPrintCapability printCapability();
    
    /**
     * @return 原稿自動回転のサポート機能
     */
    public ISettableValues autoRotations();

    /**
     * @return 原稿自動回転角のサポート機能
     */
    public ISettableValues autoRotationDirections();
    
    /**
     * @return 画像反転のサポート機能
     */
    public ISettableValues reversal();
}
