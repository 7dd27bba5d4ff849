package com.elsadex.fb.printutility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import app.container.PrintCallback;
import app.pdfrender.PdfSession;
import app.pdfrender.RenderListener;

/**
 * Preview of a document file: the app's page renderer (PdfSession) makes an image of each page
 * into the cache, and the pages are shown in a scrolling column as they arrive. The file comes as
 * the first Uri of "bundle_key_image_list". The host hears through PrintCallback where the pages
 * are, and of a page that could not be rendered.
 */
public class PrintPreviewFragment extends Fragment implements RenderListener {
    /** Resolution of the page images. */
    private static final int PREVIEW_DPI = 72;

    public interface PreviewDoneCallback {
        void onComplete();
    }

    public interface OnCompleteListener2 extends PreviewDoneCallback {
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LinearLayout pages;
    private PdfSession session;
    private String documentPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        pages = new LinearLayout(getActivity());
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        ArrayList<Uri> uris = (getArguments() == null) ? null : getArguments().getParcelableArrayList("bundle_key_image_list");
        if (uris != null && !uris.isEmpty()) {
            documentPath = uris.get(0).getPath();
            File outputDir = new File(getActivity().getCacheDir(), "preview");
            outputDir.mkdirs();
            session = new PdfSession(this, getActivity(), documentPath, outputDir.getPath(), PREVIEW_DPI,
                    PdfSession.MODE_JPG_LOW);
            int count = session.getPageCount();
            for (int i = 0; i < count; i++) {
                pages.addView(new fitImageView(getActivity()), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (count > 0) {
                session.pushPages(0, 0);
            } else {
                // the document can't be opened: the host tells the user and closes
                mainHandler.post(() -> {
                    if (getActivity() instanceof PrintCallback) {
                        ((PrintCallback) getActivity()).onPageDone(count);
                    }
                });
            }
        }
        return scroll;
    }

    @Override
    public void onRenderResult(Context context, int status, int pageNo, String imagePath) {
        Activity activity = getActivity();
        if (activity == null || pages == null) {
            return;
        }
        if (status != PdfSession.STATUS_OK) {
            if (activity instanceof PrintCallback) {
                ((PrintCallback) activity).onErrorCode(status);
            }
            return;
        }
        if (pageNo >= 1 && pageNo <= pages.getChildCount()) {
            ((fitImageView) pages.getChildAt(pageNo - 1)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        if (activity instanceof PrintCallback) {
            ((PrintCallback) activity).onStatus(documentPath, new File(imagePath).getParent(), false);
        }
    }

    /**
     * Stops the rendering, showing message meanwhile, then calls back on the main thread.
     */
    public void runWithProgress(final PreviewDoneCallback callback, String message) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        final PdfSession session = this.session;
        new Thread(() -> {
            if (session != null) {
                session.cancelRendering();
            }
            mainHandler.post(() -> {
                dialog.dismiss();
                callback.onComplete();
            });
        }).start();
    }
}
