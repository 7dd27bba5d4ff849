package moral;

/**
 * IStatusListener とまったくおなじメソッドをもつ．同じものだけど，区別する．
 */
public interface IFacsimileStatusListener
extends IStatusListener
{
}
