/*
 * Package-private IStatusListener subtype with no added methods, taken by IPluginCopier.copy.
 */
package moral;

interface IPluginCopyStatusListener
    extends IStatusListener
{
}
