/*
 * Records app analytics events by turning each user action or job outcome into an event name plus
 * a Bundle of parameters and handing it to an AnalyticsTracker. Most public methods either build a
 * Trackable event object and pass it to logAction, or pass a bare event name to logEvent; both
 * paths end in sendEvent, which writes a debug line, keeps the last message, refreshes the
 * event_time default parameter and then forwards to the tracker. Job-result methods read the
 * current printer from the PrinterManager singleton and follow up with extra Wi-Fi and
 * connected-device events. Nested enums map UI choices and actions to the fixed event names or
 * labels that are sent.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.printutility.settings.MediaSettings;
import com.elsadex.fb.printutility.settings.OutputSettings;
import com.elsadex.fb.printutility.settings.PrintSettings2;
import com.elsadex.fb.printutility.settings.ScanSettings;
import com.elsadex.fb.printutility.printer.PrinterRegisterResult;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import types.PageLiftType;
import app.util.PrintJob2;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.favorite.FavoriteType;
import nfc.tag.NdefPayload;
import app.printstatus.PrinterStatusChecker.PrinterStatus;

import app.analytics2.AutoSearchedPrinterCountEvent;
import app.analytics2.BooleanText;
import app.analytics2.CameraEvent;
import app.analytics2.CameraScanJobEvent;
import app.analytics2.ClickPrintQrCodeEvent;
import app.analytics2.ClickPrinterSettingEvent;
import app.analytics2.ClickWifiDirectEvent;
import app.analytics2.ConstraintsEvent;
import app.analytics2.CopyJobEvent;
import app.analytics2.ErrorDetailParams;
import app.analytics2.FavoritesEvent;
import app.analytics2.FaxJobData;
import app.analytics2.FileOpenDragDrop;
import app.analytics2.FileSelectionResult;
import app.analytics2.IpmLogin;
import app.analytics2.LogJobSave;
import app.analytics2.ManualIpAddress;
import app.analytics2.ManualPortNumber;
import app.analytics2.ManualQueue;
import app.analytics2.MenuDisable;
import app.analytics2.MessageId;
import app.analytics2.NfcTapEvent;
import app.analytics2.PrintJobEvent;
import app.analytics2.PrintOutJobEvent;
import app.analytics2.PrinterManualRegistrationEvent;
import app.analytics2.ReadQrCodeEvent;
import app.analytics2.RemoteConfigEvent;
import app.analytics2.ScanJobEvent;
import app.analytics2.ScanRotateEvent;
import app.analytics2.ScanStoreTypeEvent;
import app.analytics2.SelectPrintMethodEvent;
import app.analytics2.SelectPrinterEvent;
import app.analytics2.SendGaSetting;
import app.analytics2.SendMailBoxJobEvent;
import app.analytics2.StoreReview;
import app.analytics2.LogJobPincode;
import app.analytics2.LogJobSendType;
import app.analytics2.SendMailBoxJobData;

import app.util.PrintUtil;

/**
 * 各種イベントを {@link AnalyticsTracker} を通じて記録する。
 */
public class EventLogger {

    /**
     * Receives every event, screen name and user property; the two-argument constructor lets
     * callers supply any AnalyticsTracker implementation.
     */
    private final AnalyticsTracker tracker;
    private final boolean loggingEnabled = false;
    /**
     * Holds only the latest message plus a trailing newline, because each sendEvent overwrites it
     * rather than appending.
     */
    private String lastEventLog = "";
    private final String tag = EventLogger.class.getSimpleName();
    Handler mainHandler = null;
    /**
     * Used for the saved Wi-Fi comparison and clearing in PrintUtil, and passed into
     * PrintJobEvent.
     */
    private Context context;

    public EventLogger(Context context) {
        // Builds the default tracker from the same context.
        this(context, new FirebaseAnalyticsTracker(context));
    }

