/*
 * Package-private source of a scan's files as a list of Android Uri values.
 */
package moral;

import android.net.Uri;

import java.util.List;

interface ISSMScanFiles
{
    public List<Uri> getAllFiles();
}
