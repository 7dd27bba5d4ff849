package moral;

interface IPluginScanStatusListener
extends IStatusListener
{
    /**
     * Receives each stored file with its file format.
     */
    public void onFileStored(final int sequenceID, final String filePath, final String fileFormat);
}
