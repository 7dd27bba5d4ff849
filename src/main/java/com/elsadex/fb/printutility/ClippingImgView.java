/*
 * Shows an image decoded from a file and overlays a movable four-corner outline for choosing the
 * region to clip, with a circle at each corner and at each edge midpoint. setImageBitmapPath
 * records the image's pixel size. applyEditedApex and resetToDefaultApex store corners in image
 * pixels and set layoutPending, and the next onLayout turns them into view coordinates using a
 * fit-to-view scale and a centring offset. dispatchTouchEvent picks a handle when a touch starts
 * and moves corners inside the scaled image as it drags, and onDraw redraws the outline.
 * getCurrentApex maps the corners back to image pixels, and clipImage hands them to Dice to write
 * a "-clip" copy of the file.
 */
package com.elsadex.fb.printutility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elsadex.fb.printutility.dicelib.Dice;

import app.analytics.EventLogger;
import app.container.PrintUtilApp;

public class ClippingImgView extends ImageView
{
    /**
     * Position of the scaled image's top-left corner inside the view, set by onLayout. After a
     * layout pass at most one of the two is non-zero.
     */
    float offsetX       = 0.0f;
    float offsetY       = 0.0f;
    /**
     * Corner positions as {x, y} in view pixels. These are what the user drags, and getCurrentApex
     * converts them back to image pixels.
     */
    float topLeftApex[]  = {0.0f, 0.0f};
    float topRightApex[]  = {0.0f, 0.0f};
    float bottomLeftApex[] = {0.0f, 0.0f};
    float bottomRightApex[] = {0.0f, 0.0f};
    /**
     * Midpoints of the four edges, recomputed from the corners in onLayout and on every onDraw.
     * They serve only as touch targets and drawn circles.
     */
    float leftHandle[] = {0.0f, 0.0f};
    float topHandle[] = {0.0f, 0.0f};
    float rightHandle[] = {0.0f, 0.0f};
    float bottomHandle[] = {0.0f, 0.0f};
    /**
     * Corners in image pixels as eight values: x,y pairs in the order top-left, top-right,
     * bottom-right, bottom-left. Null means no stored corners, which also changes what clipImage
     * sends in slots 8 to 15.
     */
    float defaultApex[] = null;
    /**
     * Corners in the same layout that onLayout places on screen. Null makes onLayout use an inset
     * rectangle. After resetToDefaultApex this is the same array object as defaultApex.
     */
    float editedApex[] = null;
    /**
     * Size of the image on screen, that is image size times scale. It bounds every corner drag.
     */
    float scaledHeight  = 0.0f;
    float scaledWidth   = 0.0f;
    /**
     * Pixel size of the decoded bitmap. It stays 0 until a file decodes.
     */
    float imageHeight   = 0.0f;
    float imageWidth    = 0.0f;
    /**
     * Handle that the current drag moves. ACTION_UP sets it back to none.
     */
    ApexHandle activeHandle  = ApexHandle.none;
    /**
     * Radius of each drawn circle, also used as the inset of the default corners from the image
     * edges.
     */
    int handleRadius    = 40;
    /**
     * Half the side of the square hit box around each handle, in view pixels.
     */
    int touchTolerance  = 60;
    /**
     * Alpha applied to both paints after their colour is set, so everything draws at about half
     * opacity.
     */
    int paintAlpha      = 128;
    /**
     * View pixels per image pixel. It is 0 until a layout pass runs with layoutPending set.
     */
    float scale         = 0.0f;
    /**
     * When true, the next onLayout recomputes scale, offsets and corners from editedApex, then
     * clears the flag.
     */
    private boolean layoutPending = false;
    private String  imagePath       = null;
    /**
     * Set by any drag, cleared by resetToDefaultApex, and reported through getIsApexEdited.
     */
    private boolean apexEdited      = false;
    /**
     * Touch position at the previous event of an edge-handle drag, used to turn absolute positions
     * into per-event distances.
     */
    float lastDragX = 0.0f;
    float lastDragY = 0.0f;

