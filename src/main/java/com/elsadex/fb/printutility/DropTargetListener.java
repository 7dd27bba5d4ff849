/*
 * Handles a drop onto a view: on ACTION_DROP it detaches itself from the view, requests
 * drag-and-drop permissions, collects the clip's URIs and checks them with one of two PrintUtil
 * selection checks, chosen by filter.isActive(). The check's result either goes straight to the
 * DropResultListener with an empty list, or starts an ImageCopyTask whose onResult callback
 * releases the permissions and forwards the copied items. The permissions field is shared between
 * onDrag and onResult, so it holds the last drop's permissions until the copy reports back.
 */
package com.elsadex.fb.printutility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.View;

import app.prefs.ConnectionChecker;
import app.util.NamedUri;
import app.util.PrintUtil;

import java.util.ArrayList;

public class DropTargetListener implements View.OnDragListener, ImageCopyTask.ResultCallback
{
    private final ConnectionChecker filter = new ConnectionChecker();
    private DropResultListener listener = null;
    private ExtensionFilter mode;
    /**
     * Result code of the selection check; it is also handed to ImageCopyTask when a copy is
     * started.
     */
    private int dropResult;
    private DragAndDropPermissions permissions;

    public enum ExtensionFilter
    {
        ACCEPT_EXTENSION_ALL,
        ACCEPT_EXTENSION_JPG_PNG_ONLY
    }

    /**
     * Called back by ImageCopyTask once the copy ends; it releases the permissions acquired in
     * onDrag before forwarding the items and result.
     */
    @TargetApi(24)
    @Override
    public void onResult(Integer result, ArrayList<NamedUri> items)
    {
        if (permissions != null) {
            permissions.release();
        }
        listener.onDropResult(items, result);
    }

    public interface DropResultListener {
        void onDropResult(ArrayList<NamedUri> items, int result);
    }


    DropTargetListener(DropResultListener listener, ExtensionFilter mode)
    {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    @TargetApi(24)
    public boolean onDrag(View v, DragEvent event) {
        final Context context = v.getContext();
        final Activity activity = (Activity) context;
        // Every non-drop event returns true; returning false from ACTION_DRAG_STARTED would make
        // Android stop sending this view the rest of the drag, including the drop.
        if ((event == null) || (event.getAction() != DragEvent.ACTION_DROP)) {
            return true;
        }
        // Removing the listener means only this drop is handled; later drops on the view are
        // ignored until a listener is set again.
        v.setOnDragListener(null);
        // The permissions are needed to read content URIs offered by another app, and they stay
        // held while the background copy reads them.
        permissions = activity.requestDragAndDropPermissions(event);

        ArrayList<Uri> uriList = new ArrayList<Uri>();
        ClipData clipData = event.getClipData();
        if (clipData != null) {
            int count = clipData.getItemCount();
            for (int i = 0; i < count; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                // An item with no URI, such as plain text, yields null, and the null is added to
                // the list as is.
                uriList.add(item.getUri());
            }
        }

        final ArrayList<NamedUri> items = new ArrayList<NamedUri>();
        if (filter.isActive()) {
            dropResult = PrintUtil.checkPrintableSelection(uriList, mode, context);
        } else {
            dropResult = PrintUtil.checkImageSelection(uriList, mode, context);
        }

        // For -10 no copy runs, so the permissions are released here and the listener gets the
        // empty list together with the code.
        if (dropResult == -10) {
            if (permissions != null) {
                permissions.release();
            }
            listener.onDropResult(items, dropResult);
        } else {
            // Copy pictures in the background.
            new ImageCopyTask(context, this, dropResult).execute(uriList);
        }
        return true;
    }
}
