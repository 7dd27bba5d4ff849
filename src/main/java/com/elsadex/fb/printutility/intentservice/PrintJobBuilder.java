package com.elsadex.fb.printutility.intentservice;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.printutility.settings.SourceType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.container.FilePrintJob;
import app.container.PreviewPrintJob;
import app.discovery.NetworkPrinterFactory;
import app.discovery.TargetNetworkPrinter;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.util.PrintJob2;
import app.util.PrintUtil;
import source.FileType;

/**
 * 外部アプリからの印刷要求（Intent）から印刷ジョブの材料を作るクラス
 *
 * The files are the intent's EXTRA_STREAM (one Uri or a list) or its data; the printer is the
 * one selected in the app, reached by LPD.
 */
public class PrintJobBuilder {

    /** 要求が印刷できないことを、返す結果コードとともに知らせる例外 */
    public static class BuildException extends Exception {
        private final PrintIntentService.PrintResult result;

        public BuildException(PrintIntentService.PrintResult result, String message) {
            super(message);
            this.result = result;
        }

        public PrintIntentService.PrintResult getResult() {
            return result;
        }
    }

    private final Intent intent;
    private final Context context;
    private ArrayList<Uri> fileUris;
    private TargetNetworkPrinter connection;
    private PrintSettings3 settings;

    public PrintJobBuilder(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    /**
     * ファイルとプリンターを確認し、接続と設定を作ります。
     *
     * @throws BuildException ファイルがない・読めない（FILE_ERROR）、プリンター未選択（SETTINGS_ERROR）
     */
    public void build() throws BuildException {
        fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (fileUris == null) {
            fileUris = new ArrayList<>();
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri == null) {
                uri = intent.getData();
            }
            if (uri != null) {
                fileUris.add(uri);
            }
        }
        if (fileUris.isEmpty()) {
            throw new BuildException(PrintIntentService.PrintResult.FILE_ERROR, "No File");
        }
        for (Uri uri : fileUris) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    throw new IOException();
                }
            } catch (IOException | SecurityException e) {
                throw new BuildException(PrintIntentService.PrintResult.FILE_ERROR, "File Not Found : " + uri);
            }
        }

        final PrinterInfo2 printer = PrinterManager.getInstance().getCurrentPrinter();
        if (printer == null) {
            throw new BuildException(PrintIntentService.PrintResult.SETTINGS_ERROR, "No Printer Selected");
        }
        // The service prints by LPD: a printer registered for IPPS is reached on the LPD port.
        final PrinterInfo2.PrintProtocol lpd = PrinterInfo2.PrintProtocol.LPD;
        final int port = (printer.getPrintMethod() == lpd) ? printer.getPrintPort() : lpd.getDefaultPort();
        connection = new TargetNetworkPrinter(new NetworkPrinterFactory(context, printer.getIpAddress(),
                port, printer.getQueue(), lpd), printer.getSnmpMethod(), false);

        final Uri first = fileUris.get(0);
        final boolean image = PrintUtil.getFileTypeOfUri(first) == FileType.Image;
        settings = new PrintSettings3(image ? SourceType.Image : SourceType.Document, context);
        // As for a shared document: the path is kept only for a file: Uri, so a path left by an
        // earlier job is not printed.
        AppPreferences.putString(AppPreferences.printFilePathKey,
                ContentResolver.SCHEME_FILE.equals(first.getScheme()) ? first.getPath() : null);
    }

    public TargetNetworkPrinter getConnection() {
        return connection;
    }

    public ArrayList<Uri> getFileUris() {
        return fileUris;
    }

    public PrintSettings3 getSettings() {
        return settings;
    }

    /**
     * 登録したジョブを印刷するドキュメントにします。文書のジョブには最初のファイルを渡します。
     */
    public PrintJob2 toDocument(PreviewPrintJob job) {
        if (job instanceof FilePrintJob) {
            ((FilePrintJob) job).setFileUri(fileUris.get(0));
        }
        return job;
    }
}
