/*
 * File storage outcome: page count, directory, stored names and an isEndOfContent flag, or a
 * failure message.
 */
package moral;

import java.util.List;

public interface IFileListener
{
    public void onFileStored(final int tag,
                             final int numberOfPages,
                             final String destinationDirectory,
                             final List<String> storedNames,
                             final boolean isEndOfContent);
    public void onFailed(final int tag,
                         final String errorMessage);
}
