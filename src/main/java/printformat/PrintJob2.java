package printformat;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.cyratro.printformat.NativeFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Produces print data through the native print format library,
 * using temporary files in the cache directory.
 *
 */
public class PrintJob2 {

    /**
     * Job data and page data go through separate temp files and are read back in chunks, with
     * offsets tracking progress.
     */
    private Context context;

    private String tempDir;
    private NativeFormat nativeFormat;

    private int startJobSize;
    private int startJobOffset;
    private String startJobFile;
    private int outputPageSize;
    private int outputPageOffset;
    private String outputPageFile;
    private boolean cancelled = false;
    private byte outputState;
    private Handler handler;
    private ProgressListener listener;


    private final byte PAPER_A4 = 1;
    private final byte PAPER_B5 = 2;
    private final byte PAPER_A5 = 3;
    private final byte PAPER_LETTER = 4;
    private final byte PAPER_LEGAL14 = 7;
    private final byte PAPER_POSTCARD2 = 13;
    private final byte PAPER_A3 = 23;
    private final byte PAPER_B4 = 24;
    private final byte PAPER_LEDGER = 25;
    /**
     * Holds the same value as PAPER_B4.
     */
    private final byte PAPER_B4_DUP = 24;

    private final byte GRAY_DEPTH = 8;

    private final byte NO_DUPLEX = 0;

    private final byte BOND_TYPE = 2;
    private final byte PLAIN_TYPE = 1;

    private final byte SHORT_EDGE_DUPLEX = 1;
    private final byte LONG_EDGE_DUPLEX = 2;
    private final byte BONDS2_TYPE = 9;

    private final byte GRAY_COLOR = 0;
    private final byte FULL_COLOR = 1;

    private String LOG_TAG = "PrintFormat";


