package com.elsadex.fb.printlib;

import android.content.Context;
import android.util.Log;

import com.elsadex.fb.printlib.exception.PrintLibSnmpException;
import com.elsadex.fb.printlib.snmp.ISnmpManager;
import com.elsadex.fb.printlib.snmp.ISysObjectId;

import java.io.File;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

// ジョブファイル(スプールファイル)１個を表すクラス
class PrintSpoolFile {

    public interface Printing {
        boolean print(File file, SocketChannel channel);
    }

    // ログ出力用の接頭語
    private static final String TAG = "PrintSpoolFile";

    // プリンタにデータを転送する時のタイムアウト (ms)
    private final int writeTimeout = 5 * 60 * 1000;

    // プリンタに接続する時のタイムアウト (ms)
    private final int connectTimeout = 5 * 1000;

    private SocketAddress _printerSocketAddress;
    private String _queue;
    private PrintingProtocol _printingProtocol;
    private final String _jobName; // ジョブ名
    private SocketChannel _printerChannel;

    // Transfer mode
    private final PDLType _pdlType;

    // Intent context
    private Context _context;

    // 転送するスプールファイル
    private File _spoolFile;

    //----------------------------------------------------------------------
    // 公開メソッド
    //----------------------------------------------------------------------

    // constructor
    public PrintSpoolFile(SocketAddress printerSocketAddress, String queue, Context context, String jobName, File file, PrintingProtocol printingProtocol, PDLType pdlType) {
        // 接続先
        _printerSocketAddress = printerSocketAddress;
        _queue = queue;

        _context = context;

        _spoolFile = file;
        // Printing protocol
        _printingProtocol = printingProtocol;

        // Transfer mode
        _pdlType = pdlType;

        // ジョブ名が無い場合はデフォルトのジョブ名を使う
        if (jobName == null || jobName.length() == 0) {
            _jobName = PrintSettings.DEFAULT_ALTERNATE_JOB_NAME;
        } else {
            _jobName = jobName;
        }
    }

    /**
     * Returns false only for an own-brand printer with DIRECT PDL type; an SNMP failure counts as
     * another brand, so it gives true.
     */
    private boolean isLPRPrintingWithDocumentName(ISnmpManager snmpManager) {
        // Decide printing protocol.
        // LPRWith documents/document
        boolean lprWithDocumentName = true; // defaults

        // Detect printer model.
        boolean isOwnBrand = isOwnBrandPrinter(snmpManager);
        if (!isOwnBrand) {
            // We can not recognize the printer is Other Brand.
            // Use LPR With Document Name.
            lprWithDocumentName = true;
        } else {
            // Printer is Our Brand.
            // Check the printer can receive connector files.
            if (_pdlType == PDLType.DIRECT) {
                // The printer does not receive connector files.
                // Use documents.
                lprWithDocumentName = false;
            } else {
                // Printer can receive connector files.
                // Use documents/document.
                lprWithDocumentName = true;
            }
        }
        return lprWithDocumentName;
    }

    private boolean isOwnBrandPrinter(ISnmpManager snmpManager) {
        try {
            ISysObjectId sysObjectId = snmpManager.getSysObjectId();
            ISysObjectId.NumberingRule numberingRule = sysObjectId.getNumberingRule();
            // Any numbering rule other than Unknown counts as own brand.
            return numberingRule != ISysObjectId.NumberingRule.Unknown;
        } catch (PrintLibSnmpException e) {
            return false;  // 取れなかったらサードブランドとみなして LPRWith document/document で印刷する。
        }
    }

