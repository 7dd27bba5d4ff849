/*
 * Read-only description of a stored document (number, name, page count, storage path, file names,
 * image attributes and available formats). It also offers three int-returning operations that take
 * listeners: retrieving a file, fetching detail information by key, and deleting the original.
 */
package moral;

import java.util.List;
import java.util.Set;

public interface IDocument
{
    public int documentNumber();
    public String name();
    public int numberOfPages();
    public String fileStoragePath();
    public List<String> fileNames();
    public String creationTime();
    public String colorMode();
    public int colorDepth();
    public String outputMediumSize();
    public String compression();
    public String resolution();
    public String colorSpace();
    public String origin();
    public String thumbnailImagePath();
    public Set<String> availableFileFormats();
    /**
     * fileFormat is a String, the same element type as availableFileFormats; IFileListener
     * receives either the stored names or a failure message.
     */
    public int retrieveFile(final String destinationDirectory,
                            final String fileFormat,
                            final IFileListener listener);
    public int getDetailInformation(final String key,
                                    final IDocumentInformationListener listener);
    public int deleteOriginal(final IDocumentDeletionListener listener);
}
