/*
 * Turns an input and its MIME type into a print job registered on the PrintUtilApp application,
 * and later finds or releases that job by the id carried in the "printJobID" intent extra. A
 * wildcard MIME type is first replaced by one guessed from the input's path extension. A document
 * type gets a direct print job; any other type gets a regular one. The job is registered, and then
 * the attach step starts it with page content or sets its document content type and records a
 * "type" extra on the intent. Extension tables and checks on that "type" extra support the same
 * flow.
 */
package app.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.os.BaseBundle;

import com.elsadex.fb.printutility.settings.PrintSettings3;

import java.util.List;

import app.util.ContentType;
import app.util.ListPageSource;
import app.util.PageElement;
import document.DocumentType;

public class PrintJobHelper {
    public static Intent createPrintIntent(Activity activity, Class<?> activityClass, PrintSettings3 settings, Object input, Object mimeType) {
        final PrintUtilApp application = ((PrintUtilApp) activity.getApplication());
        PreviewPrintJob printJob;

        if (isWildcardMimeType(mimeType)) {
            if ((mimeType = getMimeTypeFromPath(input)) == null) {
                return null;
            }
        }

        // A Boolean mimeType, as used with List input, matches none of the document types and
        // falls through to a regular job. The direct branch casts the job to FilePrintJob and the
        // input to Uri, so it requires both.
        if (mimeType != null && isDocumentMimeType(mimeType)) {
            // Documents get a direct print job that is given the file URI
            printJob = application.createDirectPrintJob(settings);
            ((FilePrintJob)printJob).setFileUri((Uri) input);
        } else {
            // All other print types
            printJob = application.createPrintJob(settings);
        }

        // The id goes under "printJobID", which getPrintJobId reads back with 0 as its default.
        final int pjid = application.registerPrintJob(printJob);
        final Intent intent = new Intent(activity, activityClass);
        attachPrintContent(intent, printJob, input, mimeType, activity.getApplicationContext());
        intent.putExtra("printJobID", pjid);
        return intent;
    }

    /**
     * Registers a print job created with the legacy print job factory and attaches the input to it.
     * A wildcard MIME type ("application/*" or "*&#47;*") is replaced by one guessed from the file
     * extension of the input.
     *
     * @param appContext the application, which must be a {@link PrintUtilApp}
     * @param settings   settings for the new print job
     * @param input      content to print
     * @param mimeType   MIME type of the content
     * @return the id of the registered print job; -1 if no MIME type could be determined
     */
    public static int submitRawPrintJob(Context appContext, PrintSettings3 settings, Object input, Object mimeType) {
        final PrintUtilApp application = (PrintUtilApp) appContext;
        PreviewPrintJob printJob;

        if (mimeType.equals("application/*") || mimeType.equals("*/*")) {
            if ((mimeType = getMimeTypeFromPath(input)) == null) {
                return -1;
            }
        }
        // Every type gets the legacy job; there is no direct-job branch for documents.
        printJob = application.createLegacyPrintJob(settings);

        final int pjid = application.registerPrintJob(printJob);
        PrintJobHelper.attachContent(printJob, input, mimeType);
        return pjid;
    }

    /**
     * A new array is built on each call, so callers may change the one they get.
     */
    public static String[] getImageMimeTypes() {
        return new String[]{
                "image/jpeg",
                "image/jpg",
                "image/png",
                "image/bmp",
                "image/x-ms-bmp",
                "image/gif"
        };
    }

    /**
     * Only JPEG and PNG names count as photo types; BMP and GIF, which appear in the image list,
     * are left out.
     */
    public static String[] getPhotoMimeTypes() {
        return new String[] {
                "image/jpeg",
                "image/jpg",
                "image/png"
        };
    }

