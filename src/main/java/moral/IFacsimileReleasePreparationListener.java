/*
 * Package-private callback that receives a CFax through onReleasePrepared.
 */
package moral;

interface IFacsimileReleasePreparationListener
{
    public void onReleasePrepared(final CFax releasedObject);
}
