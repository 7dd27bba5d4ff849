package moral;

import java.util.Iterator;

/**
 * MFDの搭載する各機能共通インターフェース．
 */
public interface ICapability
{
    /**
     * 「機能」が持つ設定可能項目を取得するためのアクセサ
     * @param key 設定可能項目に対応するパラメータキー
     * @return key に対応する設定可能な内容
     */
    public ISettableValues settableValues(final String key);
    
    /**
     * @return 設定可能項目が存在する場合 true，存在しなければ false．
     */
    public boolean hasSettableValues(final String key);
    
    /**
     * @return 内部キーセットを返す．
     */
    public Iterator<String> keys();
}
