/*
 * Runs a print on the selected network printer and reports the outcome in dialogs. On its first
 * resume it shows a cancellable connecting spinner, loads the printer's capabilities and checks
 * the job against them. It then starts a direct print through a PrintController and may follow it
 * with a private charge print through a PrintLauncher. Control passes through callbacks:
 * capability result, then settings or page-size prompts, then print completion, which sets the
 * activity result and picks the next dialog. The fields printExecutor and lastError carry this
 * state into later onResume calls.
 */
package com.elsadex.fb.printutility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.util.PrintJob2;
import app.container.ProgressDialogHelper;
import app.container.PrintUtilApp;
import app.container.PrintJobHelper;
import app.discovery.DeviceManager2;
import app.discovery.NetworkPrinterFactory;
import app.discovery.TargetNetworkPrinter;
import app.prefs.PrinterInfo2;
import app.print.PrintCallback;
import app.print.PrintError;
import app.print.PrintLauncher;
import app.analytics.EventLogger;
import app.store.CertificateInfo;
import app.store.DatabaseWriter;
import app.store.FileSorter;
import app.printstatus.CapabilityChecker;
import app.printstatus.CapabilityLoader;
import app.util.PrintController;
import app.util.PrintUtil;

import com.elsadex.fb.printlib.PrintCapability;
import com.elsadex.fb.printutility.printer.PrinterRegisterResult;
import com.elsadex.fb.printutility.printer.RegisterPrinterActivity;
import com.elsadex.fb.printutility.qb.parameter.PageScaling;
import com.elsadex.fb.prt.PrintUtility.R;

import document.DocumentType;

import java.security.cert.X509Certificate;

public class InPrintingActivity extends InProcessingActivity {

    /**
     * Intent extra key for a boolean that onCreate reads (default false); true selects the partial
     * capability check instead of the full one.
     */
    public static String extraIsImagePrinting = "EXTRAS_IS_IMAGE_PRINTING";
    /**
     * Intent extra key for the serializable PrinterInfo2 that onCreate casts and onResume needs
     * for the printer's address, port, queue and methods.
     */
    public static String extraPrinterParameter = "EXTRAS_PRINTER_PARAMETER";
    /** Intent extra key for a boolean the print settings screen keeps while its job prints. */
    public static final String EXTRA_IN_PRINTING = "EXTRAS_IN_PRINTING";

    /**
     * Printer target used to load capabilities and to read the model name; it is rebuilt on each
     * first-time resume.
     */
    private TargetNetworkPrinter printJob;
    /**
     * Created anew for each direct print and handed to the PrintController.
     */
    private DeviceManager2 jobStatus;
    private boolean isImagePrinting;
    private PrinterInfo2 printerInfo;
    /**
     * Stays no_error until a direct print completes with a failure. A later onResume then shows
     * the error dialog again instead of the abort dialog.
     */
    PrintController.PrintResult lastError = PrintController.PrintResult.no_error;

    /**
     * Null until startDirectPrint runs. Once set, onResume no longer reconnects and only restores
     * the print dialogs.
     */
    private PrintController printExecutor;
    /**
     * Connecting spinner, kept null whenever it is not shown, so showConnectingDialog never stacks
     * a second one.
     */
    ProgressDialog progressDialog = null;
    /**
     * Review prompt dialog held in a static field, so it is shared by every instance. onDestroy
     * and onAlertDismissed clear it so the next prompt is built fresh.
     */
    private static AlertDialog alertDialog;
    private DialogInterface.OnDismissListener dismissListener;
    {
        final InPrintingActivity activity = this;
        // Dismiss listener given to ReviewPrompt.createDialog so that closing the review prompt
        // also closes this screen.
        dismissListener = (di) -> activity.onAlertDismissed(di);
    }

    /**
     * Clears the static reference before finishing, so showDialogOrFinish will not reuse a dialog
     * that is already dismissed.
     */
    private void onAlertDismissed(DialogInterface dialog) {
        alertDialog = null;
        finish();
    }

    /**
     * Stores the certificate through DatabaseWriter before retrying, so the retried charge print
     * can use it. retryAction comes from startChargePrint and raises its attempt count.
     */
    private void acceptCertificate(CertificateInfo certInfo, Runnable retryAction, DialogInterface dialog, int button)
    {
        DatabaseWriter.saveCertificate(this, certInfo);
        retryAction.run();
    }

