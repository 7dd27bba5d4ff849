/*
 * Shows a preview of the selected items in which a tap on a page asks whether to deselect it. The
 * constructor sets the superclass fields for the layout, background loading and no color space.
 * Each touch on a preview view records that view and passes the event to a gesture detector. A
 * single tap that lands inside a PreviewPageView opens the deselect dialog. Confirming closes the
 * screen when the page's index is 0 and otherwise calls applyViewIndex(-1).
 */
package com.elsadex.fb.printutility;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.elsadex.fb.prt.PrintUtility.R;

import app.analytics.EventLogger;
import app.container.PrintUtilApp;
import app.util.PrintUtil;

public class SelectPrintPageActivity extends PreviewActivity {

    private GestureDetector gestureDetector;
    private View touchedView;

    private final String deleteConfirmTitle = "Confirm Image/Web Deletion";

    public SelectPrintPageActivity() {
        layoutResId = R.layout.select_print_page_activity;
        loadInBackground = true;
        withColorSpace = false;
    }

    private void confirmDeselect(PreviewPageView pageView) {
        PrintUtil.showSimpleAlertDialog(this, null,
                getString(R.string.aleat_deselect_image), "aleat_deselect_image", true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The action is posted to mainHandler, so it runs after the dialog's click
                        // callback has returned.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Deselecting the page at index 0 closes the screen; any other
                                // index calls applyViewIndex(-1).
                                if(pageView.getIndex() == 0) {

                                    finish();
                                } else {
                                    applyViewIndex(-1);
                                }
                            }
                        });
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // The screen event is recorded only when the app provides a logger.
        EventLogger eventLogger = ((PrintUtilApp)getApplication()).getUtility();
        if (eventLogger != null) {
            eventLogger.recordScreen(deleteConfirmTitle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hint toast appears only on first creation, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            Toast.makeText(this, R.string.print_setting_init_msg, Toast.LENGTH_LONG).show();
        }

        previewLayout.setShowNoPrintableItem(false);

        // gestureDetector is assigned further down; the listener reads it only when a touch
        // arrives, after onCreate has returned.
        previewLayout.setPreviewViewOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touched view is kept in a field because onSingleTapUp receives only the
                // MotionEvent, not the view.
                touchedView = v;
                return gestureDetector.onTouchEvent(event);
            }
        });

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if(touchedView instanceof PreviewPageView) {
                    // Only taps inside the page's own bounds count; a tap elsewhere in the view
                    // returns false and is not consumed.
                    if(((PreviewPageView)touchedView).containsPoint(e.getX(), e.getY())) {
                        confirmDeselect((PreviewPageView)touchedView);
                        return true;
                    }
                }

                return false;
            }
        });

        getSupportActionBar().setTitle(getString(R.string.menu_preview));
        setTitle(getString(R.string.menu_preview));
    }
}
