/*
 * Package-private plugin fax: fax takes a job ID, CFaxParameters and a plugin status listener and
 * returns a boolean.
 */
package moral;

interface IPluginFax
{
    public boolean fax(final int faxJobID,
                       final CFaxParameters parameters,
                       final IPluginFaxStatusListener listener);

    public boolean cancel(final int jobID);
    
    public String serviceName();
    public String modelName();
    public String manufacturer();
    public String address();
    
    public IFacsimileCapability capability();

    public IDeviceAuthentication deviceAuthentication();
}