    private static void runOnCertificateCancel(Runnable cancelAction, DialogInterface dialog, int button)
    {
        cancelAction.run();
    }

    /**
     * Saves the hostname the user accepted, then retries the charge print.
     */
    private void acceptHostAndRun(String hostname, Runnable retryAction, DialogInterface dialog, int button)
    {
        DatabaseWriter.saveHostname(this, hostname);
        retryAction.run();
    }

    /**
     * Receives the cancel action from showHostConfirm; the dialog and button are ignored.
     */
    private static void runOnHostCancel(Runnable retryAction, DialogInterface dialog, int button)
    {
        retryAction.run();
    }

    private static void runOnRetryClick(Runnable retryAction, DialogInterface dialog, int button)
    {
        retryAction.run();
    }

    private static void runOnRetryCancel(Runnable retryAction, DialogInterface dialog, int button)
    {
        retryAction.run();
    }

    @Override
    public void onCreate(Bundle b) {
        // Sets the title on the action bar and on the activity. The extras are read here once, and
        // later resumes reuse them.
        super.onCreate(b);
        getSupportActionBar().setTitle(getString(R.string.print_now_printing));
        this.setTitle(getString(R.string.print_now_printing));
        this.isImagePrinting = getIntent().getBooleanExtra(extraIsImagePrinting, false);
        this.printerInfo = (PrinterInfo2)getIntent().getSerializableExtra(extraPrinterParameter);
    }

    /*
     * (Non Java-doc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Lets the controller close its own dialogs before the window goes away.
        if (this.printExecutor != null)
            this.printExecutor.dismissDialogs();
        // The review dialog is static, so it is dismissed and dropped here to stop it outliving
        // this activity.
        if (alertDialog != null) {
            if (alertDialog.isShowing())
                alertDialog.dismiss();
            alertDialog = null;
        }
        dismissProgress();
        super.onDestroy();
    }

    /*
     * (Non Java-doc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        // Only delegates; the base class marks its dialog helper as paused.
        super.onPause();
    }

    /*
     * (Non Java-doc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // A print has already started, so this resume only restores UI: the stored error if the
        // print failed, otherwise the controller's abort dialog. Failures are logged and
        // swallowed, and the early return stops a second connection and print.
        if (this.printExecutor!=null) {
            try {
                if (this.lastError != PrintController.PrintResult.no_error) {
                    showPrintError();
                } else {
                    this.printExecutor.resumeAbortDialog(this);
                }
            } catch (Throwable e) {
                Log.e("InPrintingActivity", "showing alert failed. " + e);
            }
            return;
        }
        // From here on the code runs only on the first resume, or on any resume before a direct
        // print has started.
        final PrintJob2   printJob    = PrintJobHelper.getPrintJobFromActivity(this);
        final CapabilityLoader loader = new CapabilityLoader(this);

        // The spinner is shown before loading starts. Cancelling it cancels the loader and
        // finishes the activity.
        showConnectingDialog(loader);
        NetworkPrinterFactory factory = new NetworkPrinterFactory(
            this,
            printerInfo.getIpAddress(),
            printerInfo.getPrintPort(),
            printerInfo.getQueue(),
            printerInfo.getPrintMethod());
        // Wraps the factory with the printer's SNMP method; this target is what the loader
        // queries.
        this.printJob = new TargetNetworkPrinter(factory, printerInfo.getSnmpMethod(), true);

        CapabilityLoader.LoadCallback callback = new CapabilityLoader.LoadCallback() {
            @Override
            public void onResult(PrintCapability capability) {
                // If the activity is destroyed while the load is still running, the result is
                // dropped.
                if (isDestroyed()) return;
                if (capability != null) {
                    // The model name reported by the printer replaces the stored product name. The
                    // PDF and DocuWorks direct-support states are also stored on printerInfo,
                    // which startDirectPrint later passes to the controller.
                    final String      name       = InPrintingActivity.this.printJob.getModelName();

                    printerInfo.setProductName(name);
                    printerInfo.setPdfDirectSupport(PrinterInfo2.SupportState.fromSupport(capability.pdfDirect));
                    printerInfo.setDwDirectSupport(PrinterInfo2.SupportState.fromSupport(capability.xdwDirect));
                    final CapabilityChecker checker = new CapabilityChecker(capability, getApplicationContext());
                    // Image prints need only the partial check, other jobs the full one. On
                    // failure the checker's message and flags go to the user prompt, and the flags
                    // are logged as the constraint index.
                    if (isImagePrinting) {
                        if (checker.checkJobPartial(printJob))
                            printOrWarn(printJob, name, capability);
                        else
                            showUseSettingsDialog(printJob, name, capability, checker.getMessage(), checker.getFlags());
                    } else {
                        if (checker.checkJobFull(printJob)) {
                            printOrWarn(printJob, name, capability);
                        } else
                            showUseSettingsDialog(printJob, name, capability, checker.getMessage(), checker.getFlags());
                    }
                } else {
                    // With no capability, the stored product name is used and the print starts
                    // with a null capability. This skips both the settings check and the page-size
                    // warning.
                    final String name = printerInfo.getProductName();
                    startDirectPrint(printJob, name, null);
                }
                // Runs after the next step is dispatched, so a prompt may already be showing when
                // the spinner closes.
                if (!isDestroyed())
                    dismissProgress();
            }
        };

        loader.loadCapability(this.printJob, callback);
    }

    /**
     * Asks RegisterPrinterActivity for a P2P reconnect and closes this screen without printing.
     */
    private void openPrinterRegistration(DialogInterface dialog, int id) {
        final Intent intent = new Intent(this, RegisterPrinterActivity.class);
        intent.putExtra("key_extra_is_p2p_reconnect_request", true);
        startActivity(intent);
        finish();
    }

