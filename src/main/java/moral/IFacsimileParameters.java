package moral;

import java.util.List;

/**
 * ファクス実行パラメータ
 *
 * @see IParameters
 */
public interface IFacsimileParameters
extends IParameters
{
    /**
     * @return スキャン関連のパラメータ
     */
    public IScanParameters scanParameters();
   
    /**
     * @return 宛先回線のパラメータ
     */
    public ILineConnectionParameters createLineConnectionParameters();
    
    /**
     * @return 宛先回線のパラメータリスト
     */
    public List<ILineConnectionParameters> lineConnectionParametersList();
}