    /**
     * Handles a touch can grab. lt, rt, lb and rb move topLeftApex, topRightApex, bottomLeftApex
     * and bottomRightApex. left, right, top and bottom move the pair of corners on that edge, and
     * none means no drag.
     */
    enum ApexHandle
    {
        lt, rt, lb, rb, left, right, top, bottom, none,
    }

    public ClippingImgView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Returns the path of the clipped file, or null if no image path is set or Dice returns a
     * non-zero code.
     */
    public String clipImage(Activity activity)
    {
        if (imagePath == null)
        {
            return null;
        }

        Dice    objDice = new Dice(activity);
        float[] points  = getCurrentApex();
        // Slots 0 to 7 hold the current corners in image pixels, truncated toward zero. Slots 8 to
        // 15 hold the whole-image rectangle only when no default corners are stored; otherwise
        // they stay 0, because new int arrays are zero-filled.
        int[]   apexes  = new int[16];

        apexes[0] = (int)points[0];
        apexes[1] = (int)points[1];
        apexes[2] = (int)points[2];
        apexes[3] = (int)points[3];
        apexes[4] = (int)points[4];
        apexes[5] = (int)points[5];
        apexes[6] = (int)points[6];
        apexes[7] = (int)points[7];

        if (defaultApex == null)
        {
            apexes[8]  = 0;
            apexes[9]  = 0;
            apexes[10] = (int)imageWidth;
            apexes[11] = 0;
            apexes[12] = (int)imageWidth;
            apexes[13] = (int)imageHeight;
            apexes[14] = 0;
            apexes[15] = (int)imageHeight;
        }

        // The suffix goes in before the last dot, so "/x/photo.jpg" becomes "/x/photo-clip.jpg".
        // The path must contain a dot, because lastIndexOf gives -1 otherwise and insert does not
        // accept that index.
        int pos = imagePath.lastIndexOf(".");
        String outFileName  = new StringBuilder(imagePath).insert(pos, "-clip").toString();
        String result       = null;

        EventLogger pl = ((PrintUtilApp)activity.getApplication()).getUtility();

        //call Clip the image
        int recode  = objDice.clipImageDice110(imagePath, outFileName, apexes);

        // A return code of 0 is treated as success. The code is logged under "dice.clipImage" in
        // both branches.
        if (recode == 0)
        {
            pl.logPair("dice.clipImage",String.valueOf(recode));
            result       = outFileName;
        }
        else
        {
            pl.logPair("dice.clipImage",String.valueOf(recode));
        }

        return result;
    }

    /**
     * Points the edited corners at the stored defaults, clears the edited flag and requests layout
     * so onLayout places them. With no defaults, the outline falls back to the inset rectangle.
     */
    public void resetToDefaultApex()
    {
        editedApex      = defaultApex;
        layoutPending   = true;
        apexEdited      = false;
        requestLayout();
    }

    /**
     * With null points, Dice is asked for corners read from the image. A first element of 0
     * selects elements 1 to 8 as both the default and the edited corners; any other value clears
     * both. Non-null points replace only the edited corners. Only layoutPending is set here, so
     * nothing moves on screen until the next layout pass.
     */
    public void applyEditedApex(Activity activity,float points[])
    {
        if (points == null)
        {
            //load apex data from image
            Dice    objDice = new Dice(activity);
            int[]   points1 = objDice.getApexes(imagePath);

            if (points1[0] == 0)
            {
                float[] points2 = { points1[1], points1[2], points1[3], points1[4], points1[5], points1[6], points1[7], points1[8] };

                this.setDefaultApex(points2);
                editedApex  = points2;
            }
            else
            {
                this.setDefaultApex(null);
                editedApex  = null;
            }
        }
        else
        {
            editedApex  = points;
        }

        //force to load coordinate data to canvas
        layoutPending = true;
    }

