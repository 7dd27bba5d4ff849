/*
 * Hosts a print preview in one of two modes, chosen by the KEY_PREVIEW_MODE_TYPE argument, which
 * defaults to preview mode. In preview mode it drives the PreviewLayout from the inflated view:
 * the setters forward drawers, the default index and the change listener to it, and a tap on a
 * page opens SelectPrintPageActivity for that page. In document mode it copies the print job's
 * file to a local path, stores a start page on the job and adds a PrintPreviewFragment child under
 * a fixed tag, which updateChildPreview later looks up. The preview setters do nothing until
 * onCreateView has set previewMode and the layout.
 */
package com.elsadex.fb.printutility;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elsadex.fb.prt.PrintUtility.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.container.FilePrintJob;
import app.util.PrintJob2;
import app.container.PrintJobHelper;

import app.util.PrintUtil;

public class PreviewFragment extends Fragment {
    /**
     * Fixed tag for the child PrintPreviewFragment; onCreateView and updateChildPreview both find
     * the child by it.
     */
    private final String tag = "TAG_FRAGMENT_PREVIEW";
    /**
     * Static, so one value is shared by every instance and outlives any single fragment;
     * onViewCreated applies it to a freshly created layout.
     */
    private static PrintJob2 cachedDocument = null;
    private boolean previewMode;

    private PreviewLayout previewLayout = null;

    private int defaultViewIndex = 0;

    public PrintJob2 document = null;
    private PreviewLayout.OnPreviewChangedListener previewChangeListener = null;
    private GestureDetector gestureDetector;
    private View touchedView;

    public PreviewFragment() {
    }

    /**
     * Returns 0 in document mode or while the layout does not exist yet.
     */
    public int getFirstVisiblePage() {
        return previewMode && previewLayout != null ? previewLayout.getFirstVisiblePageIndex() : 0;
    }

    public PreviewLayout getPreviewLayout() {
        return previewLayout;
    }

    /**
     * Does nothing, and never runs the callback, if no child has been added under the tag.
     */
    public void updateChildPreview(PrintPreviewFragment.PreviewDoneCallback callback, String dstPath){
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

         if(fragment !=null){
             PrintPreviewFragment previewFragment = ((PrintPreviewFragment) fragment);
             previewFragment.runWithProgress(callback, dstPath);
         }
    }
    public void setCachedDrawers(PrintJob2 printJob) {
        if (previewMode &&  previewLayout != null) {
            previewLayout.setCachedPreviewDrawers(printJob);
        }
    }

    /**
     * An index given while the layout is still null is kept and applied in onCreateView.
     */
    public void setDefaultViewIndex(int index) {
        if (previewMode) {
            if (previewLayout == null) {
                this.defaultViewIndex = index;

            } else {
                previewLayout.setDefaultViewIndex(index);
            }
        }
    }

    public void setCachedDocument(PrintJob2 document) {
        PreviewFragment.cachedDocument = document;
    }

    public void setPreviewChangeListener(PreviewLayout.OnPreviewChangedListener listener) {
        previewChangeListener = listener;
    }

