/*
 * Draws images onto fixed-size white sheets, one, two or four per sheet, and saves each sheet as a
 * JPEG in an intermediate directory. compose picks a cell grid, a cell size and a default rotation
 * for the layout and passes them to layoutPages. For each image, layoutPages reads its EXIF
 * rotation, decides whether to turn it further to match the cell's orientation, scales it to fit
 * the cell and centres it there. One sheet bitmap is reused for all sheets, so each sheet is
 * cleared before drawing and saved before the next begins.
 */
package pdfconvert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

class PageComposer {
    private static final String TAG = "d";

    /**
     * Each row is the top-left corner of one cell on the sheet, indexed by the image's position j
     * within that sheet.
     */
    private static final float[][] GRID_1UP = new float[][] {
            {51, 51},
    };

    private static final float[][] GRID_2UP = new float[][] {
            {51, 51},
            {51, 1804.5f},
    };

    /**
     * Cell order is not row by row: the first image lands at the lower-left cell and the second at
     * the upper-left, since y grows downward.
     */
    private static final float[][] GRID_4UP = new float[][] {
            {51, 1804.5f},
            {51, 51},
            {1291.5f, 1804.5f},
            {1291.5f, 51},
    };

    private String[] layoutPages(List<Uri> imageUris, int pageNumberPerSheet, float[][] grid,
            float cellWidth, float cellHeight, int defaultRotation, String intermediateDirectory) {
        Bitmap sheetWorksheet = Bitmap.createBitmap(2481, 3507, Bitmap.Config.ARGB_8888);
        Canvas sheet = new Canvas(sheetWorksheet);
        // Sheet count rounds up; for example 5 images at 4 per sheet give ceil(1.25) = 2 sheets,
        // the second holding only the fifth image.
        int sheetNumber = (int) Math.ceil(imageUris.size() * 1.0f / pageNumberPerSheet);
        String[] sheets = new String[sheetNumber];

        for (int i = 0; i < sheetNumber; i++) {
            sheetWorksheet.eraseColor(Color.WHITE);
            for (int j = 0; j < pageNumberPerSheet; j++) {
                int pageNumber = j + (i * pageNumberPerSheet);
                if (pageNumber < imageUris.size()) {
                    Bitmap image = BitmapFactory.decodeFile(imageUris.get(pageNumber).getPath());
                    // If any image fails to decode, the whole call returns an empty array, and
                    // paths of sheets already saved are not returned.
                    if (image == null) {
                        return new String[0];
                    }
                    int exifOrientation = getExifRotation(imageUris.get(pageNumber).getPath());
                    int width = image.getWidth();
                    int height = image.getHeight();
                    // A 90 or 270 degree EXIF rotation swaps the dimensions, so width and height
                    // describe the image as it will be shown.
                    if (exifOrientation % 180 != 0) {
                        width = image.getHeight();
                        height = image.getWidth();
                    }
                    int additionalRotation;
                    // With 90 (two-up) a portrait image is turned to landscape; otherwise, with
                    // -90, a landscape image is turned to portrait; an image that already matches
                    // gets 0.
                    if (90 == defaultRotation) {
                        additionalRotation = width < height ? defaultRotation : 0;
                    } else {
                        additionalRotation = width > height ? defaultRotation : 0;
                    }
                    if (additionalRotation % 180 != 0) {
                        int temporary = width;
                        width = height;
                        height = temporary;
                    }
                    // The ratio fits the larger overshoot; for example a 3000x4000 image in a
                    // 2379x3405 cell gives max(1.261, 1.175), so the ratio is 0.793 and the result
                    // is about 2379x3172.
                    float scaleRatio = 1.0f / Math.max(width / cellWidth, height / cellHeight);
                    Bitmap newImage = scaleAndRotate(
                            image, scaleRatio, exifOrientation + additionalRotation);
                    // createBitmap can hand back the source itself when nothing changes, so the
                    // source is recycled only when a new bitmap was made.
                    if (newImage != image) {
                        image.recycle();
                    }
                    // In the example above, (3405 - 3172) / 2 is about 116.5, so the image top
                    // sits at 51 + 116.5 within the cell.
                    float cellOffsetX = (cellWidth - newImage.getWidth()) / 2.0f;
                    float cellOffsetY = (cellHeight - newImage.getHeight()) / 2.0f;
                    // A null source rectangle draws the whole bitmap into dst.
                    Rect src = null;
                    float[] cellOffset = grid[j];
                    float left = cellOffset[0] + cellOffsetX;
                    float top = cellOffset[1] + cellOffsetY;
                    float right = left + newImage.getWidth();
                    float bottom = top + newImage.getHeight();
                    RectF dst = new RectF(left, top, right, bottom);
                    Paint p = new Paint();
                    sheet.drawBitmap(newImage, src, dst, p);
                    newImage.recycle();
                }
            }
            String newPagePath = pageFilePath(intermediateDirectory, i);
            try {
                // Saved as JPEG at quality 90; if the file cannot be opened, the error is logged
                // and that slot of the returned array stays null.
                sheetWorksheet.compress(Bitmap.CompressFormat.JPEG, 90,
                        new FileOutputStream(newPagePath));
                sheets[i] = newPagePath;
            } catch (FileNotFoundException exception) {
                Log.e(TAG, exception.getMessage(), exception);
            }
        }
        sheetWorksheet.recycle();
        return sheets;
    }

    /**
     * Only the three pure rotation tags map to an angle; flips, transposes, missing tags and read
     * errors all give 0.
     */
    private int getExifRotation(String imagePath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                case ExifInterface.ORIENTATION_UNDEFINED:
                default:
                    break;
            }
        } catch (IOException exception) {
            Log.e(TAG, exception.getMessage(), exception);
        }
        return rotation;
    }

    /**
     * For example directory "/tmp" and count 2 give "/tmp/SAVED_IMAGE2.jpg", so a later call with
     * the same directory overwrites earlier sheets.
     */
    private String pageFilePath(String tempDirPath, int count) {
        return tempDirPath + File.separator + "SAVED_IMAGE" + count + ".jpg";
    }

    /**
     * Scaling is applied before rotation, with filtering on for smoother resampling; a null source
     * gives null.
     */
    private Bitmap scaleAndRotate(Bitmap src, float resizeRatio, float angle) throws OutOfMemoryError {
        Bitmap des = null;
        if (src != null) {
            Matrix matrix = new Matrix();
            matrix.preScale(resizeRatio, resizeRatio);
            matrix.postRotate(angle);
            des = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }
        return des;
    }

    /**
     * Compose pages.
     * @param imagePaths Image URIs that correspond to document pages.
     * @param pageLayout Page Layout.
     * @param intermediateDirectory Composed page will be stored in this directory.
     * @return Array of paths to composed pages.
     */
    public String[] compose(List<Uri> imagePaths, PageLayout pageLayout, String intermediateDirectory) {
        String[] composedPagePaths;
        // Two-up passes 90 so its wide cells get landscape images; one-up and four-up pass -90 for
        // their tall cells.
        switch (pageLayout) {
            case _1UP:
                composedPagePaths = layoutPages(imagePaths, 1, GRID_1UP,
                        2379.0f, 3405.0f, -90, intermediateDirectory);
                break;
            case _2Up:
                composedPagePaths = layoutPages(imagePaths, 2, GRID_2UP,
                        2379.0f, 1651.5f, 90, intermediateDirectory);
                break;
            case _4Up:
                composedPagePaths = layoutPages(imagePaths, 4, GRID_4UP,
                        1138.5f, 1651.5f, -90, intermediateDirectory);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return composedPagePaths;
    }
}
