/*
 * Starts print jobs and spool-file transfers for a caller and reports how each ends through one
 * StatusChangeListener. Each kind of work has its own controller slot. A slot is filled when work
 * starts, checked so a second start of the same kind gets ERROR_PRINT_PROCESSING, and cleared in
 * the end callback. A print and a transfer can therefore run at the same time, but not two of the
 * same kind.
 */
package com.elsadex.fb.printlib;

import android.content.Context;

import java.io.File;
import java.util.List;

public class PrintManager {

    /**
     * Return codes for print and transferSpoolJob. SUCCESS means the work was started, not that it
     * finished.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR_INVALID_SOURCE = 10;
    public static final int ERROR_INVALID_PARAMETER = 20;
    public static final int ERROR_PRINT_PROCESSING = 30;

    private Context mContext;
    private StatusChangeListener mListener;
    PrintController printController = null;
    TransferJobController transferController = null;

    public PrintManager(Context context, StatusChangeListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Returns true when at least one controller was active and was asked to cancel; the final
     * status still arrives later through the end callback.
     */
    public boolean cancel() {
        boolean ret = false;
        if (printController != null) {
            printController.cancelRequest();
            ret = true;
        }
        if (transferController != null) {
            transferController.cancelRequest();
            ret = true;
        }
        return ret;
    }

    public int print(List<File> sourceFiles, PrintSettings printSettings,
                     IOutputTarget target) {
        // Checks run in this order: missing settings or target, then an empty source list, then a
        // print already running.
        if (printSettings == null || target == null) {
            return ERROR_INVALID_PARAMETER;
        }
        if (sourceFiles == null || sourceFiles.isEmpty()) {
            return ERROR_INVALID_SOURCE;
        }
        if (printController != null) {
            return ERROR_PRINT_PROCESSING;
        }
        printController = new PrintController(mListener, target, sourceFiles, printSettings);
        printController.startPrint(new PrintController.OnEndPrintListener() {
            @Override
            public void onEndPrint(final PrintController.Error err, final String[] errStrs) {
                if (err == PrintController.Error.no_error) {
                    // Reads the controller field, so the field must still be set here; it is
                    // cleared only at the end of this callback.
                    if (PrintManager.this.printController.isCancelled()) {
                        mListener.onStatusChanged(StatusChangeListener.Status.CANCELLED, null);
                    } else {
                        mListener.onStatusChanged(StatusChangeListener.Status.COMPLETED, null);
                    }
                } else {
                    // The error path expects errStrs to hold at least two entries.
                    ErrorInfo errorInfo = new ErrorInfo(errStrs[0],errStrs[1]);
                    mListener.onStatusChanged(StatusChangeListener.Status.ERRORED, errorInfo);
                }
                // Clearing the slot lets the next print call start.
                PrintManager.this.printController = null;
            }
        }, mContext);
        return SUCCESS;
    }

    public int transferSpoolJob(File fileToTransfer, String dwgFileName, IOutputTargetNetworkPrinter target) {
        // The file must already exist when this is called.
        if (target == null
                || dwgFileName == null || fileToTransfer == null || !fileToTransfer.exists()) {
            return ERROR_INVALID_PARAMETER;
        }
        if (transferController != null) {
            return ERROR_PRINT_PROCESSING;
        }
        transferController = new TransferJobController(mListener, target, fileToTransfer, dwgFileName);
        transferController.startTransfer(new PrintController.OnEndPrintListener() {
            @Override
            public void onEndPrint(final PrintController.Error err, final String[] errStrs) {
                if (err == PrintController.Error.no_error) {
                    if (PrintManager.this.transferController.isCancelled()) {
                        mListener.onStatusChanged(StatusChangeListener.Status.CANCELLED, null);
                    } else {
                        mListener.onStatusChanged(StatusChangeListener.Status.COMPLETED, null);
                    }
                } else {
                    ErrorInfo errorInfo = new ErrorInfo(errStrs[0],errStrs[1]);
                    mListener.onStatusChanged(StatusChangeListener.Status.ERRORED, errorInfo);
                }
                // Clears only the transfer slot and leaves any running print untouched.
                PrintManager.this.transferController = null;
            }
        }, mContext);
        return SUCCESS;
    }

}
