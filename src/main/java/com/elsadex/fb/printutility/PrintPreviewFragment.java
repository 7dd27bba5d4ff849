package com.elsadex.fb.printutility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.container.PrintCallback;

/**
 * Preview of a document file: its pages are rendered one after another on a worker thread
 * (Android's PdfRenderer for PDF, a plain decode for an image) and shown in a scrolling column.
 * The file comes as the first Uri of "bundle_key_image_list". The host hears of a document that
 * can't be rendered through PrintCallback.
 */
public class PrintPreviewFragment extends Fragment {
    private static final String TAG = "PrintPreviewFragment";
    /** Preview width in pixels of a page. */
    private static final int PAGE_WIDTH = 600;

    public interface PreviewDoneCallback {
        void onComplete();
    }

    public interface OnCompleteListener2 extends PreviewDoneCallback {
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LinearLayout pages;
    private Thread renderThread;
    private volatile boolean cancelled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        pages = new LinearLayout(getActivity());
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        ArrayList<Uri> uris = (getArguments() == null) ? null : getArguments().getParcelableArrayList("bundle_key_image_list");
        if (uris != null && !uris.isEmpty()) {
            final File file = new File(uris.get(0).getPath());
            renderThread = new Thread(() -> render(file));
            renderThread.start();
        }
        return scroll;
    }

    private void render(File file) {
        try {
            if (file.getName().toLowerCase().endsWith(".pdf") || isPdf(file)) {
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    for (int i = 0; i < renderer.getPageCount() && !cancelled; i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            int height = PAGE_WIDTH * page.getHeight() / page.getWidth();
                            Bitmap bitmap = Bitmap.createBitmap(PAGE_WIDTH, height, Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            showPage(bitmap);
                        }
                    }
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap == null) {
                    throw new IOException("unreadable image " + file);
                }
                showPage(bitmap);
            }
            mainHandler.post(() -> {
                if (getActivity() instanceof PrintCallback) {
                    ((PrintCallback) getActivity()).onStatus(file.getPath(), file.getParent(), false);
                }
            });
        } catch (SecurityException e) {
            // a protected document can't be shown
            Log.w(TAG, "document is protected: " + e);
            mainHandler.post(() -> {
                if (getActivity() instanceof PrintCallback) {
                    ((PrintCallback) getActivity()).onPageDone(0);
                }
            });
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "rendering the preview failed", e);
            mainHandler.post(() -> {
                if (getActivity() instanceof PrintCallback) {
                    ((PrintCallback) getActivity()).onErrorCode(1);
                }
            });
        }
    }

    private static boolean isPdf(File file) {
        byte[] head = new byte[4];
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            return in.read(head) == 4 && head[0] == '%' && head[1] == 'P' && head[2] == 'D' && head[3] == 'F';
        } catch (IOException e) {
            return false;
        }
    }

    private void showPage(final Bitmap bitmap) {
        mainHandler.post(() -> {
            if (pages == null || getActivity() == null) {
                return;
            }
            fitImageView view = new fitImageView(getActivity());
            view.setImageBitmap(bitmap);
            pages.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        });
    }

    /**
     * Stops the rendering, showing message meanwhile, then calls back on the main thread.
     */
    public void runWithProgress(final PreviewDoneCallback callback, String message) {
        final Activity activity = getActivity();
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        cancelled = true;
        final Thread thread = renderThread;
        new Thread(() -> {
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            mainHandler.post(() -> {
                dialog.dismiss();
                callback.onComplete();
            });
        }).start();
    }
}
