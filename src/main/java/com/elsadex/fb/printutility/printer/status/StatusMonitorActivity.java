/*
 * Shows one printer's live status, toner levels and capabilities, and lets the user edit its name,
 * queue and ports. onCreate takes the printer record from the intent according to the mode
 * (current printer, history entry or bare address), binds the views, installs focus and input
 * checks, and starts a StatusLoadTask. That task queries the device on a background thread and
 * fills the views on the UI thread. Once the model name is read, connectPrinter runs a
 * PrinterStatusChecker whose callbacks may ask the user to confirm a certificate or host before
 * retrying. Edits are stored through PrinterManager according to selectMode, both on focus loss
 * and again in validateAndSave when the user goes back or up.
 */
package com.elsadex.fb.printutility.printer.status;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elsadex.fb.printlib.PrintCapability;
import com.elsadex.fb.printlib.Toner;
import com.elsadex.fb.prt.PrintUtility.R;

import app.analytics.EventLogger;
import app.container.PrintUtilApp;
import app.discovery.NetworkPrinterFactory;
import app.discovery.TargetNetworkPrinter;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.printstatus.CapabilityLoader;
import app.printstatus.FeatureFlags;
import app.store.CertificateInfo;
import app.store.FileSorter;
import app.store.JobDatabase;
import app.util.PrintUtil;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatusMonitorActivity extends AppCompatActivity {

  /**
   * Fixed cyan, magenta, yellow, black order in which onPostExecute lays out toner views, whatever
   * order the device reports them in; toners of any other color type are never shown.
   */
  private static final Toner.ColorType[] tonerColors =
      new Toner.ColorType[] {
          Toner.ColorType.CYAN,
          Toner.ColorType.MAGENTA,
          Toner.ColorType.YELLOW,
          Toner.ColorType.BLACK
      };

  // Indexes into the detected error flags, in the order they are checked.
  private static final int[] statusPriority = new int[] {1, 3, 4, 5, 6, 7, 0, 2};

  /**
   * Background status tasks still tracked, keyed by the millisecond they were started;
   * cancelAllTasks walks this map and each task removes its own entry when it finishes.
   */
  private HashMap<Long, StatusLoadTask> runningTasks = new HashMap<>();
  private PrinterInfo2 printer;
  /**
   * Taken from the intent extra: 0 edits the current printer, 1 edits a history entry, 2 is a
   * printer built from an IP address and stores nothing; any other value makes onCreate show a
   * failure dialog and finish.
   */
  private int selectMode;
  private EventLogger printerRecord = null;
  /**
   * Set while a certificate or host confirmation dialog is on screen, so that later onError
   * callbacks return early instead of stacking another dialog; both dialog buttons clear it.
   */
  private boolean confirmPending = false;

  /**
   * Passed to TargetNetworkPrinter when a status task is built; onCreate turns it off only for
   * history entries (mode 1).
   */
  private boolean autoUpdate = true;

  /**
   * Replaced on each connectPrinter call; cancelled by cancelAllTasks, back and up navigation.
   */
  private PrinterStatusChecker statusChecker;

  private TextView modelNameText;
  private ProgressBar modelNameProgress;
  private TextView typeText;
  private ProgressBar typeProgress;
  private TextView xdwDirectText;
  private ProgressBar xdwDirectProgress;
  private ImageView statusImage;
  private TextView statusText;
  private ProgressBar statusProgress;
  private LinearLayout tonerHolder;
  private ProgressBar tonerProgress;
  private ImageButton reloadButton;
  private EditText printerEdit;
  private EditText queueEdit;
  private TextView protocolText;
  private TextView portText;

  /**
   * Runs the status checker on a deep copy made by a JSON round trip, so the checker and its
   * retries never touch the record shown on screen; only onComplete writes back to the shown
   * printer.
   */
  private void connectPrinter(PrinterInfo2 printer) {

    PrinterInfo2 copy =
        PrinterInfo2.fromJson(printer.toJson());

    PrinterStatusChecker.StatusCallback callback =
        new PrinterStatusChecker.StatusCallback() {
          @Override
          public void onStatus(CertificateInfo certificateInfo) {

            // A certificate notice ends the wait, so the progress dialog is closed before the
            // confirmation is shown.
            progressDialog.dismiss();
            confirmPending = true;

            X509Certificate cert = certificateInfo.getCertificate();
            String subject = cert.getSubjectX500Principal().getName();
            String issuer  = cert.getIssuerX500Principal().getName();
            String periodStart = FileSorter.formatDate(cert.getNotBefore());
            String periodEnd   = FileSorter.formatDate(cert.getNotAfter());

            String msg =
                String.format(
                    getString(R.string.Msg_Certificate_Notice),
                    subject,
                    issuer,
                    periodStart,
                    periodEnd
                );

            // Kept so that the OK button can rerun the check with this same callback and the same
            // copy.
            PrinterStatusChecker.StatusCallback currentCallback = this;

            DialogInterface.OnClickListener positiveListener =
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // Despite its name this shows nothing: it writes the certificate into the job
                    // database before the check is retried.
                    showCertificateDialog(
                        StatusMonitorActivity.this,
                        certificateInfo
                    );

                    confirmPending = false;
                    statusChecker.checkStatus(currentCallback, copy);
                  }
                };

            DialogInterface.OnClickListener negativeListener =
                new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface d, int w) {
                    confirmPending = false;
                  }
                };

            // OK records the certificate and retries the check; Cancel only clears confirmPending,
            // and the check is not retried.
            showConfirmDialog(
                null,
                msg,
                "jobConfirm",
                getString(android.R.string.ok),
                positiveListener,
                negativeListener
            );
          }

          @Override
          public void onError(String error) {

            // Only one confirmation dialog at a time; errors reported while one is open are
            // dropped.
            if (confirmPending) {
              return;
            }

            progressDialog.dismiss();
            confirmPending = true;

            String msg =
                String.format(
                    getString(R.string.Msg_HostConfirm_Notice),
                    error
                );

            PrinterStatusChecker.StatusCallback currentCallback = this;

            DialogInterface.OnClickListener positiveListener =
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // Writes the host name into the job database, then the check is retried with
                    // the same copy.
                    showHostConfirmDialog(
                        StatusMonitorActivity.this,
                        error
                    );

                    confirmPending = false;
                    statusChecker.checkStatus(currentCallback, copy);
                  }
                };

            DialogInterface.OnClickListener negativeListener =
                new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface d, int w) {
                    confirmPending = false;
                  }
                };

            showConfirmDialog(
                null,
                msg,
                "jobConfirm",
                getString(android.R.string.ok),
                positiveListener,
                negativeListener
            );
          }

          @Override
          public void onComplete(FeatureFlags features) {

            // A null result returns before the progress dialog is dismissed, so nothing is stored
            // and the dialog stays open.
            if (features == null) return;

            progressDialog.dismiss();

            // Each feature flag is copied onto the shown record exactly as paired here, then
            // savePrinter stores it according to selectMode.
            printer.setPullScanType(features.getDuplexSupported());
            printer.setCopySupported(features.getStaplerSupported());
            printer.setScanBoxSupported(features.getScanSupported());
            printer.setScanMailSupported(features.getCopySupported());
            printer.setFaxSupported(features.getPunchSupported());
            printer.setAbilityChecked(features.getColorSupported());

            savePrinter(printer);
          }
        };

    // A new checker per call; the previous one stays referenced only if something else holds it.
    statusChecker = new PrinterStatusChecker(this);
    statusChecker.checkStatus(callback, copy);
  }



  /**
   * Created by showProgressDialog for each status task; dismissed by the checker callbacks, by a
   * cancel, or by showUpdateFailureDialog.
   */
  private ProgressDialog progressDialog;

  /**
   * Cancelling by back or by the Cancel button only closes this dialog; the running status task
   * and checker keep going.
   */
  private void showProgressDialog() {
    progressDialog =
        new ProgressDialog(this, com.elsadex.fb.prt.PrintUtility.R.style.MyProgressDialog);
    progressDialog.setMessage(
        getString(com.elsadex.fb.prt.PrintUtility.R.string.cmn_msg_progress_processing));
    progressDialog.setOnCancelListener(this::dismissProgress);
    progressDialog.setCancelable(true);
    // The listener does nothing; closing the dialog is left to the dialog's own button handling.
    progressDialog.setButton(
        DialogInterface.BUTTON_NEGATIVE,
        this.getString(com.elsadex.fb.prt.PrintUtility.R.string.cancel),
        StatusMonitorActivity::noOpDialogClick
    );
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
  }

  /**
   * Stops the checker first, then every tracked status task; cancelTask removes each entry from
   * runningTasks as it goes.
   */
  private void cancelAllTasks() {

    if (statusChecker != null) {
      statusChecker.cancel();
    }

    if (!runningTasks.isEmpty()) {
      for (long taskId : runningTasks.keySet()) {
        cancelTask(taskId);
      }
    }
  }

  /**
   * Cancels the task with task ID taskId. Does nothing when there's no corresponding task.
   */
  private void cancelTask(long taskId) {
    if (runningTasks.containsKey(taskId)) {
      // Cancels only a task that isn't already cancelled, but removes the map entry in either case
      // so the ID is forgotten.
      StatusMonitorActivity.StatusLoadTask task = runningTasks.get(taskId);
      if (!task.isCancelled()) {
        task.cancel(true);
      }
      runningTasks.remove(taskId);
    }
  }

  /**
   * Maps a toner color to its display label; any other color type gets an empty label.
   */
  private String getTonerColorName(Toner.ColorType tonerColor) {
    switch (tonerColor) {
      case CYAN:
        return getString(com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_cyan);
      case MAGENTA:
        return getString(com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_magenta);
      case YELLOW:
        return getString(com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_yellow);
      case BLACK:
        return getString(com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_black);
      default:
        return "";
    }
  }

  private List<Toner> createDefaultToners() {

    List<Toner> result = new ArrayList();

    result.add(new Toner(Toner.ColorType.CYAN, -2, 0));

    result.add(new Toner(Toner.ColorType.MAGENTA, -2, 0));

    result.add(new Toner(Toner.ColorType.YELLOW, -2, 0));

    result.add(new Toner(Toner.ColorType.BLACK, -2, 0));

    return result;
  }

  /**
   * Returns a pair {drawable id, string id}, where a drawable id of 0 means no icon. Device error
   * flags win over the running status, which wins over the device mode. A null or short flag
   * array, or no match at any stage, gives the error icon with "unknown". For example, flags set,
   * status 3: ready with no icon. No flags set, status 1, mode 5: error icon with "check device".
   */
  private int[] getStatusDisplay(boolean[] statusList, int status, int mode) {
    int[] template =
        {
          com.elsadex.fb.prt.PrintUtility.R.drawable.printer_status_error,
          com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_unknown
        };

    if (statusList == null) {
      return template;
    }

    // The flag array must hold at least as many entries as statusPriority names, because the
    // highest index checked is 7.
    if (statusList.length < statusPriority.length) {
      return template;
    }

    int[] result = getErrorStatusDisplay(statusList);
    if (result != null) {
      return result;
    }

    result = getReadyStatusDisplay(status);
    if (result != null) {
      return result;
    }

    result = getModeStatusDisplay(mode);
    if (result != null) {
      return result;
    }

    return template;
  }

  /**
   * Walks the flags in statusPriority order and returns on the first one set, so the order decides
   * which problem is shown. With flags 0 (low paper) and 1 (no paper) both set, index 1 comes
   * first and "no paper" is shown. Flags 6 and 7 share "check device" with a warning icon. Null
   * means no flag was set.
   */
  private int[] getErrorStatusDisplay(boolean[] status) {
    int[] result = new int[2];

    for (int statusFlag : statusPriority) {
      if (status[statusFlag]) {
        switch (statusFlag) {
          case 7:
          case 6:
            result[0] = com.elsadex.fb.prt.PrintUtility.R.drawable.printer_status_warning;
            result[1] = com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_check_device;
            return result;
          case 5:
            result[0] = com.elsadex.fb.prt.PrintUtility.R.drawable.printer_status_error;
            result[1] = com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_jammed;
            return result;
          case 4:
            result[0] = com.elsadex.fb.prt.PrintUtility.R.drawable.printer_status_error;
            result[1] = com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_door_open;
            return result;
          case 3:
            result[0] = com.elsadex.fb.prt.PrintUtility.R.drawable.printer_status_error;
            result[1] = com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_no_toner;
            return result;
          case 2:
            result[0] = com.elsadex.fb.prt.PrintUtility.R.drawable.printer_status_warning;
            result[1] = com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_low_toner;
            return result;
          case 1:
            result[0] = com.elsadex.fb.prt.PrintUtility.R.drawable.printer_status_error;
            result[1] = com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_no_paper;
            return result;
          case 0:
            result[0] = com.elsadex.fb.prt.PrintUtility.R.drawable.printer_status_warning;
            result[1] = com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_low_paper;
            return result;
          default:
        }
      }
    }

    return null;
  }

  /**
   * Device modes 2 and 3 read as ready without an icon, mode 5 as an error to check on the device;
   * null lets the caller fall back to "unknown".
   */
  private int[] getModeStatusDisplay(int mode) {
    int[] result = {
      0,
      R.string.act_status_msg_ready
    };

    switch (mode) {
      case 2:
      case 3:
        return result;
      case 5:
        result[0] = com.elsadex.fb.prt.PrintUtility.R.drawable.printer_status_error;
        result[1] = com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_check_device;
        return result;
      default:
    }

    return null;
  }

  /**
   * Running status 3, 4 or 5 reads as ready without an icon; any other value returns null so the
   * device mode is tried next.
   */
  private int[] getReadyStatusDisplay(int status) {
    if (status == 3
        || status == 4
        || status == 5) {
      int[] result = {
        0,
        R.string.act_status_msg_ready
      };
      return result;
    } else {
      return null;
    }
  }

  /**
   * Any support value other than supported or unsupported reads as "unknown"; getDirectPrintLabel
   * below follows the same rule.
   */
  private int getColorSupportLabel(PrintCapability.Support support) {
    switch (support) {
      case SUPPORTED:
        return com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_type_color;
      case UNSUPPORTED:
        return com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_type_mono;
      default:
        return com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_unknown;
    }
  }

  private int getDirectPrintLabel(PrintCapability.Support support) {
    switch (support) {
      case SUPPORTED:
        return com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_direct_supported;
      case UNSUPPORTED:
        return com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_direct_unsupported;
      default:
        return com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_unknown;
    }
  }

  /**
   * Cancel listener for the progress dialog; it only closes the dialog.
   */
  private void dismissProgress(DialogInterface dialog) {
    progressDialog.dismiss();
  }

  private static void noOpDialogClick(DialogInterface dialog, int n) {
    // no op
  }

  /**
   * Used as the OK listener when onCreate cannot identify a printer, so confirming the failure
   * dialog leaves the screen.
   */
  private void finishOnClick(DialogInterface dialog, int m) {
    finish();
  }

  private EditText printEdit;

  /**
   * Validates and stores the print port when its field loses focus; the HTTP and HTTPS handlers
   * below do the same for their fields.
   */
  private void onPrintPortFocusChange(View v, boolean hasFocus) {
    if (!hasFocus) {
      checkPrintPort();
    }
  }

  private EditText httpEdit;

  private void onHttpPortFocusChange(View v, boolean hasFocus) {
    if (!hasFocus) {
      checkHttpPort();
    }
  }

  private EditText httpsEdit;

  private void onHttpsPortFocusChange(View v, boolean hasFocus) {
    if (!hasFocus) {
      checkHttpsPort();
    }
  }

  /**
   * Opens the default job database, stores the certificate and closes it again; nothing is shown
   * to the user here.
   */
  private void showCertificateDialog(Context context, CertificateInfo content) {
    JobDatabase jobDatabase = new JobDatabase(context);
    jobDatabase.openDefault();
    jobDatabase.insertCertificate(content);
    jobDatabase.closeAll();
  }

  /**
   * Stores the confirmed host name in the job database in the same open, insert, close sequence.
   */
  private void showHostConfirmDialog(Context context, String hostName) {
    JobDatabase jobDatabase = new JobDatabase(context);
    jobDatabase.openDefault();
    jobDatabase.insertHostname(hostName);
    jobDatabase.closeAll();
  }

  /**
   * Two-button dialog whose negative button is always the platform "cancel" label.
   */
  protected void showConfirmDialog(
      String title,
      String message,
      String tag,
      String positiveBtn,
      DialogInterface.OnClickListener positiveListener,
      DialogInterface.OnClickListener negativeListener) {
    PrintUtil.showAlertDialog(
        this,
        title,
        message,
        tag,
        positiveBtn,
        getString(android.R.string.cancel),
        true,
        positiveListener,
        negativeListener);
  }

  /**
   * Single OK button with no listener, used for name validation errors.
   */
  private void showAlert(String message) {
    PrintUtil.showAlertDialog(
        this,
        null,
        message,
        "status_monitor_alert",
        getString(android.R.string.ok),
        null,
        false,
        null,
        null);
  }

  /**
   * OK stops all work and, in mode 0, clears the manager's current printer, or in mode 1 removes
   * the history entry by name; then it finishes. In mode 2 neither branch applies, and the button
   * is hidden there anyway.
   */
  private void showDeletePrinterDialog() {
    DialogInterface.OnClickListener onPositiveClicked =
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int arg1) {
            cancelAllTasks();
            PrinterManager manager = PrinterManager.getInstance();
            if (selectMode == 0) {
              manager.clear();
            } else if (selectMode == 1) {
              manager.removeByName(printer.getPrinterName());
            }
            finish();
            Log.d(StatusMonitorActivity.class.getSimpleName(), "Printer deleted.");
          }
        };
    DialogInterface.OnClickListener onNegativeClicked =
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int arg1) {
            Log.d(StatusMonitorActivity.class.getSimpleName(), "Delete cancelled.");
          }
        };
    PrintUtil.showAlertDialog(
        this,
        null,
        getString(com.elsadex.fb.prt.PrintUtility.R.string.select_printer_delete_item)
            + "\n\n"
            + getString(com.elsadex.fb.prt.PrintUtility.R.string.printer_name)
            + "\n"
            + printer.getPrinterName(),
        "confirm_delete_printer_from_history",
        getString(R.string.item_yes),
        getString(R.string.item_no),
        true,
        onPositiveClicked,
        onNegativeClicked);
  }

  private void showDefaultUpdateFailure() {
    showUpdateFailureDialog(null);
  }

  /**
   * The listener runs when OK is pressed; null just closes the dialog.
   */
  private void showUpdateFailureDialog(DialogInterface.OnClickListener onClickListener) {
    PrintUtil.showAlertDialog(
        this,
        null,
        getString(com.elsadex.fb.prt.PrintUtility.R.string.err_status_update_failed),
        "err_status_update_failed",
        getString(android.R.string.ok),
        null,
        false,
        onClickListener,
        null);
    // progressDialog is still null on onCreate's failure path, which runs before any dialog has
    // been created.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  private void startStatusTask() {
    // The start time is the task's key; two tasks started in the same millisecond share a key, and
    // the later one replaces the earlier in the map.
    long taskId = System.currentTimeMillis();
    showProgressDialog();
    StatusMonitorActivity.StatusLoadTask task = new StatusMonitorActivity.StatusLoadTask(taskId, this);
    task.execute();
    // The task is registered after execute returns; this is still in time because onPostExecute,
    // which removes the entry, is posted to this same UI thread.
    runningTasks.put(taskId, task);
  }

  /**
   * The checks run in order and stop at the first failure, so later fields are not stored once one
   * is rejected. Analytics are logged only when all succeed: PORT is "False" exactly when the
   * print port text is "515", and QUEUE is "False" when the queue is empty.
   */
  private boolean validateAndSave() {
    if (checkPrinterName()
        && checkPrintPort()
        && checkHttpPort()
        && checkHttpsPort()
        && checkQueueName()) {
      if (printerRecord != null) {
        printerRecord.logStatusMonitor(EventLogger.StatusMonitorAction.PRINTERNAME, null);

        String printEditValue = printEdit.getText().toString();

        printerRecord.logStatusMonitor(
            EventLogger.StatusMonitorAction.PORT,
            printEditValue.equalsIgnoreCase("515") ? "False" : "True");

        String queueValue = queueEdit.getText().toString();

        printerRecord.logStatusMonitor(
            EventLogger.StatusMonitorAction.QUEUE, queueValue.isEmpty() ? "False" : "True");
      }
      return true;
    }
    return false;
  }

  /**
   * The HTTP field falls back to 80 when empty or out of range and is stored by the manager's HTTP
   * port update in history mode.
   */
  private boolean checkHttpPort() {
    return checkPortField(
        httpEdit,
        80,
        printer.getHttpPort(),
        new PortOperation() {
          @Override
          public boolean verifyPort(PrinterManager manager, String printerName, int newPort) {
            return manager.updateHttpPort(printerName, newPort);
          }

          @Override
          public void applyPort(PrinterInfo2 printer, int newPort) {
            printer.setHttpPort(newPort);
          }
        });
  }

  /**
   * Same as checkHttpPort with 443 as the fallback and the HTTPS setters.
   */
  private boolean checkHttpsPort() {
    return checkPortField(
        httpsEdit,
        443,
        printer.getHttpsPort(),
        new PortOperation() {
          @Override
          public boolean verifyPort(PrinterManager manager, String printerName, int newPort) {
            return manager.updateHttpsPort(printerName, newPort);
          }

          @Override
          public void applyPort(PrinterInfo2 printer, int newPort) {
            printer.setHttpsPort(newPort);
          }
        });
  }

  /**
   * Shared port check. Empty or outside 0 to 65535: shows an error, puts the default back in the
   * field and returns false. Unchanged: true with nothing stored. Otherwise, mode 0 writes the
   * port to the manager's current printer and to the shown record, then reselects it; mode 1
   * stores it by name and updates the shown record only if that worked; mode 2 returns false.
   * Example: current 9100, field "9101" in mode 1 calls verifyPort(manager, name, 9101).
   */
  private boolean checkPortField(
      EditText portEdit, int defaultPort, int currentPort, PortOperation portOperation) {
    String portStr = Integer.toString(defaultPort);
    String newPortStr = portEdit.getText().toString();
    if (newPortStr.isEmpty()) {
      portEdit.setError(
          String.format(getString(R.string.err_config_no_portno), Integer.toString(defaultPort)));
      portEdit.setText(portStr);
      return false;
    } else {
      // Clears any earlier error on the field before the value is checked again.
      portEdit.setError(null);
      int newPort = Integer.valueOf(newPortStr);

      if (0 > newPort || newPort > 65535) {
        portEdit.setError(
            String.format(
                getString(R.string.err_status_prt_port_invalid), Integer.toString(defaultPort)));
        portEdit.setText(Integer.toString(defaultPort));
        return false;
      }

      if (currentPort == newPort) {
        return true;
      }

      PrinterManager manager = PrinterManager.getInstance();
      if (selectMode == 0) {
        PrinterInfo2 currentPrinter = manager.getCurrentPrinter();
        if (currentPrinter != null) {
          portOperation.applyPort(currentPrinter, newPort);
          portOperation.applyPort(printer, newPort);
          manager.select(currentPrinter);
          return true;
        }
        // With no current printer in mode 0 there is nothing to update, so the field is reported
        // invalid.
        return false;
      } else if (selectMode == 1) {
        boolean stored = portOperation.verifyPort(manager, printer.getPrinterName(), newPort);
        if (stored) {
          portOperation.applyPort(printer, newPort);
        }
        return stored;
      }
      return false;
    }
  }

  /**
   * The print port's fallback depends on the record's print method rather than a fixed number.
   */
  private boolean checkPrintPort() {
    return checkPortField(
        printEdit,
        printer.getPrintMethod().getDefaultPort(),
        printer.getPrintPort(),
        new PortOperation() {
          @Override
          public boolean verifyPort(PrinterManager manager, String printerName, int newPort) {
            return manager.updatePrintPort(printerName, newPort);
          }

          @Override
          public void applyPort(PrinterInfo2 printer, int newPort) {
            printer.setPrintPort(newPort);
          }
        });
  }

  /**
   * Mode 0 reselects the updated record only while a current printer exists; mode 1 replaces the
   * history entry; mode 2 stores nothing.
   */
  private void savePrinter(PrinterInfo2 updatedPrinter) {
    PrinterManager manager = PrinterManager.getInstance();

    if (selectMode == 0) {
      PrinterInfo2 currentPrinter = manager.getCurrentPrinter();
      if (currentPrinter != null) {
        manager.select(updatedPrinter);
      }
    } else if (selectMode == 1) {
      manager.replacePrinter(updatedPrinter);
    }
  }

  /**
   * An empty name is refused and the old name is restored. A name differing only in case counts as
   * unchanged, returns true and is not stored. In mode 0 a name already known to the manager is
   * refused; otherwise the record is renamed and reselected. Modes other than 0 and 1 accept any
   * non-empty name without storing it.
   */
  private boolean checkPrinterName() {

    String oldPrinterName = printer.getPrinterName();

    String newPrinterName = printerEdit.getText().toString();

    PrinterManager manager = PrinterManager.getInstance();

    if (newPrinterName.isEmpty()) {
      showAlert(getString(R.string.err_status_prt_name_empty));
      printerEdit.setText(oldPrinterName);
      return false;
    }

    if (oldPrinterName.equalsIgnoreCase(newPrinterName)) {
      return true;
    }

    if (selectMode == 0) {
      if (manager.containsName(newPrinterName)) {
        showAlert(getString(R.string.err_status_prt_name_duplicate));
        printerEdit.setText(oldPrinterName);
        return false;
      }

      printer.setPrinterName(newPrinterName);

      manager.select(printer);

      return true;
    } else if (selectMode == 1) {
      // In history mode a name equal to the current printer's, ignoring case, is refused.
      PrinterInfo2 curPrinter = manager.getCurrentPrinter();
      if (curPrinter != null && curPrinter.getPrinterName().equalsIgnoreCase(newPrinterName)) {
        showAlert(getString(R.string.err_status_prt_name_duplicate));
        printerEdit.setText(oldPrinterName);
        return false;
      }

      // This refusal leaves the edited text in the field, unlike the ones above.
      if (manager.containsName(newPrinterName)) {
        showAlert(getString(R.string.err_status_prt_name_duplicate));
        return false;
      }
      boolean renamed = manager.renamePrinter(oldPrinterName, newPrinterName);

      // The shown record takes the new name even when the stored rename reports failure; the
      // return value carries that result.
      printer.setPrinterName(newPrinterName);

      return renamed;
    }

    return true;
  }

  /**
   * A queue differing only in case counts as unchanged and is not stored. Mode 0 updates the
   * manager's current printer and the shown record, then reselects it; mode 1 stores by name and
   * updates the record only on success. Other modes return false for a changed queue.
   */
  private boolean checkQueueName() {
    String oldQueueName = printer.getQueue();
    String newQueueName = queueEdit.getText().toString();

    if (oldQueueName.equalsIgnoreCase(newQueueName)) {
      return true; // nothing to do
    }

    PrinterManager manager = PrinterManager.getInstance();

    if (selectMode == 0) {
      PrinterInfo2 currentPrinter = manager.getCurrentPrinter();
      if (currentPrinter != null) {
        currentPrinter.setQueue(newQueueName);
        printer.setQueue(newQueueName);
        manager.select(currentPrinter);
        return true;
      }
      return false;
    } else if (selectMode == 1) {
      boolean stored = manager.updateQueue(printer.getPrinterName(), newQueueName);
      if (stored) {
        printer.setQueue(newQueueName);
      }
      return stored;
    }
    return false;
  }

  /**
   * Stops the checker, then leaves only if every field validates, so a rejected edit keeps the
   * user on this screen.
   */
  @Override
  public void onBackPressed() {
    if (statusChecker != null) {
      statusChecker.cancel();
    }
    if (validateAndSave()) {
      super.onBackPressed();
    }
  }

  /**
   * One status refresh: the constructor snapshots the printer's address, port, queue and methods
   * into a network client, onPreExecute shows spinners, doInBackground queries the device and
   * stores what it learns, and onPostExecute fills the views and forgets the task.
   */
  private class StatusLoadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Holds the model name read from the device; an empty value marks the read as failed.
     */
    private String statusMessage;
    /**
     * Starts as error icon with "unknown" and stays so when the model name can't be read or the
     * task is cancelled before it is computed.
     */
    private int[] statusDisplay;
    private List<Toner> toners;
    private int colorResId;
    private int directResId;
    private TargetNetworkPrinter printerStatusClient;
    private long taskId;

    public StatusLoadTask(long id, Context context) {
      statusMessage = "";
      toners = null;
      statusDisplay = new int[] {
        com.elsadex.fb.prt.PrintUtility.R.drawable.printer_status_error,
        com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_unknown
      };
      colorResId = com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_unknown;
      directResId = com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_unknown;
      taskId = id;
      // The client is built for the printer record's print method with the stored print port.
      NetworkPrinterFactory builder = new NetworkPrinterFactory(
          context, printer.getIpAddress(), printer.getPrintPort(), printer.getQueue(),
          printer.getPrintMethod());
      printerStatusClient = new TargetNetworkPrinter(
          builder, printer.getSnmpMethod(), autoUpdate);
    }

    @Override
    protected Void doInBackground(Void... params) {
      // The model name is read first; when it comes back empty nothing else is queried and the
      // defaults stay.
      statusMessage = printerStatusClient.getModelName();
      if (statusMessage.isEmpty()) {
        return null;
      }
      printer.setProductName(statusMessage);
      printer.setSnmpMethod(printerStatusClient.getSnmpVersion());
      // The product name and SNMP version are stored at once, so they persist even if the task is
      // cancelled later.
      savePrinter(printer);
      // Cancellation is checked after each device query, so a cancelled task stops at the next
      // query boundary.
      if (isCancelled()) {
        return null;
      }

      toners = printerStatusClient.getTonerList();
      if (isCancelled()) {
        return null;
      }

      boolean[] printerStatus = printerStatusClient.getDetectedErrorStatus();
      if (isCancelled()) {
        return null;
      }

      int runningJobStatus = printerStatusClient.getPrinterStatus();
      if (isCancelled()) {
        return null;
      }
      int mode = printerStatusClient.getDeviceStatus();

      statusDisplay = getStatusDisplay(printerStatus, runningJobStatus, mode);
      if (isCancelled()) {
        return null;
      }

      CapabilityLoader capabilityLoader = new CapabilityLoader(getApplicationContext());
      PrintCapability capability = capabilityLoader.queryCapability(printerStatusClient);
      // A null capability leaves the color and direct print labels at "unknown" and the record
      // unchanged.
      if (capability != null) {
        colorResId = getColorSupportLabel(capability.color);
        directResId = getDirectPrintLabel(capability.xdwDirect);
        printer.setDwDirectSupport(PrinterInfo2.SupportState.fromCapability(capability.xdwDirect));
        printer.setSnmpMethod(printerStatusClient.getSnmpVersion());
        savePrinter(printer);
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void param) {
      if (isCancelled()) {
        return;
      }

      // A failed read shows the failure dialog and falls back to the stored product name, or to
      // "unknown" if none is stored; only a successful read goes on to connectPrinter.
      if (statusMessage.isEmpty()) {
        showDefaultUpdateFailure();
        if (!printer.getProductName().isEmpty()) {
          statusMessage = printer.getProductName();
        } else {
          statusMessage = getString(com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_unknown);
        }
      } else {
        connectPrinter(printer);
      }
      modelNameText.setText(statusMessage);
      modelNameText.setVisibility(View.VISIBLE);
      modelNameProgress.setVisibility(View.GONE);

      if (toners == null || toners.isEmpty()) {
        toners = createDefaultToners();
      }

      LinearLayout holder;
      LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

      // The outer loop over the fixed color order makes the toner views appear as C, M, Y, K
      // whatever order the list uses; a color listed twice gets two views.
      for (Toner.ColorType color : tonerColors) {
        for (Toner toner : toners) {
          if (color == toner.colorType) {
            holder = (LinearLayout) inflater.inflate(R.layout.template_toner, null);
            View tonerView = holder.findViewById(R.id.template_toner_tonerview);
            ((TonerView) tonerView).setToner(toner.colorType, toner.tonerLevel);
            TextView nameText = (TextView) holder.findViewById(R.id.template_toner_name);
            TextView levelText = (TextView) holder.findViewById(R.id.template_toner_leveltext);
            String colorName = getTonerColorName(toner.colorType);
            String levelStr;
            // Status 1 or 0 shows the level as a truncated percentage, e.g. a level of 0.456 gives
            // "45%"; status -3 shows the "at least one" message; any other status shows "unknown".
            if ((toner.tonerStatus == 1) || (toner.tonerStatus == 0)) {
              levelStr = ((int) (toner.tonerLevel * 100.0f)) + "%";
            } else if (toner.tonerStatus == -3) {
              levelStr = getString(R.string.err_status_msg_at_least_one);
            } else {
              levelStr = getString(com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_unknown);
            }
            nameText.setText(colorName);
            String levelDesc = colorName + " " + levelStr;
            levelText.setText(levelStr);
            levelText.setContentDescription(levelDesc);
            // Zero width with weight 1 makes every toner view take an equal share of the row.
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f);
            tonerHolder.addView(holder, params);
          }
        }

        tonerHolder.setVisibility(View.VISIBLE);
        tonerProgress.setVisibility(View.GONE);
      }

      tonerHolder.setVisibility(View.VISIBLE);
      tonerProgress.setVisibility(View.GONE);

      // A drawable id of 0 (ready) sets no image, so the icon hidden by onPreExecute stays hidden.
      if (statusDisplay[0] != 0) {
        statusImage.setImageResource(statusDisplay[0]);
        if (statusDisplay[0] == com.elsadex.fb.prt.PrintUtility.R.drawable.printer_status_warning) {
          statusImage.setContentDescription(getString(com.elsadex.fb.prt.PrintUtility.R.string.print_setting_status_warning_desc));
        } else if (statusDisplay[0] == com.elsadex.fb.prt.PrintUtility.R.drawable.printer_status_error) {
          statusImage.setContentDescription(getString(com.elsadex.fb.prt.PrintUtility.R.string.act_status_msg_unavailable));
        }
        statusImage.setVisibility(View.VISIBLE);
      }
      statusText.setText(statusDisplay[1]);
      statusText.setVisibility(View.VISIBLE);
      statusProgress.setVisibility(View.GONE);

      typeText.setText(colorResId);
      typeText.setVisibility(View.VISIBLE);
      typeProgress.setVisibility(View.GONE);

      xdwDirectText.setText(directResId);
      xdwDirectText.setVisibility(View.VISIBLE);
      xdwDirectProgress.setVisibility(View.GONE);

      reloadButton.setVisibility(View.VISIBLE);

      // Removes this finished task from runningTasks so a later cancelAllTasks skips it.
      cancelTask(taskId);
    }

    @Override
    protected void onCancelled() {
      // Asks the client to abandon its device queries.
      printerStatusClient.cancelAcquisition();
    }

    @Override
    protected void onPreExecute() {
      modelNameText.setVisibility(View.GONE);
      modelNameProgress.setVisibility(View.VISIBLE);

      // Old toner views are removed so that a reload doesn't add a second set.
      tonerHolder.removeAllViews();
      tonerProgress.setVisibility(View.VISIBLE);
      tonerHolder.setVisibility(View.GONE);

      statusImage.setVisibility(View.GONE);
      statusText.setVisibility(View.GONE);
      statusProgress.setVisibility(View.VISIBLE);

      typeText.setVisibility(View.GONE);
      typeProgress.setVisibility(View.VISIBLE);

      xdwDirectText.setVisibility(View.GONE);
      xdwDirectProgress.setVisibility(View.VISIBLE);

      reloadButton.setVisibility(View.GONE);
    }
  };

  /**
   * verifyPort stores a port in the manager by printer name and reports whether it worked;
   * applyPort sets it on a record. checkPortField uses the first in history mode, and the second
   * on whichever records must change.
   */
  private interface PortOperation {
    boolean verifyPort(PrinterManager manager, String printerName, int newPort);

    void applyPort(PrinterInfo2 printer, int newPort);
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_status_monitor);
    ActionBar actionBar = this.getSupportActionBar();
    actionBar.setTitle(getString(R.string.act_status_msg_title));
    this.setTitle(getString(R.string.act_status_msg_title));
    actionBar.setDisplayHomeAsUpEnabled(true);

    printerRecord = ((PrintUtilApp) this.getApplication()).getUtility();

    Intent intent = getIntent();
    // A missing extra reads as -1, which falls to the default branch.
    selectMode = intent.getIntExtra("key_is_select_printer", -1);
    switch (selectMode) {
      case 0:
        // current printer
        printer = (PrinterInfo2) intent.getSerializableExtra("targetPrinter");
        break;
      case 1:
        // printer from the history
        printer = (PrinterInfo2) intent.getSerializableExtra("targetPrinter");
        // History entries are polled with auto update off.
        autoUpdate = false;
        break;
      case 2:
        // printer built from an IP address
        String ipAddress = (String) intent.getCharSequenceExtra("key_ip_address");
        printer = PrinterInfo2.createFromAddress(ipAddress);
        printer.setSelectBy(PrinterInfo2.SelectMethod.By_Bonjour);
        PrinterInfo2.PrintProtocol printMethod =
            PrinterInfo2.PrintProtocol.valueOf((String) intent.getCharSequenceExtra("key_print_method"));
        printer.setPrintMethod(printMethod);
        break;
      default:
        // Returns before any view is bound, so the failure dialog is all that is shown;
        // progressDialog is still null here.
        showUpdateFailureDialog(this::finishOnClick);
        return;
    }

    modelNameText = (TextView) findViewById(R.id.status_mon_txt_model_name);
    modelNameProgress = (ProgressBar) findViewById(R.id.status_mon_prg_model_name);

    typeText = (TextView) findViewById(R.id.status_mon_txt_type);
    typeProgress = (ProgressBar) findViewById(R.id.status_mon_prg_type);

    xdwDirectText = (TextView) findViewById(R.id.status_mon_txt_xdw_direct_print);
    xdwDirectProgress = (ProgressBar) findViewById(R.id.status_mon_prg_xdw_direct_print);

    statusText = (TextView) findViewById(R.id.status_mon_txt_status);
    statusImage = (ImageView) findViewById(R.id.status_mon_img_status);
    statusProgress = (ProgressBar) findViewById(R.id.status_mon_prg_status);

    tonerHolder = (LinearLayout) findViewById(R.id.status_mon_holder_toner);
    tonerProgress = (ProgressBar) findViewById(R.id.status_mon_prg_toner);

    printerEdit = (EditText) findViewById(R.id.status_mon_edt_prt_name);
    queueEdit = (EditText) findViewById(R.id.status_mon_edt_queue);

    protocolText = (TextView) findViewById(R.id.status_mon_txt_print_protocol);
    portText = (TextView) findViewById(R.id.status_mon_txt_print_port);

    printEdit = (EditText) findViewById(R.id.status_mon_edt_print_port);
    httpEdit = (EditText) findViewById(R.id.status_mon_edt_http_port);
    httpsEdit = (EditText) findViewById(R.id.status_mon_edt_https_port);

    reloadButton = (ImageButton) findViewById(R.id.status_mon_btn_reload);

    printerEdit.setText(printer.getPrinterName());
    queueEdit.setText(printer.getQueue());

    protocolText.setText(printer.getPrintMethod().getLabelResId());
    portText.setText(printer.getPrintMethod().getPortResId());

    printerEdit.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
              checkPrinterName();
            }
          }
        });

    printEdit.setText(Integer.toString(printer.getPrintPort()));
    printEdit.setOnFocusChangeListener(this::onPrintPortFocusChange);
    httpEdit.setText(Integer.toString(printer.getHttpPort()));
    httpEdit.setOnFocusChangeListener(this::onHttpPortFocusChange);
    httpsEdit.setText(Integer.toString(printer.getHttpsPort()));
    httpsEdit.setOnFocusChangeListener(this::onHttpsPortFocusChange);
    // Rejects any edit whose resulting text is not a whole number from 0 to 65535. For example,
    // "6553" plus "6" gives "65536" and is refused, while deleting everything is allowed. The HTTP
    // and HTTPS fields get no such filter.
    printEdit.setFilters(
        new InputFilter[] {
          new InputFilter() {
            @Override
            public CharSequence filter(
                CharSequence source,
                int start,
                int end,
                android.text.Spanned dest,
                int dstart,
                int dend) {
              // Builds the text the field would hold after this edit: the kept prefix, the
              // inserted text, and the kept suffix.
              String candidate =
                  dest.subSequence(0, dstart).toString()
                      + (source.subSequence(start, end)).toString()
                      + dest.subSequence(dend, dest.length()).toString();
              if (candidate.length() != 0) {
                try {
                  int portValue = Integer.parseInt(candidate);
                  if (portValue >= 0 && portValue <= 65535) {
                    return null;
                  }
                } catch (Throwable e) {
                  // swallow
                }
                // Returning the span being replaced cancels the edit and leaves the field as it
                // was.
                return dest.subSequence(dstart, dend);
              }
              return null;
            }
          }
        });

    queueEdit.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
              checkQueueName();
            }
          }
        });

    InputFilter[] queueEditFilter =
        new InputFilter[] {
          new InputFilter() {
            @Override
            public CharSequence filter(
                CharSequence src,
                int start,
                int end,
                android.text.Spanned dst,
                int dstart,
                int dend) {
              // Each inserted chunk must consist only of letters, digits, hyphens or underscores,
              // or it is dropped whole. A deletion's empty source also returns "", so deleting
              // still works.
              if (src.toString().matches("^[a-zA-Z0-9-_]+$")) {
                return src;
              } else {
                return "";
              }
            }
          },
          new InputFilter.LengthFilter(256)
        };
    queueEdit.setFilters(queueEditFilter);

    ImageButton deleteButton = findViewById(R.id.status_mon_btn_trashbox);
    // Hides the fields and buttons that don't apply to this mode and discovery method before any
    // task runs.
    int[] hiddenViewIds = getHiddenViewIds(selectMode, printer.getSelectBy());
    for (int id : hiddenViewIds) {
      findViewById(id).setVisibility(View.GONE);

    }
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (printerRecord != null) {
          printerRecord.logStatusMonitor(EventLogger.StatusMonitorAction.DELETE, null);
        }
        showDeletePrinterDialog();
      }
    });

    reloadButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (printerRecord != null) {
              printerRecord.logStatusMonitor(EventLogger.StatusMonitorAction.UPDATE, null);
            }
            // Stops any refresh still running before a new one starts, so that only one task fills
            // the views.
            cancelAllTasks();
            startStatusTask();
          }
        });

    startStatusTask();
  }

  @Override
  public void onDestroy() {
    // Stops the checker and every status task with the screen.
    cancelAllTasks();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up navigation follows the same rule as back: the screen closes only if every field
        // validates; otherwise the event is not consumed.
        if (statusChecker != null) {
          statusChecker.cancel();
        }
        if (validateAndSave()) {
          finish();
          return true;
        }
        return false;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Mode 2 hides every editable field and the delete button, since nothing is stored for it. The
   * mode check comes first because mode 2 records are also marked as found by Bonjour. Printers
   * found by Bonjour hide only the queue and print port. All other printers hide nothing.
   */
  static int[] getHiddenViewIds(int optionSelectPrinter, PrinterInfo2.SelectMethod selectBy) {

    if (optionSelectPrinter == 2) {

      return new int[] {
          R.id.status_mon_holder_prtname,
          R.id.status_mon_holder_queue,
          R.id.status_mon_holder_print_port,
          R.id.status_mon_holder_http_port,
          R.id.status_mon_holder_https_port,
          R.id.status_mon_btn_trashbox
      };
    }

    if (selectBy == PrinterInfo2.SelectMethod.By_Bonjour
        || selectBy == PrinterInfo2.SelectMethod.By_BonjourP2p) {

      return new int[] {
          R.id.status_mon_holder_queue,
          R.id.status_mon_holder_print_port
      };
    }

    return new int[] {};
  }
}
