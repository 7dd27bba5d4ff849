package moral;

/**
 * IStatusListener とまったくおなじメソッドをもつ．同じものだけど，区別する．
 */
public interface ICopyStatusListener
extends IStatusListener
{
}