    private void closeOnRegisterCancel(DialogInterface dialog, int id) {
        finish();
    }

    /**
     * Proceed goes on to printOrWarn, and Stop finishes the activity. Both log the choice with the
     * constraint flags, but only when the application gives a logger.
     */
    private void showUseSettingsDialog(final PrintJob2 job, final String printerName, final PrintCapability capability, String message, final int index) {
        final EventLogger logger = ((PrintUtilApp)getApplication()).getUtility();
        final DialogInterface.OnClickListener clickPositive = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                printOrWarn(job, printerName, capability);
                if (logger!=null) logger.logConstraints(index, true);
            }
        };
        final DialogInterface.OnClickListener clickNegative = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                if (logger!=null) logger.logConstraints(index, false);
                Log.d("InPrintingActivity", "Print Cancelled.");
                finish();
            }
        };
        PrintUtil.showAlertDialog(
                this,
                null,
                message,
                "dlg_cardif_msg_cant_use_settings",
                getString(R.string.btn_proceed),
                getString(R.string.print_stop_print),
                true,
                clickPositive,
                clickNegative
        );
    }

    /**
     * The spinner can be cancelled with the back key but not by touching outside it.
     */
    private void showConnectingDialog(final CapabilityLoader loader) {
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this, R.style.MyProgressDialog);
            progressDialog.setMessage(getString(R.string.cmn_snmp_msg_connecting));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    loader.cancelAll();
                    finish();
                }
            });
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
   }

   /**
    * Dropping the reference makes a second call do nothing.
    */
   private void dismissProgress() {
       if (progressDialog != null) {
           progressDialog.dismiss();
           progressDialog = null;
       }
   }

   /**
    * Shows the server certificate's subject, issuer and validity dates. OK stores the certificate
    * and retries; the other button runs cancelAction, which logs the failure and finishes.
    */
   private void showCertificateNotice(CertificateInfo certInfo, Runnable retryAction, Runnable cancelAction) {
       final X509Certificate cert = certInfo.getCertificate();
       final String issuer  = cert.getIssuerX500Principal().getName();
       final String subject = cert.getSubjectX500Principal().getName();
       final String from    = FileSorter.formatDate(cert.getNotBefore());
       final String to      = FileSorter.formatDate(cert.getNotAfter());
       // The arguments go in the order subject, issuer, from, to, and must match the placeholder
       // order in the string resource.
       final String message = String.format(getString(R.string.Msg_Certificate_Notice), subject, issuer, from, to);
       final InPrintingActivity activity = this;
       final DialogInterface.OnClickListener onPositive = (di, button) -> activity.acceptCertificate(certInfo, retryAction, di, button);
       final DialogInterface.OnClickListener onNegative = (di, button) -> runOnCertificateCancel(cancelAction, di, button);

       showAlert(
           null,
           message,
           "Msg_Certificate_Notice",
           getString(android.R.string.ok),
           onPositive,
           onNegative,
           null);
   }

   /**
    * OK saves the host and retries the charge print; the other button runs the cancel action.
    */
   private void showHostConfirm(String host, Runnable retryAction, Runnable cancelAction){
       final String message = String.format(getString(R.string.Msg_HostConfirm_Notice), host);
       final InPrintingActivity activity = this;
       final DialogInterface.OnClickListener onPositive = (di, button) -> activity.acceptHostAndRun(host, retryAction, di, button);
       final DialogInterface.OnClickListener onNegative = (di, button) -> runOnHostCancel(cancelAction, di, button);

       showAlert(null, message, "Msg_HostConfirm_Notice", getString(android.R.string.ok), onPositive, onNegative, null);
   }

   /**
    * fromStored is the charge print's last reported login state, and it picks one of two messages.
    * Retry prints again with the same callback, and cancel logs the failure and finishes.
    */
   private void showRetryDialog(boolean fromStored, Runnable onRetryClick, Runnable onRetryCancel) {
       final String key;
       final int message_id;
       if (fromStored) {
           key = "err_print_stored_documents_other_reasons";
           message_id = R.string.err_print_stored_documents_other_reasons;
       } else {
           key = "err_print_stored_documents_other_reasons_old";
           message_id = R.string.err_print_stored_documents_other_reasons_old;
       }
       final DialogInterface.OnClickListener onRetryClickNot = (di, button) -> runOnRetryClick(onRetryClick, di, button);
       final DialogInterface.OnClickListener onRetryCancelNot = (di, button) -> runOnRetryCancel(onRetryCancel, di, button);

       showAlert(
           null, getString(message_id),
           key,
           getString(R.string.str_retry),
           onRetryClickNot,
           onRetryCancelNot,
           null);
   }

   /**
    * These three messages do not finish the activity themselves.
    */
   private void showAccumulationSuccess() {
       showMessageResource(R.string.msg_accumulation_print_success, "msg_accumulation_print_success");
   }

   private void showAccumulationAdminError() {
       showMessageResource(R.string.err_accumulation_print_by_administrator, "err_accumulation_print_by_administrator");
   }

   private void showAccumulationNoContentError() {
       showMessageResource(R.string.err_accumulation_print_by_no_content, "err_accumulation_print_by_no_content");
   }

   /**
    * Maps lastError to a message. Each branch passes a listener that finishes the activity when
    * its dialog is dismissed.
    */
   private void showPrintError() {
       final InPrintingActivity activity = this;
       final DialogInterface.OnDismissListener dismissListener = (di) -> activity.finishOnDismiss(di);

       switch (this.lastError) {
           case no_printer_selected:
               showErrorDialog(
                   getString(R.string.err_title),
                   getString(R.string.err_printername_noselect),
                   "err_printername_noselect",
                   dismissListener);
               break;
           case resolve_address_failed:
           case printer_not_responded:
               // For printers chosen through Bonjour P2P, an unreachable printer offers to
               // register again: Register opens the registration screen, and the other choice just
               // finishes.
               if (printerInfo.getSelectBy() == PrinterInfo2.SelectMethod.By_BonjourP2p) {
                   showAlert(
                       getString(R.string.err_title),
                       getString(R.string.msg_wifi_p2p_disconnected),
                       "print_err_wifi_p2p_disconnected",
                       getString(R.string.btn_title_register),
                       (dialog, id) -> activity.openPrinterRegistration(dialog, id),
                       (dialog, id) -> activity.closeOnRegisterCancel(dialog, id),
                       dismissListener);
               } else {
                   // With location permission and no Wi-Fi connection, the no-connection message
                   // is shown. Otherwise, a result of 0 from matchSavedWifi shows the
                   // different-SSID message, and any other value shows printer-not-found.
                   if (PrintUtil.hasLocationPermission(this) && !PrintUtil.isWifiConnected(this))
                       showErrorDialog(
                           getString(R.string.err_title),
                           getString(R.string.print_err_wifi_noconnect),
                           "print_err_wifi_disabled",
                           dismissListener);
                   else {
                       if (PrintUtil.matchSavedWifi(this, false) == 0) {
                           showErrorDialog(
                               getString(R.string.err_title),
                               getString(R.string.print_err_diffrent_ssid),
                               "print_err_diffrent_ssid",
                               dismissListener);
                       } else {
                           showErrorDialog(
                               getString(R.string.err_title),
                               getString(R.string.print_err_printer_not_found),
                               "print_err_printer_not_found",
                               dismissListener);
                       }
                   }
               }
               break;
           case docuworks_not_supported:
               showErrorDialog(
                   getString(R.string.err_title),
                   getString(R.string.err_not_support_xdw_direct),
                   "err_not_support_xdw_direct",
                   dismissListener);
               break;
           case illegal_print_parameter:
               showErrorDialog(
                   getString(R.string.err_title),
                   getString(R.string.print_err_invalid_paper_size),
                   "err_print_illegal_parameter",
                   dismissListener);
               break;
           default:
               showErrorDialog(
                   getString(R.string.err_title),
                   getString(R.string.print_err_print_error),
                   "print_err_print_error",
                   dismissListener);
               break;
       }
   }

   /**
    * Yes starts the direct print anyway, and No finishes without printing.
    */
   private void showPageSizeWarning(final PrintJob2 job, final String printerName, final PrintCapability capability) {
       final DialogInterface.OnClickListener clickPositive = new DialogInterface.OnClickListener() {
           public void onClick(final DialogInterface dialog, final int which) {
               startDirectPrint(job, printerName, capability);
           }
       };
       final DialogInterface.OnClickListener clickNegative = new DialogInterface.OnClickListener() {
           public void onClick(final DialogInterface dialog, final int which) {
               Log.d("InPrintingActivity", "Print Cancelled.");
               finish();
           }
       };
       PrintUtil.showAlertDialog(
           this,
           null,
           getString(R.string.wrn_page_size_direct),
           "wrn_page_size_pdf_xdw_direct",
           getString(R.string.item_yes),
           getString(R.string.item_no),
           true,
           clickPositive,
           clickNegative
       );
   }

   /**
    * The OK click and the dismiss both go to the review-or-finish step.
    */
   private void showJobComplete(){
       final InPrintingActivity activity = this;
       final DialogInterface.OnClickListener onClose = (dialog, which) -> activity.showDialogOrFinish(dialog, which);
       final DialogInterface.OnDismissListener onDismiss = (dialog) -> activity.showDialogOrFinishOnDismiss(dialog);

       showAlert(null, getString(R.string.job_complete_message), null, getString(android.R.string.ok), onClose, null, onDismiss);
   }

   /**
    * If both the click and the dismiss handlers run, the null and isShowing checks keep it to one
    * review dialog. Its own dismiss listener finishes the activity.
    */
   private void showDialogOrFinish(DialogInterface dialog, int which) {
       if (ReviewPrompt.shouldPromptReview()) {
           if (alertDialog == null)
               alertDialog = ReviewPrompt.createDialog(this, dismissListener);
           if (alertDialog != null && !alertDialog.isShowing())
               alertDialog.show();
       } else {
           finish();
       }
   }

   private void showDialogOrFinishOnDismiss(DialogInterface dialog) {
       if (ReviewPrompt.shouldPromptReview()) {
           if (alertDialog == null)
               alertDialog = ReviewPrompt.createDialog(this, dismissListener);
           if (alertDialog != null && !alertDialog.isShowing())
               alertDialog.show();
       } else {
           finish();
       }
   }

   private void finishOnDismiss(DialogInterface dialog) {
       finish();
   }

   /**
    * Warns only when all three hold. For example, a PDF job with No_Scaling on a printer whose
    * pdfDirect is UNSUPPORTED gets the warning, while the same job with pdfDirect supported prints
    * directly. capability must not be null here, and both callers pass it from the non-null
    * branch.
    */
   private void printOrWarn(PrintJob2 printJob, String printerName, PrintCapability capability) {
        if (printJob.getContentType() == DocumentType.PDF &&
            capability.pdfDirect == PrintCapability.Support.UNSUPPORTED &&
            printJob.getPageScaling() == PageScaling.No_Scaling)
            showPageSizeWarning(printJob, printerName, capability);
        else
            startDirectPrint(printJob, printerName, capability);
   }

   /**
    * One callback instance serves every attempt, because printAgain passes this. So attemptCount
    * and loggedIn survive retries: a success after two retries logs a count of 2.
    */
   private void startChargePrint(final PrintJob2 job) {
       final PrintLauncher launcher = new PrintLauncher(getApplicationContext(), printerInfo, job);
       final ProgressDialogHelper progressHelper = new ProgressDialogHelper(this);
       final EventLogger logger = ((PrintUtilApp)getApplication()).getUtility();

       launcher.print(this, new PrintCallback() {
           private int attemptCount = 0;
           // Assumed true until the launcher reports the login state through onLoginState.
           private boolean loggedIn = true;

           // The same two actions back the certificate, hostname and retry dialogs.
           private final Runnable retryAction  = () -> this.printAgain(launcher);
           private final Runnable cancelAction = () -> this.finishWith(logger);

           private void printAgain(PrintLauncher launcher) {
               attemptCount += 1;
               launcher.print(InPrintingActivity.this, this);
           }

           private void finishWith(EventLogger logger) {
               logger.logOptionIndex(false, attemptCount);
               InPrintingActivity.this.finish();
           }

           @Override
           public void onCertificateError(CertificateInfo info) {
              // The progress dialog is closed before any prompt is shown.
              progressHelper.dismiss();
              InPrintingActivity.this.showCertificateNotice(info, retryAction, cancelAction);
           }

           @Override
           public void onLoginState(boolean isLoggedIn) {
               loggedIn = isLoggedIn;
           }

           @Override
           public void onHostnameUnverified(String hostname) {
               progressHelper.dismiss();
               InPrintingActivity.this.showHostConfirm(hostname, retryAction, cancelAction);
           }

           @Override
           public void onPrintError(PrintError error) {
               progressHelper.dismiss();
               Log.d("InPrintingActivity", "onError" + error);
               // The no-content and admin-refused cases only show a message with no retry. Every
               // other error offers a retry, worded by the last login state.
               switch (error) {
                   case PrivateChargePrintNoContent: {
                       showAccumulationNoContentError();
                       break;
                   }
                   case PrivateChargePrintAdminNotAllowed: {
                       showAccumulationAdminError();
                       break;
                   }
                   default: {
                       showRetryDialog(loggedIn, retryAction, cancelAction);
                       break;
                   }
               }
           }

           @Override
           public void onStart() {
               progressHelper.show();
           }

           @Override
           public void onSuccess() {
               // Logs the success with the number of retries. The activity stays open showing the
               // message.
               progressHelper.dismiss();
               showAccumulationSuccess();
               logger.logOptionIndex(true, attemptCount);
           }
       });
   }

    private void startDirectPrint(final PrintJob2 printJob, final String printerName, final PrintCapability capability) {
        // Each call replaces the device manager and the controller. Setting printExecutor changes
        // what onResume does from then on.
        jobStatus = new DeviceManager2(getApplication(), printerInfo);
        printExecutor = new PrintController(printJob);
        printExecutor.startPrintWithDialog(jobStatus, new PrintController.CompletionListener() {
            @Override
            public void onComplete(PrintController.PrintResult result, PrinterRegisterResult registerInfo) {
                // Completion after the activity is destroyed is ignored.
                if (isDestroyed()) return;
                final Intent intent = getIntent();
                // The registration info goes into this activity's own intent, which is returned as
                // the result data.
                intent.putExtra(NfcBaseActivity.RESULT_KEY, registerInfo);
                // A print that ends without error but was cancelled returns RESULT_CANCELED and
                // shows the completion dialog. Only a print that was not cancelled, with
                // PrintLauncher.isPrintable true, goes on to the charge print.
                if (result == PrintController.PrintResult.no_error) {
                    if (printExecutor.isCancelled()) {
                        setResult(Activity.RESULT_CANCELED, intent);
                    } else {
                        setResult(Activity.RESULT_OK, intent);
                    }
                    if (!printExecutor.isCancelled()
                            && PrintLauncher.isPrintable(getApplicationContext())) {
                        // continue with the private charge print
                        startChargePrint(printJob);
                    } else {
                        showJobComplete();
                    }
                } else {
                    setResult(Activity.RESULT_CANCELED, intent);
                    // Kept so that onResume can show this error again after the activity is
                    // paused.
                    lastError = result;
                    showPrintError();
                }
            }
        }, capability, printerInfo, this);
    }
}
