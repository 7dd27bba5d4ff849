/*
 * Package-private plugin copier: copy takes a job ID, CCopyParameters and a plugin status listener
 * and returns a boolean; reloadComponents returns components directly and takes an errorMessage
 * buffer.
 */
package moral;

interface IPluginCopier
{
    public ICopierComponents reloadComponents(final StringBuffer errorMessage);
    public ICopierComponents components();

    public boolean copy(final int copyJobId,
                        final CCopyParameters parameters,
                        final IPluginCopyStatusListener listener);
    
    public boolean cancel(final int subID);

    public String serviceName();
    public String modelName();
    public String manufacturer();
    public String address();

    public ICopyCapability capability();

    public IDeviceAuthentication deviceAuthentication();
}