    /**
     * Retrieve a MIME type for a given file extension.
     *
     * @param ext file extension without the dot
     * @param ms  whether Office, RTF and TIFF extensions are matched as well
     * @return An {@link java.lang.String} representation of the MIME type; <b>null</b> if there is
     * no match.
     */
    public static String getMimeTypeForExtension(String ext, boolean ms) {
        // Extensions
        if (ext.equalsIgnoreCase("pdf")) {
            // Matching ignores case, so "PDF" and "pdf" both map here.
            return "application/pdf";
        } else if (ext.equalsIgnoreCase("xdw")) {
            // The DocuWorks types use vendor forms here, while getMimeTypeFromPath returns
            // "application/xdw"; isDocumentMimeType accepts both, the vendor form through its
            // regex checks.
            return "application/vnd.fujifilm.fb.docuworks";
        } else if (ext.equalsIgnoreCase("xbd")) {
            return "application/vnd.fujifilm.fb.docuworks.binder";
        }

        // Office, RTF and TIFF extensions are only matched when ms is set.
        if (ms) {
            if (ext.equalsIgnoreCase("rtf")) {
                return "application/rtf";
            } else if (ext.equalsIgnoreCase("doc")) {
                return "application/msword";
            } else if (ext.equalsIgnoreCase("docx")) {
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            } else if (ext.equalsIgnoreCase("xls")) {
                return "application/vnd.ms-excel";
            } else if (ext.equalsIgnoreCase("xlsx")) {
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            } else if (ext.equalsIgnoreCase("ppt")) {
                return "application/vnd.ms-powerpoint";
            } else if (ext.equalsIgnoreCase("pptx")) {
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            } else if (ext.equalsIgnoreCase("tif")) {
                return "image/tiff";
            } else if (ext.equalsIgnoreCase("tiff")) {
                return "image/tiff";
            }
        }

        return null;
    }

