package com.elsadex.fb.printutility;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.util.NamedUri;
import app.util.PrintUtil;

/**
 * Copies dropped files into the app's image cache off the main thread and hands the copies on;
 * result is the drop check's value, or -1 when a file could not be copied.
 */
public class ImageCopyTask extends AsyncTask<ArrayList<Uri>, Void, ArrayList<NamedUri>>
{
    public interface ResultCallback {
        void onResult(Integer result, ArrayList<NamedUri> items);
    }

    private final Context context;
    private final ResultCallback callback;
    private int result;

    ImageCopyTask(Context context, ResultCallback callback, int result)
    {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.result = result;
    }

    @Override
    protected ArrayList<NamedUri> doInBackground(ArrayList<Uri>... params)
    {
        ArrayList<NamedUri> items = new ArrayList<NamedUri>();
        File dir = new File(context.getExternalCacheDir(), "image");
        for (Uri uri : params[0]) {
            File copy = null;
            try {
                copy = PrintUtil.copyUriToFile(context, uri, dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (copy == null) {
                result = -1;
            } else {
                items.add(new NamedUri(copy.getName(), Uri.fromFile(copy)));
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<NamedUri> items)
    {
        callback.onResult(result, items);
    }
}