    public void showDocument(PrintJob2 printJob) {
        if (previewMode && previewLayout !=null) {
            previewLayout.setPreviewDrawersFrom(printJob);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View viewContent = inflater.inflate(R.layout.fragment_print_setting_preview, container, false);
        // Retaining the instance keeps fields such as document and previewMode across
        // configuration changes.
        setRetainInstance(true);
        previewMode = getArguments().getBoolean("KEY_PREVIEW_MODE_TYPE",true);
        if (previewMode) {
            previewLayout = viewContent.findViewById(R.id.PreviewLayout);
            previewLayout.setVisibility(View.VISIBLE);
            previewLayout.setDrawMargin(true);

            previewLayout.setPreviewViewOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The gesture callback only receives the event, so the touched view is stored
                    // here for onSingleTapUp to tell the layout from a page view.
                    touchedView = view;
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });

            // Applies values that setters stored before the layout existed.
            previewLayout.setDefaultViewIndex(defaultViewIndex);
            previewLayout.setPreviewChangedListener(previewChangeListener);

            // The touch listener above reads this field at touch time, not when it is registered.
            gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    int pageIndex;

                    // A tap on the layout itself opens selection at page 0; a tap on a page view
                    // uses the index mapped from the touch point, and a negative index is ignored.
                    if (touchedView instanceof PreviewLayout) {
                        pageIndex = 0;

                    } else if (touchedView instanceof PreviewPageView) {
                        pageIndex = ((PreviewPageView) touchedView).pageIndexAt(e);

                        if (pageIndex < 0) {
                            return false;
                        }

                    } else {
                        return false;
                    }

                    openPageSelection(pageIndex);
                    return true;
                }
            });

        } else {
            LinearLayout docLayout = viewContent.findViewById(R.id.print_setting_layout_preview_doc);
            docLayout.setVisibility(View.VISIBLE);

            document = PrintJobHelper.getPrintJobFromActivity(getActivity());

            // Loading is skipped when a child from an earlier creation is still attached, so the
            // file is not copied again and the child is not added twice.
            if(getChildFragmentManager().findFragmentByTag(tag) == null) {
                final Intent intent = getActivity().getIntent();

                loadDocumentFromIntent(intent);
            }
        }
        return viewContent;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Cached drawers are applied only on a fresh start in preview mode; previewLayout is
        // non-null here because preview mode set it in onCreateView.
        if (savedInstanceState == null && previewMode
                && cachedDocument != null) {
            previewLayout.setCachedPreviewDrawers(cachedDocument);
        }

        super.onViewCreated(view, savedInstanceState);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * Adds the intent's action and type to its extras, resolves a local file path, stores the
     * callback task's result as the job's start page, and hands the extras to a new child preview.
     * With no extras the child gets null arguments and nothing is copied.
     */
    private void loadDocumentFromIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();

        String path = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            extras.putString("bundle_key_intent_action", action);
            extras.putString("bundle_key_intent_type", type);

            if (TextUtils.isEmpty(document.getLayoutDescription())) {
                try {
                    Uri uri = ((FilePrintJob)document).getFileUri();
                    String scheme = uri.getScheme();

                    if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                        String uriPath = uri.getPath();
                        int idx = uriPath.lastIndexOf("/");
                        String fileName = uriPath.substring(idx + 1);

                        path = PrintUtil.copyUriToTempDir(getActivity(), uri, fileName).getAbsolutePath();

                    } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                        File dst = new File(getActivity().getExternalCacheDir(), MainActivity.TEMP_FILE_NAME);
                        path = PrintUtil.copyUriToFile(getActivity(), uri, dst).getAbsolutePath();
                    }

                } catch (IOException e) {
                    // On a copy failure the method returns before any child is added, so no
                    // preview appears.
                    e.printStackTrace();
                    return;
                }
            } else {
                path = document.getLayoutDescription();
            }
            document.setStartPage(PrintUtil.runCallbackTask(getActivity(), path));

            // The child receives a one-element list holding the local file, plus a fixed source
            // code of 2.
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(Uri.fromFile(new File(path)));
            extras.putParcelableArrayList("bundle_key_image_list", uris);
            extras.putInt("bundle_key_document_source", 2);
        }

        Fragment fragment = new PrintPreviewFragment();
        fragment.setArguments(extras);

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.add(R.id.print_setting_layout_preview_doc, fragment, tag);
        transaction.commit();

    }

    /**
     * Copies all extras of the hosting activity's intent into the new intent and adds the tapped
     * page under the key "index".
     */
    private void openPageSelection(int pageIndex) {
        Intent intent = new Intent(getActivity(), SelectPrintPageActivity.class);
        Bundle bundle = getActivity().getIntent().getExtras();
        intent.putExtras(bundle);

        intent.putExtra("index", pageIndex);

        startActivity(intent);
    }
}
