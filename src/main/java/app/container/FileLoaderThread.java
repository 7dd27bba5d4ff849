package app.container;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import app.util.PrintUtil;

public class FileLoaderThread extends Thread {
    private Handler handler;
    private Context context;
    private Uri uri;
    /**
     * Passed to the extension lookup as its ms flag, which adds Office, RTF and TIFF extensions to
     * the accepted set.
     */
    private final boolean allowOffice;

    public FileLoaderThread(Context context, Handler handler, Uri uri, final boolean ms) {
        this.handler = handler;
        this.context = context;
        this.uri = uri;
        this.allowOffice = ms;
    }

    @Override
    public void run() {
        final Message msg = new Message();
        File file;
        final String mimeType;
        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(Objects.requireNonNull(uri), null, null, null, null);
        Objects.requireNonNull(cursor);

        if (cursor.moveToFirst()) {
            // Taking getName drops any path segments that the provider put in the display name.
            final String name = new File(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))).getName();
            // With no dot, lastIndexOf gives -1 and the whole name becomes the extension. For
            // example, "README" yields "README", which has no MIME type.
            final String ext = name.substring(name.lastIndexOf(".") + 1);

            mimeType = PrintJobHelper.getMimeTypeForExtension(ext, allowOffice);
            if (mimeType == null) {
                // No MIME type found for this extension
                msg.arg1 = 1;
                file = null;
            } else {
                try {
                    if (msg.arg1 != 1) {
                        // Only copy if we have a viable MIME type
                        file = PrintUtil.copyUriToTempDir(context, uri, name);
                    } else {
                        // No viable MIME type
                        file = null;
                    }
                } catch (IOException e) {
                    // Copy failures are reported with their own code
                    msg.arg1 = 2;
                    file = null;
                    e.printStackTrace();
                }
            }
        } else {
            // Empty cursor
            file = null;
            mimeType = null;
        }

        if (file != null) {
            msg.obj = new String[] { "file://" + file.getPath(), mimeType };
        }
        handler.sendMessage(msg);
    }
}