    private boolean writeToPrinter(byte[] buffer, int offset, int length, Progress progress) {
        if (_printerChannel == null) {
            Log.e(TAG, "writeToPrinter: printer not open.");
            return false;
        }

        boolean res = false; // defaults error.
        // The deadline counts from the last byte of progress, not from the start; a slow but
        // moving transfer never times out.
        long timeoutTime = System.currentTimeMillis() + writeTimeout;
        // バッファをラッピングする。
        ByteBuffer chunkBuffer = ByteBuffer.wrap(buffer, offset, length);
        // バッファ内の全てのデータを送信するまで繰り返し。
        while (chunkBuffer.hasRemaining()) {
            // Cancel check.
            if (progress != null && progress.isCancelled()) {
                Log.i(TAG, "writeToPrinter: cancelled.");
                // Cancelled.
                // res = false as initial.
                break;
            }

            // Timeout check.
            if (System.currentTimeMillis() >= timeoutTime) {
                Log.e(TAG, "writeToPrinter: timeout.");
                // Timeout.
                // res = false as initial.
                break;
            }

            // データ送信
            int written;
            try {
                // In non-blocking mode write may send only part of the data or nothing, so the
                // loop keeps going until the buffer is drained.
                written = _printerChannel.write(chunkBuffer);
            } catch (Throwable ex) {
                Log.e(TAG, "writeToPrinter: _printerChannel.write() failed. " + ex);
                // Send data failed. error returned.
                // res = false as initial.
                break;
            }

            if (written != 0) {
                timeoutTime = System.currentTimeMillis() + writeTimeout; // extend timeout time.
            } else {
                // Writing could not proceed immediately.
                Util.sleep(10);
            }
        }

        // True only when every byte was written; cancel, timeout and exceptions all leave bytes
        // remaining.
        if (!chunkBuffer.hasRemaining()) {
            // Completed.
            res = true;
        }
        return res;
    }

    /**
     * Can be called more than once; the field is cleared so later calls see no channel.
     */
    public void closePrinter() {
        Util.close(_printerChannel);
        _printerChannel = null;
    }

    public void delete() {
        closePrinter();
    }

    @Override
    protected void finalize() {
        delete();
    }

    public boolean openPrinter() {
        // Does nothing if a channel is already open, so repeated calls reuse the connection.
        if (_printerChannel == null) {
            if (_printerSocketAddress == null) {
                Log.e(TAG, "_printerSocketAddress == null.");
                return false;
            }

            // ソケットを開く
            SocketChannel channel = Util.openSocketChannel();
            if (channel == null) {
                return false;
            }

            // Non-blocking接続に変更
            if (!Util.configureBlocking(channel, false)) {
                return false;
            }

            // Start connect.
            try {
                long timeoutTime = System.currentTimeMillis() + connectTimeout;
                boolean connected = channel.connect(_printerSocketAddress);
                while (!connected) {
                    // Timeout check.
                    if (System.currentTimeMillis() >= timeoutTime) {
                        Log.e(TAG, "openPrinter: connect timeout.");
                        // On timeout or exception the opened channel is closed here.
                        Util.close(channel);
                        return false; // timeout.
                    }
                    Util.sleep(10);
                    // Check connect finished
                    connected = channel.finishConnect();
                }
            } catch (Throwable ex) {
                Log.e(TAG, "openPrinterChannel: printerChannel.connect() failed. " + ex);
                Util.close(channel);
                return false;
            }

            _printerChannel = channel;
        }

        return true;
    }

    /**
     * Select transfer protocol to printer.
     * Remarks: Select printing protocol by printingProtocol object.
     * @param progress: Progress of the transfer.
     * @param snmpManager: Snmp manager. Used by LPR printing.
     * @return Transfer protocol
     */
    Printing selectPrintingProtocol(Progress progress, ISnmpManager snmpManager)
    {
        Printing printing;
        // Protocol select
        if (_printingProtocol == PrintingProtocol.IPPS) {
            // IPPS
            printing = new IppsPrinting(_printerSocketAddress, _queue, _jobName, progress);
        } else {
            // Decide lpr printing with document name nor not.
            boolean lprWithDocumentName = isLPRPrintingWithDocumentName(snmpManager);
            if (lprWithDocumentName) {
                // LPR with document name.
                printing = new LPRPrintingWithDocumentName(_context, _printerSocketAddress, _queue, _jobName, progress);
            } else {
                // LPR without document name.
                printing = new LPRPrintingWithoutDocumentName(_context, _printerSocketAddress, _queue, _jobName, progress);
            }
        }
        return printing;
    }

    public boolean transferToPrinter(Progress progress, ISnmpManager snmpManager) {
        if (_spoolFile == null) {
            Log.e(TAG, "_spoolFile == null.");
            return false;
        }

        // ファイルを読んでプリンタに送る
        Printing printing = selectPrintingProtocol(progress, snmpManager);
        // The result of print is returned to the caller.
        return printing.print(_spoolFile, _printerChannel);
    }
}
