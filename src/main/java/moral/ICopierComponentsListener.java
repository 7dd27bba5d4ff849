/*
 * Callback receiving either the copier components or a failure message.
 */
package moral;

public interface ICopierComponentsListener
{
    public void onCopierComponents(final ICopierComponents component);
    public void onCopierComponentsFailed(final String errorMessage);
}
