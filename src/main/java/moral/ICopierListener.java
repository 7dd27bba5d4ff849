/*
 * Callback receiving either an ICopier or a failure message.
 */
package moral;

public interface ICopierListener
{
    public void onCopier(final ICopier copier);
    public void onCopierFailed(final String errorMessage);
}