    public EventLogger(Context context, AnalyticsTracker tracker) {
        this.context = context;
        this.tracker = tracker;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sends an empty Bundle rather than null, so the tracker always gets a parameter object.
     */
    public void logEvent(String event) {
        sendEvent(event, new Bundle());
    }

    private void afterLog() {
    }

    /**
     * Single exit point for events. The time stamp is refreshed just before the tracker call, so
     * every event goes out after a new event_time default is set. The params text in the debug
     * line comes from Bundle.toString.
     */
    private void sendEvent(String event, Bundle params) {
        String logMessage = "event:" + event + ", params:" + params;
        Log.d(tag, logMessage);
        lastEventLog = logMessage + "\n";
        stampEventTime();
        tracker.logEvent(event, params);
    }

    private void afterEvent() {
    }

    /**
     * Each of the three choices maps to a fixed label; the trailing empty string only satisfies
     * the compiler, since the switch covers every constant.
     */
    public enum ConsentChoice {
        ACCEPT,
        DECLINE,
        LATER;

        public String label() {
            switch (this) {
                case DECLINE:
                    return "No";
                case ACCEPT:
                    return "Yes";
                case LATER:
                    return "Later";
            }
            return "";
        }
    }

    /**
     * Every event-object path goes through here; the name and parameters come entirely from the
     * Trackable.
     */
    private void logAction(Trackable trackable) {
        sendEvent(trackable.getEventName(), trackable.getParams());
    }

    /**
     * Sends nothing when no printer is current. Otherwise the IP address passes through
     * PrintUtil.maskSensitiveText before it is sent as the ERR_CONNECTED_DEVICE value.
     */
    private void logConnectedDevice() {
        PrinterInfo2 pi = PrinterManager.getInstance().getCurrentPrinter();
        if (pi != null) {
            logPair("ERR_CONNECTED_DEVICE", PrintUtil.maskSensitiveText(pi.getIpAddress()));
        }
    }

    /**
     * Turns the integer from PrintUtil.matchSavedWifi into one of five values under
     * ERR_SSID_IS_CHANGED; for example 3 sends "SAME_S_B". Any result outside 0 to 4 sends
     * nothing.
     */
    public void logSsidChanged(boolean isFailed) {

        switch (PrintUtil.matchSavedWifi(context, isFailed)) {
            case 0:
                logPair("ERR_SSID_IS_CHANGED", "SAME_NONE");
                break;
            case 1:
                logPair("ERR_SSID_IS_CHANGED", "SAME_S");
                break;
            case 2:
                logPair("ERR_SSID_IS_CHANGED", "SAME_B");
                break;
            case 3:
                logPair("ERR_SSID_IS_CHANGED", "SAME_S_B");
                break;
            case 4:
                logPair("ERR_SSID_IS_CHANGED", "NEVER");
                break;
        }
    }

    public void logPincodeCancel() {
        String cancelPin = "log_job_pincode_cancel_click";
        logEvent(cancelPin);
        afterEvent();
    }

    /**
     * Sends a LogJobPincode event built from the web-access flag.
     */
    public void logJobPincode(boolean enableWebAccess) {
        logAction(new LogJobPincode(enableWebAccess));
        afterEvent();
    }

    public void logJobSave(boolean enableHistory) {
        logAction(new LogJobSave(enableHistory));
        afterEvent();
    }

    /**
     * Sends a LogJobSendType event built from the chosen ShareChoice.
     */
    public void logShareChoice(ShareChoice choice) {
        logAction(new LogJobSendType(choice));
        afterEvent();
    }

    public void logJobSetting() {
        String setting = "log_job_setting";
        logEvent(setting);
        afterEvent();
    }

    /**
     * Sends a SendMailBoxJobData event built from the job outcome fields together with a
     * LayoutSettings.
     */
    public void logJobDetail(PrinterInfo2 pi, final boolean isSuccess, final boolean isNfc, final int code, final String message, final LayoutSettings ls, final String layout, final String jobId, final String algorithm) {

        logAction(new SendMailBoxJobData(pi, isSuccess, isNfc, code, message, ls, layout, jobId, algorithm));
        afterEvent();
    }

    /**
     * Sends a PrinterManualRegistrationEvent built from the scan flag, the Counter and the
     * outcome.
     */
    public void logCounterEvent(boolean isScan, Counter counter, boolean isSuccess) {
        logAction(new PrinterManualRegistrationEvent(isScan, counter, isSuccess));
        afterLog();
    }

    public void logPrintRequest(PrinterRegisterResult result) {
        // Uses a new NfcTimeTracker on each call; the package-private overload below accepts one
        // supplied by the caller instead.
        logPrintWithCallback(result, new NfcTimeTracker());
    }

    void logPrintWithCallback(PrinterRegisterResult result, NfcTimeTracker nfcTimeTracker) {
        logAction(new NfcTapEvent(result, nfcTimeTracker));
        afterLog();
    }

    public void logPrintOutReasonNfc() {
        logEvent("click_print_out_reason_start_only_nfc");
        afterEvent();
    }

    public void logOptionFlag(boolean wifiDirect) {
        // Sends a ClickWifiDirectEvent carrying the Wi-Fi Direct flag.
        logAction(new ClickWifiDirectEvent(wifiDirect));
        afterEvent();
    }

    /**
     * Sends nothing at all, including the Wi-Fi follow-ups, when no printer is current. Only a
     * result of -1 counts as failed: it sends the SSID check with isFailed true. Any other result,
     * for example 0, sends the SSID check with false and then the masked connected-device address,
     * each as its own event.
     */
    public void logResult(PrintJob2 job, int result) {
        PrinterInfo2 pi = currentPrinter();
        if (pi == null) return;
        logAction(new PrintJobEvent(job, result, context, pi));
        afterLog();
        if (result == -1) {
            logSsidChanged(true);
        } else {
            logSsidChanged(false);
            logConnectedDevice();
        }
    }

    public void logOptionIndex(boolean isMobile, int result) {
        logAction(new PrintOutJobEvent(isMobile, result));
        afterLog();
    }

    public void logActivity(Activity activity) {
        // The current printer is passed on even when it is null; unlike logResult, there is no
        // early return here.
        PrinterInfo2 pi = currentPrinter();
        logAction(new ClickPrinterSettingEvent(pi, activity));
        afterEvent();
    }

    public void logDevice(NdefPayload na) {
        // Sends a ReadQrCodeEvent built from the NdefPayload.
        logAction(new ReadQrCodeEvent(na));
        afterEvent();
    }

    public void logUpdateChoice(UpdateChoice retryButton) {
        logAction(new RemoteConfigEvent(retryButton));
        afterEvent();
    }

    /**
     * Returns early with nothing sent when no printer is current.
     */
    public void logScanJob(ScanSettings ss, final int code, final boolean iswebAccess, final String host, final PrinterStatus printerStatus, final String algorithm) {
        PrinterInfo2 pi = currentPrinter();
        if (pi == null) return;
        logAction(new ScanJobEvent(ss, code, iswebAccess, host, printerStatus, pi, algorithm));
        afterLog();

        // Here failure means any positive code, unlike logResult, which checks only for -1. A code
        // of 5 sends the SSID check with isFailed true; 0 or -1 sends it with false and then the
        // connected-device event.
        if (code > 0) {
            logSsidChanged(true);
        } else {
            logSsidChanged(false);
            logConnectedDevice();
        }
    }

    public void logSetting(boolean cameraRotate) {
        // Sends a ScanRotateEvent carrying the camera rotation flag.
        logAction(new ScanRotateEvent(cameraRotate));
        afterLog();
    }

    /**
     * Maps each photo edit to the event name that logPhotoAction sends; the empty string after the
     * switch is reachable only to satisfy the compiler.
     */
    public enum PhotoAction {
        DELETE,
        ADD,
        MOVE;

        public String eventName() {
            switch (this) {
                case DELETE:
                    return "click_photo_delete_image";
                case ADD:
                    return "click_ photo_add_image";
                case MOVE:
                    return "photo_order_changed";
            }
            return "";
        }
    }

    public void logPhotoAction(PhotoAction action) {
        logEvent(action.eventName());
        afterLog();
    }

    /**
     * Stamps the time and then sets the screen name on the tracker. Nothing passes through
     * sendEvent, so no debug line is written and lastEventLog is unchanged.
     */
    public void recordScreen(String screenName) {
        stampEventTime();
        tracker.setScreenName(screenName);
    }

    public void logHelp(HelpCategory category) {
        // Sends a SelectPrintMethodEvent built from the HelpCategory.
        logAction(new SelectPrintMethodEvent(category));
        afterLog();
    }

    public void logOption(boolean showPowerOffDialog) {
        // Sends a SendGaSetting event carrying the power-off dialog flag.
        logAction(new SendGaSetting(showPowerOffDialog));
        afterLog();
    }

    /**
     * A non-null value is sent under the "value" key; for example QUEUE with "q1" sends
     * status_monitor_queue with value=q1. A null value sends the bare event name with an empty
     * Bundle.
     */
    public void logStatusMonitor(StatusMonitorAction portNumber, String portNumberValue) {
        String eventName = portNumber.eventName();
        if (portNumberValue != null) {
            Bundle bundle = new Bundle();
            bundle.putString("value", portNumberValue);
            sendEvent(eventName, bundle);
        } else {
            logEvent(eventName);
        }
        afterEvent();
    }

    public void logStatusMonitorOpen() {
        logEvent("click_status_monitor");
        afterEvent();
    }

    public void logSaveDestination(SaveDestination destination) {
        // Sends a ScanStoreTypeEvent built from the SaveDestination.
        logAction(new ScanStoreTypeEvent(destination));
        afterLog();
    }

    public void logSearch(String searchBonjour) {
        // Sends a StoreReview event built from the given string.
        logAction(new StoreReview(searchBonjour));
        afterEvent();
    }

    public void logTamperDetection() {
        logEvent("tamper_detection");
        afterEvent();
    }

    /**
     * All twenty constants are covered in label. Several labels differ from the constant name,
     * such as REMOTE giving "Remote Config" and HISTORY giving "History Selection".
     */
    public enum LogCategory {
        PRINT,
        SCAN,
        CONNECT,
        INFO,
        SUPPORT,
        REMOTE,
        PHOTO,
        STATUS,
        LOG,
        DETAIL,
        EXCEPTION,
        CAMERA_SCAN,
        COPY,
        SENDMAILBOX,
        SENDMAIL,
        SENDBOX,
        FAX,
        PRINT_OUT,
        HISTORY,
        IPM;

        public String label() {
            switch (this) {
                case PRINT:
                    return "Print";
                case SCAN:
                    return "Scan";
                case CONNECT:
                    return "Connect";
                case INFO:
                    return "Info";
                case SUPPORT:
                    return "Support";
                case REMOTE:
                    return "Remote Config";
                case LOG:
                    return "Log Job";
                case DETAIL:
                    return "Detail Error Code";
                case EXCEPTION:
                    return "Exception";
                case CAMERA_SCAN:
                    return "Camera Scan";
                case PHOTO:
                    return "Photo";
                case STATUS:
                    return "Status Monitor";
                case COPY:
                    return "Copy";
                case SENDMAILBOX:
                    return "SendMailBox";
                case SENDMAIL:
                    return "SendMail";
                case SENDBOX:
                    return "SendBox";
                case FAX:
                    return "Fax";
                case PRINT_OUT:
                    return "PrintOut";
                case HISTORY:
                    return "History Selection";
                case IPM:
                    return "IPM";
            }
            return "";
        }
    }

    /**
     * Changes only collection on the tracker side; sendEvent still writes its local debug line and
     * updates lastEventLog either way.
     */
    public void setTrackerEnabled(boolean enabled) {
        tracker.setAnalyticsCollectionEnabled(enabled);
    }

    public enum ConnectionMode {
        Infra,
        Direct,
        Fail,
    }

    /**
     * Each of the four destinations has a fixed label, so the toString fallback after the switch
     * is reached only to satisfy the compiler.
     */
    public enum SaveDestination {
        Album,
        Share,
        Other,
        Print;

        public String label() {
            switch (this) {
                case Other:
                    return "Open by other application";
                case Share:
                    return "Share";
                case Album:
                    return "Save to Photo Album";
                case Print:
                    return "Print";
            }
            return this.toString();
        }
    }

    /**
     * The mapped names are what logClick sends after a "click_" prefix; for example FAX_CLOSE
     * gives "click_before_fax_close". The SENDBOX constants map to "box" rather than "send_box".
     */
    public static enum ShareDialogAction {
        COPY_CLOSE,
        COPY_NOT_DISPLAY,
        COPY_SUPPORTPAGE,
        SENDMAIL_CLOSE,
        SENDMAIL_NOT_DISPLAY,
        SENDMAIL_SUPPORTPAGE,
        SENDBOX_CLOSE,
        SENDBOX_NOT_DISPLAY,
        SENDBOX_SUPPORTPAGE,
        FAX_CLOSE,
        FAX_NOT_DISPLAY,
        FAX_SUPPORTPAGE,
        SCAN_CLOSE,
        SCAN_NOT_DISPLAY,
        SCAN_SUPPORTPAGE;

        /**
         * Package-private entry point that delegates to the private switch below.
         */
        static String actionName(ShareDialogAction action) {
            return label(action);
        }

        private static String label(ShareDialogAction action) {
            switch (action) {
                case COPY_CLOSE:
                    return "before_copy_close";
                case COPY_NOT_DISPLAY:
                    return "before_copy_not_display";
                case COPY_SUPPORTPAGE:
                    return "before_copy_support";
                case SENDMAIL_CLOSE:
                    return "before_send_mail_close";
                case SENDMAIL_NOT_DISPLAY:
                    return "before_send_mail_not_display";
                case SENDMAIL_SUPPORTPAGE:
                    return "before_send_mail_support";
                case SENDBOX_CLOSE:
                    return "before_box_close";
                case SENDBOX_NOT_DISPLAY:
                    return "before_box_not_display";
                case SENDBOX_SUPPORTPAGE:
                    return "before_box_support";
                case FAX_CLOSE:
                    return "before_fax_close";
                case FAX_NOT_DISPLAY:
                    return "before_fax_not_display";
                case FAX_SUPPORTPAGE:
                    return "before_fax_support";
                case SCAN_CLOSE:
                    return "before_scan_close";
                case SCAN_NOT_DISPLAY:
                    return "before_scan_not_display";
                case SCAN_SUPPORTPAGE:
                    return "before_scan_support";
            }
            return action.toString();
        }
    }

    /**
     * The names for PORT and QUEUE have no "click_" prefix, while the other three do;
     * logStatusMonitor sends the name for the action it receives.
     */
    public enum StatusMonitorAction {
        PORT,
        QUEUE,
        DELETE,
        UPDATE,
        PRINTERNAME;

        public String eventName() {
            switch (this) {
                case PORT:
                    return "status_monitor_port_number";
                case QUEUE:
                    return "status_monitor_queue";
                case DELETE:
                    return "click_status_monitor_delete_printer";
                case UPDATE:
                    return "click_status_monitor_status_update";
                case PRINTERNAME:
                    return "click_printer_name";
            }
            return "";
        }
    }

    /**
     * Passed to logShareChoice, which wraps it in a LogJobSendType event.
     */
    public enum ShareChoice {Share, Mail, Cancel}

    /**
     * Passed to logUpdateChoice, which wraps it in a RemoteConfigEvent.
     */
    public enum UpdateChoice {Update, Disable}

    /**
     * Most names carry a "click_" prefix, but OSSLicense maps to plain "license", and IPAdvance
     * maps to "click_advanced".
     */
    public enum UiClickEvent {
        Support,
        SignUp,
        Status,
        EULAAccept,
        EULADecline,
        AddPrinter,
        DeletePrinter,
        IPAdvance,
        reloadBonjour,
        BonjourHelp1,
        BonjourHelp2,
        BonjourHelp1Jump,
        BonjourHelp1Cancel,
        PrintNFC,
        ScanNFC,
        OSSLicense,
        GpsSetting,
        GpsCancel,
        Customize;

        public String eventName() {
            switch (this) {
                case Support:
                    return "click_support_page";
                case SignUp:
                    return "click_sign_up";
                case Status:
                    return "click_status_icon";
                case EULAAccept:
                    return "click_eula_accept";
                case EULADecline:
                    return "click_eula_decline";
                case AddPrinter:
                    return "click_add_printer";
                case DeletePrinter:
                    return "click_delete_printer";
                case IPAdvance:
                    return "click_advanced";
                case reloadBonjour:
                    return "click_update_search_bonjour";
                case BonjourHelp1:
                    return "click_printer_not_found_bonjour";
                case BonjourHelp2:
                    return "click_printer_not_identified_bonjour";
                case BonjourHelp1Jump:
                    return "click_set_ip_address";
                case BonjourHelp1Cancel:
                    return "click_cancel_set_ip_address";
                case PrintNFC:
                    return "click_nfc_print";
                case ScanNFC:
                    return "click_nfc_scan";
                case OSSLicense:
                    return "license";
                case GpsSetting:
                    return "click_gps_setting";
                case GpsCancel:
                    return "click_gps_cancel";
                case Customize:
                    return "click_customize";
            }
            return this.toString();
        }
    }

    public void logMode(PrintType mode, int count) {
        // Sends a FileSelectionResult built from the PrintType and the file count.
        logAction(new FileSelectionResult(mode, count));
        afterLog();
    }

    public void logIndex(int num) {
        // Sends a FileOpenDragDrop event carrying the number.
        logAction(new FileOpenDragDrop(num));
        afterLog();
    }

    public void logFlag(boolean jobId) {
        // Sends a ClickPrintQrCodeEvent carrying the boolean.
        logAction(new ClickPrintQrCodeEvent(jobId));
        afterEvent();
    }

    public void logConstraints(final int code, final boolean isSuccess) {

        // Sends a ConstraintsEvent built from the code and the outcome.
        logAction(new ConstraintsEvent(code, isSuccess));
        afterLog();
    }

    public void logSendMailBoxJob(PrinterInfo2 pi, final boolean isSuccess, final boolean isNfc, final int code, final String message, final MediaSettings ms, final String layout, final String jobId, final String algorithm) {

        // Sends a SendMailBoxJobEvent built from the job outcome fields together with a
        // MediaSettings.
        logAction(new SendMailBoxJobEvent(pi, isSuccess, isNfc, code, message, ms, layout, jobId, algorithm));
        afterEvent();
    }

    public void logCameraEvent(ScanSource source, SwitchState auto) {
        // Sends a CameraEvent built from the ScanSource and the SwitchState.
        logAction(new CameraEvent(source, auto));
        afterLog();
    }

    public void logCameraScanJob(SaveDestination sd, final boolean isSuccess, final boolean isNfc, final PageLiftType type) {
        // Sends a CameraScanJobEvent built from the save destination, outcome, NFC flag and
        // PageLiftType.
        logAction(new CameraScanJobEvent(sd, isSuccess, isNfc, type));
        afterLog();
    }

    /**
     * Sets a user property rather than sending an event, so it skips sendEvent: no time stamp is
     * set and no debug line is written. The value is the text from BooleanText.toTrueFalse.
     */
    public void logNewUser(boolean newUser) {
        String exists = new BooleanText(newUser).toTrueFalse();

        tracker.setUserProperty("new_user", exists);
    }

    /**
     * The time is formatted in UTC with "HH", the 24-hour clock, so 13:05 and 01:05 give distinct
     * text, for example "2020/01/02 13:05:00.000". It is set as a default
     * parameter, so it applies to later events too.
     */
    public void stampEventTime() {
        // A new formatter is built on each call. withZone is required because an Instant has no
        // date or clock fields of its own; without a zone, format would throw
        // UnsupportedTemporalTypeException.
        String formatDatetime = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss.SSS")
                .withZone(ZoneId.of("UTC"))
                .format(Instant.now());
        // Sets event_time as a default parameter on the tracker rather than adding it to one
        // Bundle.
        tracker.setDefaultEventParameters("event_time", formatDatetime);
    }

    public void logCount(int count) {
        // Sends an AutoSearchedPrinterCountEvent carrying the count.
        logAction(new AutoSearchedPrinterCountEvent(count));
        afterLog();
    }

    public void logClick(ShareDialogAction action) {
        // Builds the name by prefixing "click_" to the mapped action name; for example
        // SCAN_SUPPORTPAGE gives "click_before_scan_support".
        String eventName = "click_" + ShareDialogAction.actionName(action);
        logEvent(eventName);
        afterLog();
    }

    public void logUiClick(UiClickEvent clickEvent) {
        logEvent(clickEvent.eventName());
        afterLog();
    }

    public void logCopyJob(PrinterInfo2 pi, final boolean isSuccess, final boolean isNfc, final int code, final String message, final PrintSettings2 ps, final String layout, final String jobId, final String algorithm) {

        // Sends a CopyJobEvent built from the job outcome fields together with a PrintSettings2.
        logAction(new CopyJobEvent(pi, isSuccess, isNfc, code, message, ps, layout, jobId, algorithm));
        afterEvent();
    }

    /**
     * Sends a general name and value pair as an ErrorDetailParams event; the SSID and
     * connected-device follow-ups use it with their fixed ERR_ names.
     */
    public void logPair(String name, String value) {

        logAction(new ErrorDetailParams(name, value));
        afterEvent();
    }

    public void logPrinterSelected(PrinterInfo2 pi) {
        // The selection event is sent first, and then PrintUtil clears the saved Wi-Fi state using
        // this logger's context.
        logAction(new SelectPrinterEvent(pi));
        PrintUtil.clearSavedWifi(context);
        afterEvent();
    }

    public void logQuery(String prefix) {
        // A null prefix sends nothing.
        if (prefix == null) return;
        logAction(new MessageId(prefix));
        afterEvent();
    }

    public void logJobState(FavoriteType printout, boolean isSuccess) {

        // Sends a FavoritesEvent built from the FavoriteType and the outcome.
        logAction(new FavoritesEvent(printout, isSuccess));
        afterLog();
    }

    public void logCategoryJob(PrinterInfo2 pi, final boolean isSuccess, final boolean isNfc, final int code, final String message, final OutputSettings os, final String layout, final String jobId, final String algorithm) {

        // Sends a FaxJobData event built from the job outcome fields together with an
        // OutputSettings.
        logAction(new FaxJobData(pi, isSuccess, isNfc, code, message, os, layout, jobId, algorithm));
        afterEvent();
    }

    public void logPrinterEvent(String path, boolean remove, PrinterInfo2 pi) {

        // Sends a MenuDisable event built from the path, the remove flag and the printer.
        logAction(new MenuDisable(path, remove, pi));
        afterEvent();
    }

    public void logPrinterRemoved() {
        // Uses the no-argument SelectPrinterEvent and then clears the saved Wi-Fi state, in the
        // same order as logPrinterSelected.
        logAction(new SelectPrinterEvent());
        PrintUtil.clearSavedWifi(context);
        afterEvent();
    }

    public void logToggle(boolean siteIsOn) {
        // Sends an IpmLogin event carrying the site flag.
        logAction(new IpmLogin(siteIsOn));
        afterLog();
    }

    /**
     * Sends three separate events in a fixed order: address, then port, then queue. Each one goes
     * through sendEvent, so each gets its own event_time stamp.
     */
    public void logThreeStrings(String address, String port, String queue) {
        logAction(new ManualIpAddress(address));
        afterEvent();

        logAction(new ManualPortNumber(port));
        afterEvent();

        logAction(new ManualQueue(queue));
        afterEvent();
    }

    /**
     * Can return null when no printer is current. logResult and logScanJob return early in that
     * case, while logActivity passes the null on.
     */
    PrinterInfo2 currentPrinter() {
        return PrinterManager.getInstance().getCurrentPrinter();
    }
}