    /**
     * Constructor.
     * @param context context
     */
    public PrintJob2(Context context) {
        this.context = context;
        nativeFormat = new NativeFormat();
        // Every instance clears this shared directory, so two live jobs would delete each other's
        // files.
        tempDir = this.context.getCacheDir().getAbsolutePath() + "/TempPrnFiles";
        File dir = new File(tempDir);
        if (!dir.exists()) {
            dir.mkdir();
            dir.setReadable(true);
            dir.setExecutable(true);
            dir.setWritable(true);
        } else {
            // listFiles returns null if the path is not a readable directory, which would throw
            // here.
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
        startJobSize = 0;
        startJobOffset = 0;
        startJobFile = tempDir + "/temp_print_startjob";
        outputPageSize = 0;
        outputPageOffset = 0;
        outputPageFile = tempDir + "/temp_print_file";
    }

    public void cancel() {
        cancelled = true;
        // Only asks the native library to stop while a job is started; cancelled is always set so
        // the progress thread exits.
        if (jobState != 1) {
            return;
        }
        nativeFormat.cancelPrintFormatPage();
    }

    void deleteFile(String file) {
        File tempFile = new File(file);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * 1 means startJob has run; nothing in this class resets it back to 0.
     */
    private byte jobState = 0;

    public int endJob(byte[] readBuffer, int bufSize) {
        if (jobState != 1) {
            Log.e(LOG_TAG, "endJob fail : You should run the startJob() first!");
            return -4;
        }

        String nativeFile = tempDir + "/temp_print_end";

        // Native code writes the end data to a file and returns its size; non-positive sizes are
        // passed back unchanged.
        int readSize = nativeFormat.endJob(nativeFile);

        if (readSize > 0) {
            // The whole end block must fit in one buffer; it is not split across calls. The file
            // is deleted so the data is lost.
            if (readSize > bufSize) {
                deleteFile(nativeFile);
                Log.e(LOG_TAG, "endJob fail : readBuffer is not enough!");
                return -3;
            }
            FileInputStream fis;
            try {
                fis = new FileInputStream(new File(nativeFile));
                // A single read may return fewer bytes than readSize, but readSize is still
                // returned.
                fis.read(readBuffer, 0, readSize);
                fis.close();
                deleteFile(nativeFile);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return readSize;
    }


    /**
     * Read start job data, store the result in <code>byte</code> array, and return
     * the actual number of bytes that have been read.
     * @param  readBuffer start job data should be read into this byte array.
     * @param  bufSize available byte size of readBuffer to read.
     * @return the actual number of bytes that have been read, or 0 if there is no more data.
     */
    public int readStartJob(byte[] readBuffer, int bufSize) {
        FileInputStream fis;
        int readSize = 0;
        if (startJobSize > 0) {
            if (startJobOffset >= startJobSize) {
                //No data remained!
                Log.d(LOG_TAG, "startJob : reading finish!");
                return 0;
            }
            readSize = 0;
            try {
                fis = new FileInputStream(new File(startJobFile));
                // The file is reopened on every call and read from the current offset into the
                // start of readBuffer.
                fis.getChannel().position(startJobOffset);
                readSize = fis.read(readBuffer, 0, bufSize);
                fis.close();
                if (readSize > 0) {
                    startJobOffset += readSize;
                } else {
                    readSize = 0;
                }

                // The temp file is deleted once the recorded size is reached or nothing more was
                // read, so later calls return 0.
                if (readSize == 0 || (readSize >= startJobSize || startJobOffset >= startJobSize)) {
                    deleteFile(startJobFile);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return readSize;
    }

    /**
     * Start rendering a page of print data and store the data to a file.
     * @param  printFile the filename of print data file.
     * @param  pw width pixel of this page.
     * @param  ph height pixel of this page.
     * @param  color id of {@link ColorMode2 ColorMode}.
     * @param  progressListener a listener for generating a progressing event.
     * @return the size of rendered data.
     * @see printformat.ColorMode2
     */
    public int renderPage(String printFile, int pw, int ph, ColorMode2 color, ProgressListener progressListener) {
        // Error codes: -4 job not started, -1 input file missing.
        if (jobState != 1) {
            Log.e(LOG_TAG, "inputPageFile fail : You should run the startJob() first!");
            return -4;
        }

        File printFileInput = new File(printFile);
        if (!printFileInput.exists()) {
            Log.e(LOG_TAG, "inputPageFile fail : Can't find Print File(" + printFile + ")!");
            return -1;
        }

        int readSize;
        int color_type;

        // outputState is 0 before rendering, 1 while the native call runs, 2 after; the progress
        // thread polls it.
        outputState = 0;
        handler = null;

        if (progressListener != null) {
            listener = progressListener;

            progressListener.onProgress(0);
            // Progress is polled every 10 sleeps of 5 ms, about 50 ms, until rendering ends or the
            // job is cancelled.
            new Thread(new Runnable() {
                public void run() {
                    int needWait = 10;
                    int progress_last = 0;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progress_last = nativeFormat.getProgress();
                    // A reading of 100 right after start is treated as left over from the previous
                    // page, so 0 is reported.
                    if (progress_last == 100) {
                        listener.onProgress(0);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        listener.onProgress(progress_last);
                    }
                    while (!cancelled) {
                        if (outputState == 1) {
                            needWait--;
                            if (needWait == 0) {
                                needWait = 10;
                                progress_last = nativeFormat.getProgress();
                                listener.onProgress(progress_last);
                            }
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The final 100 is also sent by the calling thread, so listeners may
                            // see 100 twice.
                            if (!cancelled)
                                listener.onProgress(100);
                            break;
                        }
                    }

                }
            }).start();
        }

        outputState = 1;

        // 24 bits for colour, 8 for gray; the same values go to startJob.
        if (color == ColorMode2.Color) {
            color_type = 24;
        } else {
            color_type = 8;
        }

        readSize = nativeFormat.outputPageFile(printFile, pw, ph, color_type, outputPageFile);

        outputState = 2;

        if (progressListener != null) {
            listener.onProgress(100);
        }

        // Resetting the offset makes readOutputPage start again for this page's file.
        outputPageSize = readSize;
        outputPageOffset = 0;
        return readSize;
    }

    /**
     * Read output page data, store the result in <code>byte</code> array, and return
     * the actual number of bytes that have been read.
     * @param  readBuffer output page data should be read into this byte array.
     * @param  bufSize available byte size of readBuffer to read.
     * @return the actual number of bytes that have been read, or 0 if there is no more data.
     */
    public int readOutputPage(byte[] readBuffer, int bufSize) {
        FileInputStream fis;
        int readSize = 0;
        if (outputPageSize > 0) {
            if (outputPageOffset >= outputPageSize) {
                //No data remained!
                Log.d(LOG_TAG, "outputPageFile : reading finish!");
                return 0;
            }
            readSize = 0;

            try {
                fis = new FileInputStream(new File(outputPageFile));
                // Like readStartJob, the file is read from the current offset into the start of
                // readBuffer.
                fis.getChannel().position(outputPageOffset);
                readSize = fis.read(readBuffer, 0, bufSize);
                fis.close();
                if (readSize > 0) {
                    outputPageOffset += readSize;
                } else {
                    readSize = 0;
                }

                if (readSize == 0 || (readSize >= outputPageSize || outputPageOffset >= outputPageSize)) {
                    deleteFile(outputPageFile);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return readSize;
    }

    public int startJob(PrintSettings2 printSettings) {
        // State is set before the native call, so later calls are allowed even if the native start
        // fails.
        jobState = 1;
        cancelled = false;
        int copies = printSettings.copies;
        int paperSize;
        int colorMode;
        int duplexMode;
        int paperType;
        int pageOffset = printSettings.startOffset;
        int printQuality;

        switch (printSettings.paperSize) {
            case A4:
                paperSize = PAPER_A4;
                break;
            case A5:
                paperSize = PAPER_A5;
                break;
            case A3:
                paperSize = PAPER_A3;
                break;
            case B4:
                paperSize = PAPER_B4;
                break;
            case B5:
                paperSize = PAPER_B5;
                break;
            case LEDGER:
                paperSize = PAPER_LEDGER;
                break;
            case LETTER:
                paperSize = PAPER_LETTER;
                break;
            case LEGAL_14:
                paperSize = PAPER_LEGAL14;
                break;
            case Postcard2:
                paperSize = PAPER_POSTCARD2;
                break;
            default:
                paperSize = PAPER_A4;
                break;
        }
        switch (printSettings.colorMode) {
            case Color:
                colorMode = 24;
                break;
            case GrayScale:
                colorMode = 8;
                break;
            default:
                colorMode = 8;
                break;
        }

        switch (printSettings.duplexMode) {
            case Simplex:
                duplexMode = NO_DUPLEX;
                break;
            case LongEdge:
                duplexMode = LONG_EDGE_DUPLEX;
                break;
            case ShortEdge:
                duplexMode = SHORT_EDGE_DUPLEX;
                break;
            default:
                duplexMode = NO_DUPLEX;
                break;
        }

        switch (printSettings.paperType) {
            case PLAIN:
                paperType = PLAIN_TYPE;
                break;
            case BOND:
                paperType = BOND_TYPE;
                break;
            case BONDS2:
                paperType = BONDS2_TYPE;
                break;
            default:
                paperType = PLAIN_TYPE;
                break;
        }

        switch (printSettings.quality) {
            case Fineness:
                printQuality = 1;
                break;
            case Gradation:
                printQuality = 0;
                break;
            default:
                printQuality = 0;
                break;
        }
        // The size is kept so readStartJob can tell when the start data has been fully read.
        startJobSize = nativeFormat.startJob(copies, paperSize, colorMode, duplexMode, pageOffset, paperType, printQuality, startJobFile);

        return startJobSize;
    }
}
