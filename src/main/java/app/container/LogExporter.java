/*
 * Packs the device log and an optional print-data file into a zip under the external cache
 * directory, and keeps two preference values: whether log sending is on and when the saved-job
 * period ends. createLogZip runs logcat in dump mode, copies its output into one zip entry, then
 * adds the .prn file from the cache root if present. File names come from LogFileNames, so they
 * stay the same for the life of the process, and deleteOldLogs removes the same zip and .prn
 * files. An IOException during zip creation is printed and gives a null result.
 */
package app.container;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogExporter {

    /**
     * Appended to the cache path, so the zip lives in a log subfolder while the .prn file sits in
     * the cache root.
     */
    static String logDir = "/log/";

    public static void deleteOldLogs(Context context) {

        File dir = new File(context.getExternalCacheDir().getAbsoluteFile() + logDir);

        File file = new File(dir, LogFileNames.getInstance().getZipFileName());
        if (file.exists()) {
            file.delete();
        }
        // The .prn file is looked up in the cache root, not in the log folder.
        file = new File(context.getExternalCacheDir(), LogFileNames.getInstance().getPrnFileName());
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean isSendLogEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("send_log_job", false);
    }

    public static boolean isSaveJobExpired (Context context) {
        long saveJobTIme = PreferenceManager.getDefaultSharedPreferences(context).getLong("save_job_expire_time", 0);
        // With no stored time the default 0 makes this true, so an unset expiry counts as expired.
        return System.currentTimeMillis() > saveJobTIme;
    }

    public static void setSaveJobExpiry(Context context) {
        SharedPreferences.Editor pre = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // One day is 1000 * 60 * 60 * 24 = 86,400,000 ms, added to the current time below.
        long oneDayMillis =  (long)1000 * 60 * 60 * 24;
        pre.putLong("save_job_expire_time", System.currentTimeMillis() + oneDayMillis);
        // commit writes synchronously, so the value is stored when this method returns.
        pre.commit();
    }

    public static void setSendLogEnabled(Context context, boolean sendLogEnabled) {
        SharedPreferences.Editor pre = PreferenceManager.getDefaultSharedPreferences(context).edit();
        pre.putBoolean("send_log_job", sendLogEnabled);
        pre.commit();
    }

    public File createLogZip(Context context) {
        InputStream is = null;
        ZipOutputStream zos = null;
        FileInputStream fis = null;
        try {
            // Dump the current logcat output.
            is = readLogcat();

            File dir = new File(context.getExternalCacheDir().getAbsoluteFile() + logDir);
            if (!dir.exists()) {
                // mkdir creates only the last folder, so the cache directory itself must already
                // exist.
                dir.mkdir();
            }

            File log = new File(dir, LogFileNames.getInstance().getZipFileName());
            // An older zip with the same session name is replaced rather than added to.
            if (log.exists()) {
                log.delete();
            }
            log.createNewFile();

            // ZipOutPutStream
            zos = new ZipOutputStream(new FileOutputStream(log));

            zos.putNextEntry(new ZipEntry(LogFileNames.getInstance().getLogFileName()));

            int data;

            byte[] buffer = new byte[1024];

            // Write log data to zip
            while (-1 != (data = is.read(buffer))) {
                // read returns how many bytes it filled, so only that many are written; -1 ends
                // the loop.
                zos.write(buffer, 0, data);
            }

            zos.closeEntry();

            // Add print log file
            File prnFile = new File(context.getExternalCacheDir(), LogFileNames.getInstance().getPrnFileName());
            // A missing .prn file is not an error; the zip then holds only the log entry.
            if (prnFile.exists()) {
                fis = new FileInputStream(prnFile);
                zos.putNextEntry(new ZipEntry(prnFile.getName()));
                while (-1 != (data = fis.read(buffer))) {
                    zos.write(buffer, 0, data);
                }
                zos.closeEntry();
            }
            // The return value is chosen before finally runs, so the streams, including the zip,
            // are closed after this point.
            return log;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing the zip stream finishes the archive and closes the file stream under it.
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when an IOException was caught above.
        return null;
    }

    /**
     * Runs logcat with -d, which dumps the current buffer and exits, and -v time for timestamped
     * lines; the caller reads the process's standard output.
     */
    protected InputStream readLogcat() throws IOException {
        List<String> command = new ArrayList<>();
        command.add("logcat");
        command.add("-d");
        command.add("-v");
        command.add("time");
        Process process;
        process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
        return process.getInputStream();
    }
}
