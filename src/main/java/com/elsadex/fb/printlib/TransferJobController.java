/*
 * Sends a file that has already been built to a network printer on a background thread.
 * startTransfer stores the end listener, builds a Progress that reports _cancel and forwards
 * progress, and starts a thread that runs transfer. transfer checks the connection, resolves the
 * address, opens a socket through PrintSpoolFile, sends the file and closes the socket, returning
 * at the first failure after recording the error info. The thread then posts the result to
 * _handler, where _endTransfer joins the thread and calls the listener.
 */
package com.elsadex.fb.printlib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.net.InetSocketAddress;

//----------------------------------------------------------------------------------------------------
// 印刷ジョブを1個こなすクラス
//----------------------------------------------------------------------------------------------------
class TransferJobController extends PrintController {

    // ログ出力用の接頭語
    private static final String TAG = TransferJobController.class.getSimpleName();

    //----------------------------------------------------------------------------------------------------
    // Private フィールド
    //----------------------------------------------------------------------------------------------------

    final File mOutputFile;
    final String mJobName;
    final IOutputTargetNetworkPrinter mOutputTargetNetworkPrinter;

    public TransferJobController(StatusChangeListener aStatusChangeListener, IOutputTargetNetworkPrinter outputTarget, File aOutputFile, String aJobName) {
        super(aStatusChangeListener, outputTarget, null, null);
        mOutputFile = aOutputFile;
        mJobName = aJobName;
        // The same target is also kept under its network-printer type, for queue, protocol, PDL
        // type and SNMP lookups.
        mOutputTargetNetworkPrinter = outputTarget;
    }

    //----------------------------------------------------------------------------------------------------
    // 転送を終了する。転送スレッドを終了し、終了リスナーに通知する。
    //----------------------------------------------------------------------------------------------------
    private void _endTransfer(Error aError, String[] errorInfo) {

        // スレッドを消す
        if (_thread != null) {
            try {
                // The transfer thread posts this call as its last step, so this join waits only
                // for run() to return.
                _thread.join();
            } catch (Throwable ex) {
                Log.e(TAG, "_thread.join() failed.");
            }
            // Cleared only after the join, so _thread never refers to a thread that is still
            // running here.
            _thread = null;
        }

        // 印刷終了を呼ぶ。
        if (_onEndPrintListener != null) {
            _onEndPrintListener.onEndPrint(aError, errorInfo);
        }
    }

    /**
     * The call is posted to _handler because _endTransfer joins _thread, and a thread that joins
     * itself blocks forever.
     */
    private void endTransfer(final Error aError, final String[] errorInfo) {
        // ハンドラのスレッドで _endTransfer を呼ぶ
        _handler.post(new Runnable() {
            public void run() {
                _endTransfer(aError, errorInfo);
            }
        });
    }

    //----------------------------------------------------------------------------------------------------
    // プリンタに出力する。
    //----------------------------------------------------------------------------------------------------
    private Error transfer(PrintJob.Progress progress, Context context) {
        String error = mOutputTargetNetworkPrinter.checkConnectionWithErrorString();
        // A non-null string means the connection check failed, and the string is kept as the error
        // detail.
        if (error != null) {
            setErrorInfo("ERR_CHECK_CONNECTION", error);
            return Error.printer_not_responded;
        }

        // プリンタのアドレスを解決する。
        InetSocketAddress printerSocketAddress = mOutputTargetNetworkPrinter.resolveAddress();
        // resolveAddress returns null when the printer address cannot be resolved.
        if (printerSocketAddress == null) {
            // アドレス解決エラー
            setErrorInfo("ERR_RESOLVE_ADDRESS_FAILED", "");
            return Error.resolve_address_failed;
        }

        String queue = mOutputTargetNetworkPrinter.getQueue();
        PrintingProtocol printingProtocol = mOutputTargetNetworkPrinter.getPrintingProtocol();
        // A null or empty mJobName becomes the default job name. For an own-brand printer, the PDL
        // type chooses LPR with or without a document name.
        PrintSpoolFile spoolFile = new PrintSpoolFile(printerSocketAddress, queue, context, mJobName, mOutputFile, printingProtocol, mOutputTargetNetworkPrinter.getPDLTypeForImage());

        // ソケットの取得
        Error error2 = Error.no_error;
        // The socket connects in non-blocking mode with a 5 second timeout, and a failed connect
        // leaves no channel open.
        if (!spoolFile.openPrinter()) {
            setErrorInfo("ERR_PRTMGR_PRINTER_CANT_OPEN", "");
            return Error.printer_not_responded;
        }

        // ファイル転送
        Log.i(TAG, "=== spoolFile.transferToPrinter(): Start. ===");
        Progress transferProgress = new PrintJob.TransferProgress(progress, 0.0f, 1.0f);
        // Chooses IPPS or LPR, checking the printer brand over SNMP for LPR, and then sends the
        // spool file over the channel opened above.
        boolean res = spoolFile.transferToPrinter(transferProgress, mOutputTargetNetworkPrinter.getSnmpManager());
        if (!res) {
            setErrorInfo("ERR_PRTMGR_TRANSFERTOPRINTER", "");
            // Close the spool file's channel before this early return, as the success path does.
            spoolFile.closePrinter();
            return Error.printer_not_responded;
        }
        Log.i(TAG, "=== spoolFile.transferToPrinter(): End. ===");

        // ソケットのクローズ
        spoolFile.closePrinter();

        // 印刷ページ転送完了を返す。
        return error2;
    }

    public void startTransfer(final OnEndPrintListener anOnEndPrintListener, final Context context) {
        // The listener is stored before the thread starts, so _endTransfer always finds it.
        _onEndPrintListener = anOnEndPrintListener;
        final PrintJob.Progress transferProgress = new PrintJob.Progress(1.0f, 0.0f) {
            // Cancellation is read from the controller's _cancel flag, and secondary progress is
            // ignored.
            @Override
            public boolean isCancelled() {
                return _cancel;
            }

            @Override
            protected void setProgress(float progress) {
                TransferJobController.this.setProgress(progress);
            }

            @Override
            protected void setSecondaryProgress(float secondary) {
            }
        };
        _thread = new Thread() {
            public void run() {
                Error error = transfer(transferProgress, context);
                // errorInfo is passed on only after transfer has returned.
                endTransfer(error, errorInfo);
            }
        };
        // Priority 3 is below Thread.NORM_PRIORITY (5), so the transfer gives way to threads at
        // normal priority.
        _thread.setPriority(3);
        _thread.start();
    }
}