    /**
     * Handles every touch itself without calling the superclass, and returns true so the whole
     * gesture keeps coming here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        Log.d("TouchEvent","action:"+event.getAction()+",X:"+event.getX()+",Y:"+event.getY());

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction())
        {
            // Handles are tested in the fixed order lt, rt, lb, rb, left, right, top, bottom, and
            // the first whose box holds the touch wins; each break leaves the switch. The box test
            // is strict: with touchTolerance 60 and the top-left corner at (100, 100), a touch at
            // (150, 130) selects it but one at (160, 100) does not. A press that hits nothing
            // leaves activeHandle unchanged.
            case MotionEvent.ACTION_DOWN:
                {
                    if (x > topLeftApex[0] - touchTolerance && x < topLeftApex[0] + touchTolerance)
                    {
                        if (y > topLeftApex[1] - touchTolerance && y < topLeftApex[1] + touchTolerance)
                        {
                            activeHandle = ApexHandle.lt;

                            break;
                        }
                    }

                    if (x > topRightApex[0] - touchTolerance && x < topRightApex[0] + touchTolerance)
                    {
                        if (y > topRightApex[1] - touchTolerance && y < topRightApex[1] + touchTolerance)
                        {
                            activeHandle = ApexHandle.rt;

                            break;
                        }
                    }

                    if (x > bottomLeftApex[0] - touchTolerance && x < bottomLeftApex[0] + touchTolerance)
                    {
                        if (y > bottomLeftApex[1] - touchTolerance && y < bottomLeftApex[1] + touchTolerance)
                        {
                            activeHandle = ApexHandle.lb;

                            break;
                        }
                    }

                    if (x > bottomRightApex[0] - touchTolerance && x < bottomRightApex[0] + touchTolerance)
                    {
                        if (y > bottomRightApex[1] - touchTolerance && y < bottomRightApex[1] + touchTolerance)
                        {
                            activeHandle = ApexHandle.rb;

                            break;
                        }
                    }

                    if (x > leftHandle[0] - touchTolerance && x < leftHandle[0] + touchTolerance)
                    {
                        if (y > leftHandle[1] - touchTolerance && y < leftHandle[1] + touchTolerance)
                        {
                            // Edge handles store the press position so that moves can be applied
                            // as distances. Corners need no stored position because they jump to
                            // the finger.
                            activeHandle    = ApexHandle.left;
                            lastDragX       = x;
                            break;
                        }
                    }

                    if (x > rightHandle[0] - touchTolerance && x < rightHandle[0] + touchTolerance)
                    {
                        if (y > rightHandle[1] - touchTolerance && y < rightHandle[1] + touchTolerance)
                        {
                            activeHandle    = ApexHandle.right;
                            lastDragX       = x;
                            break;
                        }
                    }

                    if (x > topHandle[0] - touchTolerance && x < topHandle[0] + touchTolerance)
                    {
                        if (y > topHandle[1] - touchTolerance && y < topHandle[1] + touchTolerance)
                        {
                            activeHandle    = ApexHandle.top;
                            lastDragY       = y;
                            break;
                        }
                    }

                    if (x > bottomHandle[0] - touchTolerance && x < bottomHandle[0] + touchTolerance)
                    {
                        if (y > bottomHandle[1] - touchTolerance && y < bottomHandle[1] + touchTolerance)
                        {
                            activeHandle    = ApexHandle.bottom;
                            lastDragY       = y;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The finger position is clamped to the view's bounds before any handle uses it.
                if (x < 0)
                {
                    x = 0;
                }

                if (x > this.getWidth())
                {
                    x = this.getWidth();
                }

                if (y < 0)
                {
                    y = 0;
                }

                if (y > this.getHeight())
                {
                    y = this.getHeight();
                }

                // For a corner, each axis is handled on its own. Past the image edge, the corner
                // snaps to that edge. Otherwise the new value is taken only if it stays strictly
                // on its side of both opposite corners; if not, that axis keeps its old value.
                // Example: with the right corners at x 500 and 480, dragging top-left to x 490
                // leaves its x unchanged.
                if (activeHandle == ApexHandle.lt)
                {
                    //only left top
                    if (!apexEdited)
                    {
                        apexEdited = true;
                    }

                    //place handle in range
                    if (x < offsetX)
                    {
                        topLeftApex[0] = offsetX;
                    }
                    else if (x < topRightApex[0] && x < bottomRightApex[0])
                    {
                        topLeftApex[0] = x;
                    }

                    if (y < offsetY)
                    {
                        topLeftApex[1] = offsetY;
                    }
                    else if (y < bottomLeftApex[1] && y < bottomRightApex[1])
                    {
                        topLeftApex[1] = y;
                    }
                }
                else if (activeHandle == ApexHandle.rt)
                {
                    //only right top
                    if (!apexEdited)
                    {
                        apexEdited = true;
                    }

                    //place handle in range
                    if (offsetX + scaledWidth < x)
                    {
                        topRightApex[0] = offsetX + scaledWidth;
                    }
                    else if (topLeftApex[0] < x && bottomLeftApex[0] < x)
                    {
                        topRightApex[0] = x;
                    }

                    if (y < offsetY)
                    {
                        topRightApex[1] = offsetY;
                    }
                    else if (y < bottomRightApex[1] && y < bottomLeftApex[1])
                    {
                        topRightApex[1] = y;
                    }
                }
                else if (activeHandle == ApexHandle.lb)
                {
                    //only left bottom
                    if (!apexEdited)
                    {
                        apexEdited = true;
                    }

                    //place handle in range
                    if (x < offsetX)
                    {
                        bottomLeftApex[0] = offsetX;
                    }
                    else if (x < bottomRightApex[0] && x < topRightApex[0])
                    {
                        bottomLeftApex[0] = x;
                    }

                    if (offsetY + scaledHeight < y)
                    {
                        bottomLeftApex[1] = offsetY + scaledHeight;
                    }
                    else if (topLeftApex[1] < y && topRightApex[1] < y)
                    {
                        bottomLeftApex[1] = y;
                    }
                }
                else if (activeHandle == ApexHandle.rb)
                {
                    //only right bottom
                    if (!apexEdited)
                    {
                        apexEdited = true;
                    }

                    //place handle in range
                    if (offsetX + scaledWidth < x)
                    {
                        bottomRightApex[0] = offsetX + scaledWidth;
                    }
                    else if (topLeftApex[0] < x && bottomLeftApex[0] < x)
                    {
                        bottomRightApex[0] = x;
                    }

                    if (offsetY + scaledHeight < y)
                    {
                        bottomRightApex[1] = offsetY + scaledHeight;
                    }
                    else if (topRightApex[1] < y && topLeftApex[1] < y)
                    {
                        bottomRightApex[1] = y;
                    }
                }
                else if (activeHandle == ApexHandle.left)
                {
                    //move only in horizontal
                    //both apexes on this side move together
                    if (!apexEdited)
                    {
                        apexEdited = true;
                    }

                    // Both left corners move by the finger's step only if both stay strictly
                    // inside the image and strictly left of both right corners; otherwise neither
                    // moves. lastDragX is updated either way, so a rejected step is dropped rather
                    // than saved up. Example: with offsetX 40 and top-left at x 50, a step of -15
                    // would give 35, so nothing moves.
                    float moveDistance = x - lastDragX;

                    //check if meet the handle or outside the image
                    if ( offsetX < topLeftApex[0] + moveDistance
                            && offsetX < bottomLeftApex[0] + moveDistance
                            && topLeftApex[0] + moveDistance < topRightApex[0]
                            && bottomLeftApex[0] + moveDistance < topRightApex[0]
                            && topLeftApex[0] + moveDistance < bottomRightApex[0]
                            && bottomLeftApex[0] + moveDistance < bottomRightApex[0]
                    )
                    {
                        topLeftApex[0]      += moveDistance;
                        bottomLeftApex[0]   += moveDistance;
                    }

                    lastDragX = x;
                }
                else if (activeHandle == ApexHandle.right)
                {
                    //move only in horizontal
                    //both apexes on this side move together
                    if (!apexEdited)
                    {
                        apexEdited = true;
                    }

                    // Mirrors the left edge: both right corners must stay strictly left of offsetX
                    // + scaledWidth and strictly right of both left corners.
                    float moveDistance = x - lastDragX;

                    //check if meet the handle or outside the image
                    if ( topRightApex[0] + moveDistance < offsetX + scaledWidth
                            && bottomRightApex[0] + moveDistance < offsetX + scaledWidth
                            && topLeftApex[0] < topRightApex[0] + moveDistance
                            && topLeftApex[0] < bottomRightApex[0] + moveDistance
                            && bottomLeftApex[0] < topRightApex[0] + moveDistance
                            && bottomLeftApex[0] < bottomRightApex[0] + moveDistance
                    )
                    {
                        topRightApex[0]     += moveDistance;
                        bottomRightApex[0]  += moveDistance;
                    }

                    lastDragX = x;
                }
                else if (activeHandle == ApexHandle.top)
                {
                    //move only in vertical
                    //both apexes on this side move together
                    if (!apexEdited)
                    {
                        apexEdited = true;
                    }

                    // The same rule applies on y. The top pair must stay strictly below offsetY
                    // and above both bottom corners; the bottom branch mirrors this against
                    // offsetY + scaledHeight.
                    float moveDistance = y - lastDragY;

                    //check if meet the handle or outside the image
                    if (offsetY < topLeftApex[1] + moveDistance
                            && offsetY < topRightApex[1] + moveDistance
                            && topLeftApex[1] + moveDistance < bottomLeftApex [1]
                            && topRightApex[1] + moveDistance < bottomLeftApex [1]
                            && topLeftApex[1] + moveDistance < bottomRightApex[1]
                            && topRightApex[1] + moveDistance < bottomRightApex[1]
                    )
                    {
                        topLeftApex[1]      += moveDistance;
                        topRightApex[1]     += moveDistance;
                    }

                    lastDragY = y;
                }
                else if (activeHandle == ApexHandle.bottom)
                {
                    //move only in vertical
                    //both apexes on this side move together
                    if (!apexEdited)
                    {
                        apexEdited = true;
                    }

                    float moveDistance = y - lastDragY;

                    //check if meet the handle or outside the image
                    if (bottomLeftApex[1] + moveDistance < offsetY + scaledHeight
                            && bottomRightApex[1] + moveDistance < offsetY + scaledHeight
                            && topLeftApex[1] < bottomLeftApex [1] + moveDistance
                            && topLeftApex[1] < bottomRightApex[1] + moveDistance
                            && topRightApex[1] < bottomLeftApex [1] + moveDistance
                            && topRightApex[1] < bottomRightApex[1] + moveDistance
                    )
                    {
                        bottomLeftApex[1]   += moveDistance;
                        bottomRightApex[1]  += moveDistance;
                    }

                    lastDragY = y;
                }

                // Every move triggers a redraw, even when the bounds checks rejected the step.
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Ending the gesture clears the handle and redraws, so every green part turns back
                // to red.
                activeHandle = ApexHandle.none;

                invalidate();
                break;
        }

        return true;
    }

    /**
     * Inverse of onLayout's mapping, (view − offset) / scale, in the order top-left, top-right,
     * bottom-right, bottom-left. Example: with scale 0.5 and offsets (0, 100), a top-left corner
     * at view (40, 140) gives image (80, 80). While scale is still 0, the division yields
     * infinities or NaN.
     */
    public float[] getCurrentApex()
    {
        float[] result = {0, 0, 0, 0, 0, 0, 0, 0};

        result[0] = (topLeftApex[0] - offsetX) / scale;
        result[1] = (topLeftApex[1] - offsetY) / scale;
        result[2] = (topRightApex[0] - offsetX) / scale;
        result[3] = (topRightApex[1] - offsetY) / scale;
        result[4] = (bottomRightApex[0] - offsetX) / scale;
        result[5] = (bottomRightApex[1] - offsetY) / scale;
        result[6] = (bottomLeftApex[0] - offsetX) / scale;
        result[7] = (bottomLeftApex[1] - offsetY) / scale;

        return result;
    }