    /**
     * Unlike getMimeTypeForExtension, this always matches Office and TIFF extensions and returns
     * short DocuWorks types. String.valueOf turns a null input into "null", which has no dot and
     * yields null.
     */
    private static String getMimeTypeFromPath(final Object path) {
        String input = String.valueOf(path);

        // Uri- or File-path-safe
        try {
            // A plain file path parses to itself as a path. If parsing throws, the original string
            // is kept.
            input = Uri.parse(input).getPath();
            // An opaque URI such as "mailto:x" has no path.
            if (input == null) {
                return null;
            }
        } catch (Exception ignored) {}

        String ext = "";
        int pos;
        // Only the part after the last dot counts. For example, "/a/B.PDF" gives "pdf", while
        // "/a.b/file" gives "b/file", which matches nothing.
        if ((pos = input.lastIndexOf(".")) != -1) {
            ext = input.substring(pos + 1).toLowerCase();
        }

        if (ext.equals("pdf")) {
            return "application/pdf";
        } else if (ext.equals("xdw")) {
            return "application/xdw";
        } else if (ext.equals("xbd")) {
            return "application/xbd";
        } else if (ext.equals("rtf")) {
            return "application/rtf";
        } else if (ext.equals("doc")) {
            return "application/msword";
        } else if (ext.equals("docx")) {
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (ext.equals("xls")) {
            return "application/vnd.ms-excel";
        } else if (ext.equals("xlsx")) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (ext.equals("ppt")) {
            return "application/vnd.ms-powerpoint";
        } else if (ext.equals("pptx")) {
            return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if (ext.equals("tif")) {
            return "image/tiff";
        } else if (ext.equals("tiff")) {
            return "image/tiff";
        }

        return null;
    }

    /**
     * Reads the id from the activity's own launch intent. A missing extra gives id 0, and the job
     * returned is whatever the application holds for that id.
     */
    public static PreviewPrintJob getPrintJobFromActivity(final Activity activity) {
        final int pjid = PrintJobHelper.getPrintJobId(activity.getIntent());
        final PrintUtilApp application = (PrintUtilApp) activity.getApplication();
        return application.getPrintJob(pjid);
    }

    public static PreviewPrintJob getPrintJob(final PrintUtilApp application, final int pjid) {
        return application.getPrintJob(pjid);
    }

    public static int getPrintJobId(final Intent intent) {
        return intent.getIntExtra("printJobID", 0);
    }

    /**
     * matches needs the whole string to fit, and the dots are regex wildcards, so ".*" takes any
     * vendor segment. For example, "application/vnd.x.docuworks.binder" matches. ignoreCase
     * lower-cases only the input, since the pattern is already lower case.
     */
    public static boolean isDocuWorksBinderType(String mimeType, boolean ignoreCase) {
        if (ignoreCase) {
            return mimeType.toLowerCase().matches("application/vnd.*.docuworks.binder");
        } else {
            return mimeType.matches("application/vnd.*.docuworks.binder");
        }
    }

    /**
     * The pattern must end at "docuworks", so a binder type ending in ".binder" does not match
     * here.
     */
    public static boolean isDocuWorksType(String mimeType, boolean ignoreCase) {
        if (ignoreCase) {
            return mimeType.toLowerCase().matches("application/vnd.*.docuworks");
        } else {
            return mimeType.matches("application/vnd.*.docuworks");
        }
    }

    /**
     * Object.equals means only String values can match the listed types. A null mimeType throws,
     * which is why createPrintIntent checks for null before calling this.
     */
    private static boolean isDocumentMimeType(final Object mimeType) {
        return mimeType.equals("application/pdf") ||
                mimeType.equals("application/xdw") ||
                mimeType.equals("application/xbd") ||
                mimeType.equals("application/rtf") ||
                mimeType.equals("text/rtf") ||
                mimeType.equals("application/msword") ||
                mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document") ||
                mimeType.equals("application/vnd.ms-excel") ||
                mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") ||
                mimeType.equals("application/vnd.ms-powerpoint") ||
                mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation") ||
                mimeType.equals("image/tiff") ||
                mimeType.equals("image/x-tiff") ||
                isDocuWorksType(mimeType.toString(), false) ||
                isDocuWorksBinderType(mimeType.toString(), false);
    }

    /**
     * Reads the "type" string extra that attachPrintContent writes ("web", "pic" or "doc"). A null
     * intent, missing extras or a missing value give false.
     */
    private static boolean hasIntentType(final String type, final Intent intent) {
        if (intent == null) {
            return false;
        }

        final BaseBundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        final String value = bundle.getString("type");
        if (value == null) {
            return false;
        }

        return value.equals(type);
    }

    public static boolean isDocumentIntent(final Intent intent) {
        return PrintJobHelper.hasIntentType("doc", intent);
    }

    public static boolean isPicIntent(final Intent intent) {
        return PrintJobHelper.hasIntentType("pic", intent);
    }

    /**
     * Convenience method to determine whether the specified {@link java.lang.Object} is a
     * wildcard MIME type. A wildcard MIME type matches the format type{separator}*, for example
     * image/* or application/*.
     *
     * @param mimeType value to check
     * @return true if the value is a String whose subtype is "*"
     */
    protected static boolean isWildcardMimeType(final Object mimeType) {
        try {
            if (!(mimeType instanceof String)) {
                return false;
            }

            final String firstQualifier = String.valueOf(mimeType).split(";")[0];
            final String type[] = firstQualifier.split("/");
            if (type.length != 2) {
                return false;
            }
            return type[1].trim().equals("*");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Releases the job whose id the activity's launch intent carries, the same id that
     * getPrintJobFromActivity looks up.
     */
    public static void finishPrintJobFromActivity(final Activity activity) {
        final int pjid = PrintJobHelper.getPrintJobId(activity.getIntent());
        final PrintUtilApp application = (PrintUtilApp) activity.getApplication();
        application.unregisterPrintJob(pjid);
    }

    public static void finishPrintJob(final PrintUtilApp application, final int pjid) {
        application.unregisterPrintJob(pjid);
    }

    /**
     * The mimeType argument is read by input kind. Picture and Bitmap cast it to String, and a
     * List casts it to Boolean for ListPageSource. Picture marks the intent "web", List marks it
     * "pic" and Uri marks it "doc"; a Bitmap gets no "type" extra.
     */
    public static void attachPrintContent(final Intent intent, PreviewPrintJob printJob, Object input, Object mimeType, Context context) {
        if (input instanceof Picture) {
            printJob.startPrint(new PageElement((Picture) input, (String) mimeType), ContentType.Web);
            printJob.setContentType(DocumentType.IMAGE);
            intent.putExtra("type", "web");
        } else if (input instanceof Bitmap) {
            printJob.startPrint(new PageElement((Bitmap) input, (String) mimeType, context), ContentType.Web);
            printJob.setContentType(DocumentType.IMAGE);
        } else if (input instanceof List) {
            printJob.startPrint(new ListPageSource((List) input, (Boolean) mimeType), ContentType.Photo);
            printJob.setContentType(DocumentType.IMAGE);
            intent.putExtra("type", "pic");
        } else if (input instanceof Uri) {
            // For a Uri, only PDF and the two DocuWorks kinds set a content type. Other document
            // types keep the job's existing type but are still refreshed. A null type skips both
            // steps.
            if (mimeType != null) {
                if (mimeType.equals("application/pdf")) {
                    printJob.setContentType(DocumentType.PDF);
                } else if (mimeType.equals("application/xdw") ||
                        isDocuWorksType(mimeType.toString(), false)) {
                    printJob.setContentType(DocumentType.XDW);
                } else if (mimeType.equals("application/xbd") ||
                        isDocuWorksBinderType(mimeType.toString(), false)) {
                    printJob.setContentType(DocumentType.XBD);
                }
                printJob.refresh();
            }
            intent.putExtra("type", "doc");
        }
    }

    /**
     * Works like createPrintIntent but returns the registered id, or -1 when a wildcard cannot be
     * resolved. Only the two exact wildcard strings are replaced, and mimeType must be non-null.
     */
    public static int submitPrintJob(Context appContext, PrintSettings3 settings, Object input, Object mimeType) {
        final PrintUtilApp application = (PrintUtilApp) appContext;
        PreviewPrintJob printJob;

        if (mimeType.equals("application/*") || mimeType.equals("*/*")) {
            if ((mimeType = getMimeTypeFromPath(input)) == null) {
                return -1;
            }
        }

        if (isDocumentMimeType(mimeType)) {
            // Documents get a direct print job that is given the file URI
            printJob = application.createDirectPrintJob(settings);
            // The file URI is set only for Uri input; other inputs with a document type still get
            // a direct job.
            if (input instanceof Uri) {
                ((FilePrintJob)printJob).setFileUri((Uri) input);
            }
        } else {
            // All other print types
            printJob = application.createPrintJob(settings);
        }

        final int pjid = application.registerPrintJob(printJob);
        PrintJobHelper.attachContent(printJob, input, mimeType);
        return pjid;
    }

    /**
     * Matches attachPrintContent without the intent extras and without a Bitmap branch, so Bitmap
     * input attaches no content.
     */
    public static void attachContent(PreviewPrintJob printJob, Object input, Object mimeType) {
        if (input instanceof Picture) {
            printJob.startPrint(new PageElement((Picture) input, (String) mimeType), ContentType.Web);
            printJob.setContentType(DocumentType.IMAGE);
        } else if (input instanceof List) {
            printJob.startPrint(new ListPageSource((List) input, (Boolean) mimeType), ContentType.Photo);
            printJob.setContentType(DocumentType.IMAGE);
        } else if (input instanceof Uri) {
            if (mimeType != null) {
                if (mimeType.equals("application/pdf")) {
                    printJob.setContentType(DocumentType.PDF);
                } else if (mimeType.equals("application/xdw") ||
                        isDocuWorksType(mimeType.toString(), false)) {
                    printJob.setContentType(DocumentType.XDW);
                } else if (mimeType.equals("application/xbd") ||
                        isDocuWorksBinderType(mimeType.toString(), false)) {
                    printJob.setContentType(DocumentType.XBD);
                }
                printJob.refresh();
            }
        }
    }
}
