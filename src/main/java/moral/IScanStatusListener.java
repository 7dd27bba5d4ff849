package moral;

/**
 * IStatusListener plus the path of each file that the scan stored.
 */
public interface IScanStatusListener
extends IStatusListener
{
    public void onFileStored(final int sequenceID, final String filePath);
}
