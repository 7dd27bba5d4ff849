package com.elsadex.fb.printutility;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.util.NamedUri;
import app.util.PrintUtil;

/**
 * Copies dropped pictures into the app's print cache folder on a background thread and hands the
 * copies (name and file Uri) to the callback with the check result it was given. A picture that
 * can't be read is left out.
 */
public class ImageCopyTask extends AsyncTask<ArrayList<Uri>, Void, ArrayList<NamedUri>> {

    public interface ResultCallback {
        void onResult(Integer result, ArrayList<NamedUri> items);
    }

    private final Context context;
    private final ResultCallback callback;
    private final int result;

    public ImageCopyTask(Context context, ResultCallback callback, int result) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.result = result;
    }

    @SafeVarargs
    @Override
    protected final ArrayList<NamedUri> doInBackground(ArrayList<Uri>... lists) {
        ArrayList<NamedUri> items = new ArrayList<>();
        File folder = new File(context.getExternalCacheDir(), MainActivity.EXTRA_PRINT);
        folder.mkdirs();
        for (Uri uri : lists[0]) {
            try {
                File copy = PrintUtil.copyUriToFile(context, uri, folder);
                if (copy != null) {
                    items.add(new NamedUri(copy.getName(), Uri.fromFile(copy)));
                }
            } catch (IOException | RuntimeException e) {
                Log.w("ImageCopyTask", "copy of " + uri + " failed: " + e);
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<NamedUri> items) {
        callback.onResult(result, items);
    }
}
