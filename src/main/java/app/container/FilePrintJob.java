/*
 * Preview print job for one file: each refresh re-reads the stored file path from preferences and
 * derives the file name, and these two strings serve as the empty-state text and the layout
 * description.
 */
package app.container;

import android.content.Context;
import android.net.Uri;

import com.elsadex.fb.printutility.settings.PrintSettings3;

import app.prefs.AppPreferences;

public class FilePrintJob extends PreviewPrintJob {

    private String filePath;
    private String fileName;
    private Uri fileUri;
    private Context context;

    public FilePrintJob(Context context, PrintSettings3 settings) {
        super(context, settings);

        this.context = context;
    }

    @Override
    public String getEmptyString() {
        // Null until refresh has run once, since nothing else sets the name.
        return fileName;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri uri) {
        fileUri = uri;
    }

    @Override
    public String getLayoutDescription() {
        return filePath;
    }

    @Override
    public void refresh() {
        super.refresh();

        filePath = AppPreferences.getString(AppPreferences.KEY_FILE_PATH, "");
        // Keeps the text after the last slash, e.g. "/a/b.pdf" gives "b.pdf"; with no slash
        // lastIndexOf is -1 and the whole path is kept.
        fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
    }


}
