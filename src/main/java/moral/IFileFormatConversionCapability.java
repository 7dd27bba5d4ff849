package moral;

/**
 * The file formats that a conversion can read and write.
 */
public interface IFileFormatConversionCapability
extends ICapability
{
    public ISettableValues originalFileFormats();

    public ISettableValues targetFileFormats();
}