    public float[] getDefaultApex()
    {
        return defaultApex;
    }

    public boolean getIsApexEdited()
    {
        return apexEdited;
    }

    /**
     * Midpoints are recomputed from the corners first, so they follow a drag and the next press
     * tests the moved handles. Parts tied to activeHandle draw green and the rest draw red. An
     * edge is green when either of its corners or its own midpoint is active. A corner circle is
     * green when it or an adjacent edge handle is active.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        //calculate the handle on the side
        leftHandle[0] = (topLeftApex[0] + bottomLeftApex[0]) / 2;
        leftHandle[1] = (topLeftApex[1] + bottomLeftApex[1]) / 2;
        rightHandle[0] = (topRightApex[0] + bottomRightApex[0]) / 2;
        rightHandle[1] = (topRightApex[1] + bottomRightApex[1]) / 2;
        topHandle[0] = (topLeftApex[0] + topRightApex[0]) / 2;
        topHandle[1] = (topLeftApex[1] + topRightApex[1]) / 2;
        bottomHandle[0] = (bottomLeftApex[0] + bottomRightApex[0]) / 2;
        bottomHandle[1] = (bottomLeftApex[1] + bottomRightApex[1]) / 2;

        Paint paint = new Paint();

        paint.setColor(0xffff0000);
        paint.setStrokeWidth(5);
        // setAlpha after setColor replaces the colour's opaque alpha with paintAlpha.
        paint.setAlpha(paintAlpha);

        Paint paintNew = new Paint();

        paintNew.setColor(0xff00ff00);
        paintNew.setStrokeWidth(5);
        paintNew.setAlpha(paintAlpha);

        if (   (activeHandle == ApexHandle.lt)
            || (activeHandle == ApexHandle.rt)
            || (activeHandle == ApexHandle.top))
        {
            canvas.drawLine(
                    topLeftApex[0],
                    topLeftApex[1],
                    topRightApex[0],
                    topRightApex[1],
                    paintNew
            );
        }
        else
        {
            canvas.drawLine(
                    topLeftApex[0],
                    topLeftApex[1],
                    topRightApex[0],
                    topRightApex[1],
                    paint
            );
        }

        if (   (activeHandle == ApexHandle.lt)
                || (activeHandle == ApexHandle.lb)
                || (activeHandle == ApexHandle.left))
        {
            canvas.drawLine(
                    topLeftApex[0],
                    topLeftApex[1],
                    bottomLeftApex[0],
                    bottomLeftApex[1],
                    paintNew
            );
        }
        else
        {
            canvas.drawLine(
                    topLeftApex[0],
                    topLeftApex[1],
                    bottomLeftApex[0],
                    bottomLeftApex[1],
                    paint
            );
        }

        if (   (activeHandle == ApexHandle.rt)
                || (activeHandle == ApexHandle.rb)
                || (activeHandle == ApexHandle.right))
        {
            canvas.drawLine(
                    bottomRightApex[0],
                    bottomRightApex[1],
                    topRightApex[0],
                    topRightApex[1],
                    paintNew
            );
        }
        else
        {
            canvas.drawLine(
                    bottomRightApex[0],
                    bottomRightApex[1],
                    topRightApex[0],
                    topRightApex[1],
                    paint
            );
        }

        if (   (activeHandle == ApexHandle.lb)
                || (activeHandle == ApexHandle.rb)
                || (activeHandle == ApexHandle.bottom))
        {
            canvas.drawLine(
                    bottomRightApex[0],
                    bottomRightApex[1],
                    bottomLeftApex[0],
                    bottomLeftApex[1],
                    paintNew
            );
        }
        else
        {
            canvas.drawLine(
                    bottomRightApex[0],
                    bottomRightApex[1],
                    bottomLeftApex[0],
                    bottomLeftApex[1],
                    paint
            );
        }

        if (   (activeHandle == ApexHandle.lt)
                || (activeHandle == ApexHandle.left)
                || (activeHandle == ApexHandle.top))
        {
            canvas.drawCircle(topLeftApex[0], topLeftApex[1], handleRadius, paintNew);
        }
        else
        {
            canvas.drawCircle(topLeftApex[0], topLeftApex[1], handleRadius, paint);
        }

        if (   (activeHandle == ApexHandle.rt)
                || (activeHandle == ApexHandle.right)
                || (activeHandle == ApexHandle.top))
        {
            canvas.drawCircle(topRightApex[0], topRightApex[1], handleRadius, paintNew);
        }
        else
        {
            canvas.drawCircle(topRightApex[0], topRightApex[1], handleRadius, paint);
        }

        if (   (activeHandle == ApexHandle.lb)
                || (activeHandle == ApexHandle.left)
                || (activeHandle == ApexHandle.bottom))
        {
            canvas.drawCircle(bottomLeftApex[0], bottomLeftApex[1], handleRadius, paintNew);
        }
        else
        {
            canvas.drawCircle(bottomLeftApex[0], bottomLeftApex[1], handleRadius, paint);
        }

        if (   (activeHandle == ApexHandle.rb)
                || (activeHandle == ApexHandle.right)
                || (activeHandle == ApexHandle.bottom))
        {
            canvas.drawCircle(bottomRightApex[0], bottomRightApex[1], handleRadius, paintNew);
        }
        else
        {
            canvas.drawCircle(bottomRightApex[0], bottomRightApex[1], handleRadius, paint);
        }

        if (   (activeHandle == ApexHandle.lt)
                || (activeHandle == ApexHandle.rt)
                || (activeHandle == ApexHandle.top))
        {
            canvas.drawCircle(topHandle[0], topHandle[1], handleRadius, paintNew);
        }
        else
        {
            canvas.drawCircle(topHandle[0], topHandle[1], handleRadius, paint);
        }

        if (   (activeHandle == ApexHandle.lt)
                || (activeHandle == ApexHandle.lb)
                || (activeHandle == ApexHandle.left))
        {
            canvas.drawCircle(leftHandle[0], leftHandle[1], handleRadius, paintNew);
        }
        else
        {
            canvas.drawCircle(leftHandle[0], leftHandle[1], handleRadius, paint);
        }

        if (   (activeHandle == ApexHandle.rt)
                || (activeHandle == ApexHandle.rb)
                || (activeHandle == ApexHandle.right))
        {
            canvas.drawCircle(rightHandle[0], rightHandle[1], handleRadius, paintNew);
        }
        else
        {
            canvas.drawCircle(rightHandle[0], rightHandle[1], handleRadius, paint);
        }

        if (   (activeHandle == ApexHandle.lb)
                || (activeHandle == ApexHandle.rb)
                || (activeHandle == ApexHandle.bottom))
        {
            canvas.drawCircle(bottomHandle[0], bottomHandle[1], handleRadius, paintNew);
        }
        else
        {
            canvas.drawCircle(bottomHandle[0], bottomHandle[1], handleRadius, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Layout passes without a pending request leave the corners where the user dragged them.
        if (layoutPending)
        {
            float viewWidth     = this.getWidth();
            float viewHeight    = this.getHeight();

            float imageRatio    = imageHeight / imageWidth;
            float viewRatio     = viewHeight / viewWidth;

            // The image fits the view's width when the view is relatively taller than the image,
            // and its height otherwise. Example: for a 1000×2000 view and a 3000×4000 image, 2.0 >
            // 1.33, so scale = 1000/3000 ≈ 0.333. The image is then about 1000×1333 on screen, and
            // offsetY = (2000 − 1333) / 2 ≈ 333.
            if (viewRatio > imageRatio)
            {
                //fit image to view width
                scale   = viewWidth / imageWidth;
                // The offset on the letterboxed axis centres the image; the other offset is 0.
                offsetX = 0.0f;
                offsetY = (viewHeight - viewWidth * imageRatio) / 2.0f;
            }
            else
            {
                //fit image to view height
                scale   = viewHeight / imageHeight;
                offsetY = 0.0f;
                offsetX = (viewWidth - viewHeight / imageRatio) / 2.0f;
            }

            scaledHeight    = imageHeight * scale;
            scaledWidth     = imageWidth * scale;

            // Without edited corners, the outline starts handleRadius inside each edge of the
            // scaled image, so every corner circle lies fully on the image.
            if (editedApex == null)
            {
                topLeftApex[0]  = offsetX + handleRadius;
                topLeftApex[1]  = offsetY + handleRadius;

                topRightApex[0]  = offsetX + scaledWidth - handleRadius;
                topRightApex[1]  = offsetY + handleRadius;

                bottomRightApex[0]  = offsetX + scaledWidth - handleRadius;
                bottomRightApex[1]  = offsetY + scaledHeight - handleRadius;

                bottomLeftApex[0]   = offsetX + handleRadius;
                bottomLeftApex[1]   = offsetY + scaledHeight - handleRadius;
            }
            else
            {
                // Image-pixel corners map to view pixels as offset + value × scale, which is the
                // inverse of getCurrentApex.
                topLeftApex[0]      = offsetX + editedApex[0] * scale;
                topLeftApex[1]      = offsetY + editedApex[1] * scale;

                topRightApex[0]     = offsetX + editedApex[2] * scale;
                topRightApex[1]     = offsetY + editedApex[3] * scale;

                bottomRightApex[0]  = offsetX + editedApex[4] * scale;
                bottomRightApex[1]  = offsetY + editedApex[5] * scale;

                bottomLeftApex[0]   = offsetX + editedApex[6] * scale;
                bottomLeftApex[1]   = offsetY + editedApex[7] * scale;
            }

            //calculate the handle on the side
            leftHandle[0] = (topLeftApex[0] + bottomLeftApex[0]) / 2;
            // Midpoints are set here as well as in onDraw because dispatchTouchEvent hit-tests
            // them.
            leftHandle[1] = (topLeftApex[1] + bottomLeftApex[1]) / 2;
            rightHandle[0] = (topRightApex[0] + bottomRightApex[0]) / 2;
            rightHandle[1] = (topRightApex[1] + bottomRightApex[1]) / 2;
            topHandle[0] = (topLeftApex[0] + topRightApex[0]) / 2;
            topHandle[1] = (topLeftApex[1] + topRightApex[1]) / 2;
            bottomHandle[0] = (bottomLeftApex[0] + bottomRightApex[0]) / 2;
            bottomHandle[1] = (bottomLeftApex[1] + bottomRightApex[1]) / 2;

            layoutPending   = false;

            invalidate();
        }
    }

    /**
     * Keeps the caller's array itself, so later changes the caller makes to it show through here
     * and through editedApex.
     */
    public void setDefaultApex(float[] points)
    {
        defaultApex     = points;
    }

    /**
     * Decodes the whole file to read its size and to display it. If decoding fails, the previous
     * size is kept and the view is given null. Corners are placed only after applyEditedApex or
     * resetToDefaultApex sets layoutPending.
     */
    public void setImageBitmapPath(String path)
    {
        imagePath   = path;

        Bitmap srcBitmap    = BitmapFactory.decodeFile(imagePath);

        if (srcBitmap != null)
        {
            imageHeight = srcBitmap.getHeight();
            imageWidth  = srcBitmap.getWidth();
        }

        this.setImageBitmap(srcBitmap);
    }

    public void setIsApexEdited(boolean flag)
    {
        apexEdited      = flag;
    }
}
