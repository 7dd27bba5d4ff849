/*
 * Turns a list of image URIs into one PDF. The images are first laid out one per sheet as JPEG
 * files in a temporary directory. Every sheet path is then checked to exist, the PDF's parent
 * directory is checked for free space, and the sheet paths go to a native conversion call.
 * Failures surface as ConvertException with the matching error code, and success is judged only by
 * whether the PDF file exists afterwards.
 */
package pdfconvert;

import android.net.Uri;
import android.os.StatFs;
import android.util.Log;

import com.elsadex.fb.printutility.pic.jni.Image;

import java.io.File;
import java.util.List;

public class ImagePdfConverter {
    private final String tag = ImagePdfConverter.class.getSimpleName();

    /**
     * Free bytes are available blocks times block size, stored as a long; for example 30,000
     * blocks of 4,096 bytes give 122,880,000, which passes the check below.
     */
    private static long getAvailableBytes(File directory) {
        StatFs statFs = new StatFs(directory.getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getAvailableBlocks();

        return totalBlocks * blockSize;
    }

    /**
     * A null directory, as when the PDF path has no parent, counts as not enough space.
     */
    private boolean hasEnoughSpace(File directory) {
        boolean result = false;
        if (directory == null) {
            return result;
        }

        long availableBytes = getAvailableBytes(directory);

        // available disk size must be greater than 100MB
        if (availableBytes > (1024 * 1024 * 100)) {
            result = true;
        }

        return result;
    }

    private void convertToPdf(String[] sourcePaths, File pdfFile) throws ConvertException {
        for (String path : sourcePaths) {
            if (!new File(path).exists()) {
                throw new ConvertException(ConvertError.ERROR_FILE_ACCESS_NOT_AVAILABLE, "Invalid Path:" + path);
            }
        }
        if (!hasEnoughSpace(pdfFile.getParentFile())) {
            throw new ConvertException(ConvertError.ERROR_INTERNAL_STORAGE_INSUFFICIENT);
        }
        Log.d(tag, "generate by CIP");
        Image.convertToPdf(sourcePaths, 300, pdfFile.getAbsolutePath());
        if (!pdfFile.exists()) {
            throw new ConvertException(ConvertError.ERROR_CONVERT_IMAGES_TO_PDF);
        }
    }

    public void convert(List<Uri> sourceUris, File pdfFile, File temporaryDirectory)
            throws ConvertException {
        String[] composedPagePaths = new PageComposer().compose(sourceUris,
                PageLayout._1UP, temporaryDirectory.getAbsolutePath());
        convertToPdf(composedPagePaths, pdfFile);
    }
}
