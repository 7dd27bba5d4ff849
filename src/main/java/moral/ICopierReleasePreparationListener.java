/*
 * Package-private callback that receives a CCopier through onReleasePrepared.
 */
package moral;

interface ICopierReleasePreparationListener
{
    public void onReleasePrepared(final CCopier releasedCopier);
}
