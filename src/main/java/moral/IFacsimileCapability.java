/*
 * Fax capability: the maximum count of fax numbers and the scan capability.
 */
package moral;

public interface IFacsimileCapability
    extends ICapability
{
    /**
     * @return 指定可能な最大ファクス番号数
     */
    public int maxFaxNumber();

    /**
     * @return 原稿スキャンのための機能
     */
    public IScanCapability scanCapability();
}
