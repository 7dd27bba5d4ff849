/*
 * Callback receiving either an IFacsimile or a failure message.
 */
package moral;

public interface IFacsimileListener
{
    public void onFax(final IFacsimile facsimile);
    public void onFaxFailed(final String errorMessage);
}
