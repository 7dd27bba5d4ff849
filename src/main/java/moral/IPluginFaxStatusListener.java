/*
 * Package-private IStatusListener subtype with no added methods, taken by IPluginFax.fax.
 */
package moral;

interface IPluginFaxStatusListener
extends IStatusListener
{
}
