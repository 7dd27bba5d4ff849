/*
 * Holds the settings of one print or upload job and turns them into the rows a settings list
 * shows. Values arrive through typed setters or through setSetting and setStringSetting, which
 * route a string key such as "Nup" or "StartPage" to the matching setter and report whether the
 * value was taken. The *Enabled flags decide which rows buildSettingItems and buildNetprintItems
 * emit, and for color and transfer they also narrow the choices offered. JobParameterBuilder
 * collects optional values, often from a PrintRequest; build() then creates a defaulted instance,
 * applies each non-null value through the same keyed setters and copies every flag.
 */
package com.elsadex.fb.printutility.parameter.job;

import android.content.Context;

import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.SourceType;
import com.elsadex.fb.prt.PrintUtility.R;
import app.favorite.Authorizer;
import app.favorite.PrintTarget;
import api.AuthorityApi.AuthorizerRecord;
import print.authority.AfterPrintMode;
import print.authority.NupMode;
import print.authority.PrintRequest;
import printoptions.ColorMode2;
import printoptions.DeleteAfterMode;
import printoptions.DestinationItemFlag;
import printoptions.DestinationItemState;
import printoptions.DuplexMode;
import printoptions.LabeledOption;
import printoptions.PagesPerSheet;
import printoptions.UploadChoice;
import printoptions.UploadOptionToggle;
import printoptions.UploadSwitch;
import printoptions.UploadVisibility;
import app.util.PrintUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 *  印刷・アップロードジョブの設定情報クラス
 */
public class JobParameter extends JobRecord implements Cloneable {

    /**
     * Used only to show the invalid start page alert. Being transient, it is left out of Java
     * serialization, so an instance restored that way has null here and a bad start page is then
     * rejected without a dialog.
     */
    private transient Context context;

    /**
     * Current selections. resetDefaults gives each one a starting value, and the setters store
     * whatever they are given, null included.
     */
    private ColorMode2 colorSpace;
    private PagesPerSheet nup;
    private DuplexMode duplexSimplex;
    private UploadChoice transferSetting;
    private String memo;
    private String fileName;
    private UploadVisibility openRange;
    private UploadSwitch passwordSetting;
    private String passwordEdit;
    private UploadOptionToggle reserveNumber;
    private Long startPage;
    private DeleteAfterMode afterPrint;
    private DestinationItemFlag openPrinter;
    private DestinationItemState netprint;
    private String netprintPassword;
    private String notification;
    private String authorizerId;
    private boolean collate;
    private boolean netprintSwitch;

    /**
     * Availability flags. The build*Items methods read them to decide which rows appear and, for
     * color and transfer, which choices are offered. resetDefaults clears all of them.
     */
    private boolean colorEnabled;
    private boolean afterPrintEnabled;
    private boolean openRangeEnabled;
    private boolean reserveNumberEnabled;
    private boolean transferEnabled;
    private boolean openPrinterEnabled;
    private boolean netprintEnabled;
    private boolean netprintPasswordEnabled;
    private boolean notificationEnabled;
    private boolean authorizerEnabled;

    /**
     * Fixed at construction. It picks the init path and decides whether buildSettingItems adds the
     * StartPage row.
     */
    private final SourceType contentType;
    /**
     * Stored by reference and never copied. Null means there is no list, which the authorizer
     * lookups treat as empty or as no match.
     */
    private List<Authorizer> authorizers;

    /**
     * Performs the same reset as initAsImage.
     */
    public void initAsDocument() {
        resetDefaults();
    }

    /**
     * Restores every selection and flag to its starting state. authorizerId is not touched, so a
     * selected id survives a reset even though the authorizer list is cleared.
     */
    private void resetDefaults() {
        colorSpace = ColorMode2.Color;
        nup = PagesPerSheet._1UP;
        duplexSimplex = DuplexMode.Simplex;
        transferSetting = UploadChoice.Off;
        memo = "";
        fileName = "";
        openRange = UploadVisibility.Private;
        passwordSetting = UploadSwitch.Off;
        passwordEdit = "";
        reserveNumber = UploadOptionToggle.Off;
        startPage = 1L;
        afterPrint = DeleteAfterMode.NotDelete;
        openPrinter = DestinationItemFlag.Off;
        netprint = DestinationItemState.Off;
        netprintPassword = "";
        notification = "";
        authorizers = null;
        collate = false;
        netprintSwitch = false;
        colorEnabled = false;
        afterPrintEnabled = false;
        openRangeEnabled = false;
        reserveNumberEnabled = false;
        transferEnabled = false;
        openPrinterEnabled = false;
        netprintEnabled = false;
        netprintPasswordEnabled = false;
        notificationEnabled = false;
        authorizerEnabled = false;
    }

    /**
     * Called from the constructor for Image content, and resets exactly as initAsDocument does.
     */
    public void initAsImage() {
        resetDefaults();
    }

    /**
     * A null contentType makes the switch throw NullPointerException. A constant that matches
     * neither case skips the reset and leaves the fields at their Java defaults: null options and
     * false flags.
     */
    public JobParameter(SourceType contentType, Context context) {
        this.contentType = contentType;
        this.context = context;

        switch (contentType) {
            case Image:
                initAsImage();
                break;
            case Document:
                initAsDocument();
                break;
        }
    }

    /**
     * Reached from the builder through applyAuthorizers. It does not change authorizerId.
     */
    private void setAuthorizers(List<Authorizer> authorizers) {
        this.authorizers = authorizers;
    }

    /**
     * Always accepts, so the AuthorizerId key never reports failure. The id is not checked against
     * the list.
     */
    private boolean setAuthorizerId(String authorizerId) {
        this.authorizerId = authorizerId;
        return true;
    }

    // 名前が一致する Authorizer を選択する
    private boolean selectAuthorizerByName(String name) {
        // Takes the first authorizer whose name equals the given one, so with duplicate names the
        // earlier entry wins. Returns false when the list is null or nothing matches, and
        // authorizerId is then left unchanged.
        return authorizers != null &&
                authorizers.stream()
                        .filter(item -> matchesAuthorizerName(name, item))
                        .findFirst()
                        .filter(this::selectAuthorizer)
                        .isPresent()
        ;
    }

    /**
     * The raw List is stored without element checks. build passes its List<Authorizer> here before
     * it selects the first id.
     */
    static void applyAuthorizers(JobParameter jobParameter, List authorizers){
        jobParameter.setAuthorizers(authorizers);
    }

    // 表示 Authorizer プルダウンを取得する
    private String[] getAuthorizerNames() {
        // Returns the names in list order for the pulldown. A null list yields an empty array
        // rather than null.
        return authorizers == null ? new String[]{} : authorizers.stream().map(Authorizer::getName).toArray(JobParameter::newStringArray);
    }

    /**
     * Parsing comes first, so null, empty, whitespace-padded or non-numeric text fails in the
     * catch. The range 1 to 10000 inclusive is checked next. Example: "0" and "10001" fail the
     * range test, while "1" and "10000" pass. Each failure shows the same alert when a context is
     * present.
     */
    private boolean isValidStartPage(String startPage) {
        int page = 0;
        try {
            page = Integer.parseInt(startPage);
        } catch (NumberFormatException e) {
            if (context != null) {
                PrintUtil.showSimpleAlertDialog(context, context.getString(R.string.err_title), context.getString(R.string.upload_startpage_invalid), "upload_startpage_invalid", true, null, null);
            }
            return false;
        }

        // 入力されたものが1～10000の間の数値かチェック
        if (startPage.equals("") || page < 1 || page > 10000) {
            if (context != null) {
                PrintUtil.showSimpleAlertDialog(context, context.getString(R.string.err_title), context.getString(R.string.upload_startpage_invalid), "upload_startpage_invalid", true, null, null);
            }
            return false;
        }

        return true;
    }

    /**
     * Builds one list row as a map. The itemImage and itemValues keys are left out entirely when
     * null, so readers must check whether a key is present. itemValue holds whatever the row
     * shows: an option, a String, a Long or a String array.
     */
    private HashMap<String, Object> createSettingItem(String settingID, Integer itemImage, int itemTitle, Object value, LabeledOption[] values) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("settingID", settingID);
        if (itemImage != null) {
            item.put("itemImage", itemImage);
        }
        item.put("itemTitle", itemTitle);
        item.put("itemValue", value);
        if (values != null) {
            item.put("itemValues", values);
        }
        return item;
    }

    /**
     * Array factory for Stream.toArray, so that getAuthorizerNames returns String[] rather than
     * Object[].
     */
    private static String[] newStringArray(int size) {
        return new String[size];
    }

    /**
     * The authorizer's id is the receiver of equals, so a null authorizerId never matches.
     */
    private boolean matchesAuthorizerId(Authorizer authorizer) {
        return authorizer.getId().equals(authorizerId);
    }

    private static boolean matchesAuthorizerName(String name, Authorizer authorizer) {
        return authorizer.getName().equals(name);
    }

    /**
     * Always true, so selectAuthorizerByName can use it as a filter and treat any found name as
     * success.
     */
    private boolean selectAuthorizer(Authorizer entry) {
        return setAuthorizerId(entry.getId());
    }

    /**
     * The value setters return true so that setSetting and setStringSetting can return their
     * result directly. They store null as well.
     */
    public boolean setAfterPrint(DeleteAfterMode afterPrint) {
        this.afterPrint = afterPrint;
        return true;
    }

    public boolean setColorSpace(ColorMode2 colorSpace) {
        this.colorSpace = colorSpace;
        return true;
    }

    public boolean setDuplexSimplex(DuplexMode duplexSimplex) {
        this.duplexSimplex = duplexSimplex;
        return true;
    }

    public boolean setFileName(String documentFileName) {
        this.fileName = documentFileName;
        return true;
    }

    /**
     * The flag setters only change what the build*Items methods show. They never reset the
     * matching selection.
     */
    public void setAfterPrintEnabled(boolean afterPrintEnabled) {
        this.afterPrintEnabled = afterPrintEnabled;
    }

    public void setAuthorizerEnabled(boolean enabled) {
        this.authorizerEnabled = enabled;
    }

    public void setNetprintPasswordEnabled(boolean enabled) {
        this.netprintPasswordEnabled = enabled;
    }

    public void setColorEnabled(boolean colorEnabled) {
        this.colorEnabled = colorEnabled;
    }

    public void setNotificationEnabled(boolean enabled) {
        this.notificationEnabled = enabled;
    }

    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    public void setReserveNumberEnabled(boolean reserveNumberEnabled) {
        this.reserveNumberEnabled = reserveNumberEnabled;
    }

    public void setOpenRangeEnabled(boolean openRangeEnabled) {
        this.openRangeEnabled = openRangeEnabled;
    }

    public void setOpenPrinterEnabled(boolean openPrinterEnabled) {
        this.openPrinterEnabled = openPrinterEnabled;
    }

    public DeleteAfterMode getAfterPrint() {
        return this.afterPrint;
    }

    public void setNetprintEnabled(boolean netprintEnabled) {
        this.netprintEnabled = netprintEnabled;
    }

    /**
     * Gives the position of the selected id, for preselecting the pulldown. It returns 0 both when
     * nothing matches and when the list is null, so 0 can also mean no match. Example: ids [a, b,
     * c] with authorizerId b gives 1.
     */
    public int indexOfAuthorizer() {
        if (authorizers == null) {
            return 0;
        }
        int index = 0;
        for (Authorizer authorizer : authorizers) {
            if (authorizer.getId().equals(authorizerId)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    public void setTransferEnabled(boolean transferEnabled) {
        this.transferEnabled = transferEnabled;
    }

    public String getAuthorizerId() {
        return authorizerId;
    }

    public boolean setMemo(String memo) {
        this.memo = memo;
        return true;
    }

    // 表示 Authorizer を取得する
    public String getAuthorizerName() {
        // Returns null when there is no list, no selected id, or no entry with that id. Otherwise
        // it returns the name of the first entry with a matching id.
        if (authorizers == null || authorizerId == null) {
            return null;
        }
        return authorizers.stream().filter(this::matchesAuthorizerId).findFirst().map(Authorizer::getName).orElse(null);
    }

    public boolean setNetprint(DestinationItemState netprint) {
        this.netprint = netprint;
        return true;
    }

    public ColorMode2 getColorSpace() {
        return this.colorSpace;
    }

    public boolean setNetprintPassword(String netprintPassword) {
        this.netprintPassword = netprintPassword;
        return true;
    }

    /**
     * Builds a new list on each call from the current selections, not from the availability flags.
     * OPEN_PRINTER comes first when openPrinter is On, then NET_PRINT when netprint is On, so the
     * result has zero, one or two entries.
     */
    public List<PrintTarget> getServices() {
        List<PrintTarget> result = new ArrayList<>();
        if (isOpenPrinterEnabled()) {
            result.add(PrintTarget.OPEN_PRINTER);
        }
        if (isNetprintEnabled()) {
            result.add(PrintTarget.NET_PRINT);
        }
        return result;
    }

    public boolean setNotification(String notification) {
        this.notification = notification;
        return true;
    }

    public boolean setNup(PagesPerSheet nup) {
        this.nup = nup;
        return true;
    }

    public DuplexMode getDuplexSimplex() {
        return this.duplexSimplex;
    }

    public String getFileName() {
        return this.fileName;
    }

    public boolean setOpenPrinter(DestinationItemFlag openPrinter) {
        this.openPrinter = openPrinter;
        return true;
    }

    public boolean isColorEnabled() {
        return this.colorEnabled;
    }

    public boolean setOpenRange(UploadVisibility openRange) {
        this.openRange = openRange;
        return true;
    }

    public boolean isTransferEnabled() {
        return this.transferEnabled;
    }

     /**
      * Routes a text value by key, and unknown keys return false and change nothing. StartPage and
      * AuthorizerName can also return false when validation or lookup fails; the other keys always
      * accept. A null type throws NullPointerException from the String switch.
      */
     public boolean setStringSetting(String value, String type) {
         switch (type) {
            case "AuthorizerName":
                 return selectAuthorizerByName(value);
            case "NetprintPassword":
                 return setNetprintPassword(value);
            case "StartPage":
                return setStartPage(value);
            case "PasswordEdit":
                 return setPasswordEdit(value);
            case "Notification":
                 return setNotification(value);
            case "AuthorizerId":
                 return setAuthorizerId(value);
            case "FileName":
                 return setFileName(value);
            case "Memo":
                return setMemo(value);
            default:
                return false;
        }
    }

    /**
     * Routes an option by key and casts it to that key's option type, so passing the wrong option
     * type for a key throws ClassCastException. Unknown keys return false. The option rows built
     * by the build*Items methods use these same keys as settingID, and text rows go through
     * setStringSetting. Neither switch accepts the Authorizer or Destination ids.
     */
    public boolean setSetting(LabeledOption value, String type) {
        switch (type) {
            case "OpenPrinter":
                return setOpenPrinter((DestinationItemFlag)value);
            case "Netprint":
                return setNetprint((DestinationItemState)value);
            case "AfterPrint":
                return setAfterPrint((DeleteAfterMode)value);
            case "PasswordSetting":
                return setPasswordSetting((UploadSwitch)value);
            case "ReserveNumber":
                return setReserveNumber((UploadOptionToggle)value);
            case "TransferSetting":
                return setTransferSetting((UploadChoice)value);
            case "Nup":
                return setNup((PagesPerSheet)value);
            case "ColorSpaceType":
                return setColorSpace((ColorMode2)value);
            case "DuplexSimplex":
                return setDuplexSimplex((DuplexMode)value);
            case "OpenRange":
                return setOpenRange((UploadVisibility)value);
            default:
                return false;
        }
    }

    public String getMemo() {
        return this.memo;
    }

    public boolean setPasswordEdit(String passwordEdit) {
        this.passwordEdit = passwordEdit;
        return true;
    }

    /**
     * Delegates entirely to the superclass clone. No field declared here is copied by hand.
     */
    @Override
    public Object clone() {
        return super.clone();
    }

    public String getNetprintPassword() {
        return this.netprintPassword;
    }

    public boolean setPasswordSetting(UploadSwitch passwordSetting) {
        this.passwordSetting = passwordSetting;
        return true;
    }

    public String getNotification() {
        return this.notification;
    }

    public boolean setReserveNumber(UploadOptionToggle reserveNumber) {
        this.reserveNumber = reserveNumber;
        return true;
    }

    public PagesPerSheet getNup() {
        return this.nup;
    }

    /**
     * Stores only after isValidStartPage accepts, so a value set this way is always within 1 to
     * 10000. On failure the previous value stays. Long.parseLong cannot fail here because the same
     * text already parsed as an int.
     */
    public boolean setStartPage(String startPage) {
        if (isValidStartPage(startPage)) {
            this.startPage = Long.parseLong(startPage);
            return true;
        }
        return false;
    }

    /**
     * True only for Public, so a null openRange counts as not public.
     */
    public boolean isPublic() {
        return this.openRange == UploadVisibility.Public;
    }

    public boolean setNetprintSwitch(boolean netprintSwitch) {
        this.netprintSwitch = netprintSwitch;
        return true;
    }

    public String getPasswordEdit() {
        return this.passwordEdit;
    }

    public boolean setTransferSetting(UploadChoice transferSetting) {
        this.transferSetting = transferSetting;
        return true;
    }

    public UploadSwitch getPasswordSetting() {
        return this.passwordSetting;
    }

    /**
     * Returns the rows in display order for the job settings screen. The color and transfer rows
     * always appear but are narrowed when their flag is off. Authorizer and Memo need
     * transferEnabled, a transfer setting of On and authorizerEnabled. Destination needs only the
     * first two of these.
     */
    public ArrayList<HashMap<String, Object>> buildSettingItems() {
        ArrayList<HashMap<String, Object>> output = new ArrayList<>();
        // Example: with colorEnabled false and colorSpace Color, itemValue is Gray and itemValues
        // is {Gray}. The stored Color is kept and shows again once the flag is on.
        output.add(createSettingItem("ColorSpaceType", R.drawable.icon_colormode, R.string.colorspace_type, colorEnabled ? colorSpace : ColorMode2.Gray, colorEnabled ? ColorMode2.values() : new ColorMode2[] {ColorMode2.Gray}));
        output.add(createSettingItem("Nup", R.drawable.icon_nup, R.string.nup_type, nup, PagesPerSheet.values()));
        output.add(createSettingItem("DuplexSimplex", R.drawable.icon_duplex, R.string.duplex_simplex, duplexSimplex, DuplexMode.values()));
        // With transfer disabled, only Off is offered, but the stored transferSetting is still
        // shown as the value.
        output.add(createSettingItem("TransferSetting", R.drawable.ipm_transfer_print, R.string.list_approval, transferSetting, (transferEnabled ? UploadChoice.values() : new UploadChoice[]{UploadChoice.Off})));
        if(transferEnabled && transferSetting == UploadChoice.On) {
            if (authorizerEnabled) {
                // The value is the whole name array. The current choice is found separately
                // through indexOfAuthorizer.
                output.add(createSettingItem("Authorizer", R.drawable.ipm_authorizer, R.string.list_authorizer_title, getAuthorizerNames(), null));
                output.add(createSettingItem("Memo", R.drawable.ipm_memo, R.string.list_memo_title, memo, null));
            }
            // Shows the fixed text "***" rather than a stored value.
            output.add(createSettingItem("Destination", R.drawable.ipm_transfer_to, R.string.list_destination, "***", null));
        }
        output.add(createSettingItem("FileName", R.drawable.ipm_filename, R.string.list_filename, fileName, null));
        if (openRangeEnabled) {
            output.add(createSettingItem("OpenRange", R.drawable.ipm_job_privacy, R.string.list_openrange, openRange, UploadVisibility.values()));
        }
        output.add(createSettingItem("PasswordSetting", R.drawable.ipm_password, R.string.upload_password_setting_title, passwordSetting, UploadSwitch.values()));
        // The entry row appears only while the password switch is On. Its text is kept when the
        // switch goes Off.
        if (passwordSetting == UploadSwitch.On) {
            output.add(createSettingItem("PasswordEdit", R.drawable.brank, R.string.certification_acep, passwordEdit, null));
        }
        if (reserveNumberEnabled) {
            output.add(createSettingItem("ReserveNumber", R.drawable.ipm_reserve_number, R.string.list_reservenum, reserveNumber, UploadOptionToggle.values()));
        }
        // Image jobs never get a start page row, although startPage is still stored and returned
        // by getStartPage.
        if (contentType == SourceType.Document) {
            output.add(createSettingItem("StartPage", R.drawable.ipm_start_page, R.string.list_startpage, startPage, null));
        }
        if (afterPrintEnabled) {
            output.add(createSettingItem("AfterPrint", R.drawable.ipm_action_after_printing, R.string.delete_after_upload, afterPrint, DeleteAfterMode.values()));
        }
        return output;
    }

    public Long getStartPage() {
        return this.startPage;
    }

    /**
     * Builds the destination rows. The OpenPrinter and Netprint rows follow the availability
     * flags, while isOpenPrinterEnabled and isNetprintEnabled report the selections instead.
     * netprintSwitch picks at most one extra row.
     */
    public ArrayList<HashMap<String, Object>> buildNetprintItems() {
        ArrayList<HashMap<String, Object>> jobSetting = new ArrayList<>();
        if (openPrinterEnabled) {
            jobSetting.add(createSettingItem("OpenPrinter",
                    null,
                    R.string.list_external_tenant_printer_with_product_name,
                    openPrinter,
                    DestinationItemFlag.values()
            ));
        }
        if (netprintEnabled) {
            jobSetting.add(createSettingItem("Netprint",
                    null,
                    R.string.list_netprint,
                    netprint,
                    DestinationItemState.values()
            ));
        }
        // When the switch is true, NetprintPassword appears only if netprint is On and its flag is
        // set. When it is false, Notification appears only if its flag is set. Example: with the
        // switch true and netprint Off, neither row is added.
        if (isNetprintSwitch()) {
            if (netprint == DestinationItemState.On && netprintPasswordEnabled) {
                jobSetting.add(createSettingItem("NetprintPassword",
                        null,
                        R.string.list_netprint_password,
                        netprintPassword,
                        null
                ));
            }
        } else {
            if (notificationEnabled) {
                jobSetting.add(createSettingItem("Notification",
                        null,
                        R.string.list_notification_title,
                        notification,
                        null
                ));
            }
        }return jobSetting;
    }

    public UploadChoice getTransferSetting() {
        return transferSetting;
    }

    public boolean isNetprintPasswordEnabled() { return netprintPasswordEnabled; }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    /**
     * Reports whether netprint is selected On, not the netprintEnabled availability flag.
     * getServices uses it.
     */
    public boolean isNetprintEnabled() { return netprint == DestinationItemState.On; }

    /**
     * Reports whether openPrinter is selected On, not the openPrinterEnabled availability flag.
     */
    public boolean isOpenPrinterEnabled() { return openPrinter == DestinationItemFlag.On; }

    public boolean isCollate() {
        return collate;
    }

    /**
     * Reports whether reserveNumber is selected On, not the reserveNumberEnabled availability
     * flag.
     */
    public boolean isReserveNumberEnabled() { return reserveNumber == UploadOptionToggle.On; }

    public boolean isNetprintSwitch() {
        return netprintSwitch;
    }

    /**
     * Collects optional values before a JobParameter exists. A null object field means keep the
     * default, while every boolean is copied as it is, so unset flags become false.
     */
    public static class JobParameterBuilder implements Serializable {
        private Context context;
        private ColorMode2 colorSpace;
        private PagesPerSheet nup;
        private DuplexMode duplexSimplex;
        private UploadChoice transferSetting;
        private String memo;
        private String fileName;
        private UploadVisibility openRange;
        private UploadSwitch passwordSetting;
        private String passwordEdit;
        private UploadOptionToggle reserveNumber;
        private Long startPage;
        private DeleteAfterMode afterPrint;
        private DestinationItemFlag openPrinter;
        private DestinationItemState netprint;
        private String netprintPassword;
        private String notification;
        private List<Authorizer> authorizers;
        private boolean collate;
        private boolean netprintSwitch;
        private boolean colorEnabled;
        private boolean afterPrintEnabled;
        private boolean openRangeEnabled;
        private boolean reserveNumberEnabled;
        private boolean transferEnabled;
        private boolean openPrinterEnabled;
        private boolean netprintEnabled;
        private boolean netprintPasswordEnabled;
        private boolean notificationEnabled;
        private boolean authorizerEnabled;
        private SourceType contentType;


        public JobParameterBuilder() {

        }

        /**
         * Throws IllegalStateException unless both the content type and the context are set. Each
         * non-null value goes through the keyed setters, so their checks apply, and their return
         * values are ignored.
         */
        public JobParameter build() {
            if (contentType == null || context == null) {
                throw new IllegalStateException("Must call setPrintDefaultType() and setContext()");
            }
            JobParameter thisDefaults = new JobParameter(contentType, context);

            if (colorSpace != null) {
                thisDefaults.setSetting(colorSpace, "ColorSpaceType");
            }
            if (nup != null) {
                thisDefaults.setSetting(nup, "Nup");
            }
            if (duplexSimplex != null) {
                thisDefaults.setSetting(duplexSimplex, "DuplexSimplex");
            }
            if (transferSetting != null) {
                thisDefaults.setSetting(transferSetting, "TransferSetting");
            }
            if (memo != null) {
                thisDefaults.setStringSetting(memo, "Memo");
            }
            if (fileName != null) {
                thisDefaults.setStringSetting(fileName, "FileName");
            }
            if (openRange != null) {
                thisDefaults.setSetting(openRange, "OpenRange");
            }
            if (passwordSetting != null) {
                thisDefaults.setSetting(passwordSetting, "PasswordSetting");
            }
            if (passwordEdit != null) {
                thisDefaults.setStringSetting(passwordEdit, "PasswordEdit");
            }
            if (reserveNumber != null) {
                thisDefaults.setSetting(reserveNumber, "ReserveNumber");
            }
            // Passes the Long back through text so that the range check in setStartPage runs.
            // Example: 0 is rejected, the alert shows through the required context, and startPage
            // stays 1.
            if (startPage != null) {
                thisDefaults.setStringSetting(String.valueOf(startPage), "StartPage");
            }
            if (afterPrint != null) {
                thisDefaults.setSetting(afterPrint, "AfterPrint");
            }
            if (openPrinter != null) {
                thisDefaults.setSetting(openPrinter, "OpenPrinter");
            }
            if (netprint != null) {
                thisDefaults.setSetting(netprint, "Netprint");
            }
            if (netprintPassword != null) {
                thisDefaults.setStringSetting(netprintPassword, "NetprintPassword");
            }
            if (notification != null) {
                thisDefaults.setStringSetting(notification, "Notification");
            }
            // An empty list is skipped, which leaves authorizers null. Otherwise the list is
            // attached and the first entry's id becomes the selection, so the order from
            // toAuthorizers decides the default.
            if (authorizers != null && authorizers.size() > 0) {
                JobParameter.applyAuthorizers(thisDefaults, authorizers);
                thisDefaults.setStringSetting(authorizers.get(0).getId(), "AuthorizerId");
            }

            // Every flag is copied even if it was never set, so a fresh builder yields all flags
            // false, matching resetDefaults.
            thisDefaults.setCollate(collate);
            thisDefaults.setNetprintSwitch(netprintSwitch);
            thisDefaults.setColorEnabled(colorEnabled);
            thisDefaults.setAfterPrintEnabled(afterPrintEnabled);
            thisDefaults.setOpenRangeEnabled(openRangeEnabled);
            thisDefaults.setReserveNumberEnabled(reserveNumberEnabled);
            thisDefaults.setTransferEnabled(transferEnabled);
            thisDefaults.setOpenPrinterEnabled(openPrinterEnabled);
            thisDefaults.setNetprintEnabled(netprintEnabled);
            thisDefaults.setNetprintPasswordEnabled(netprintPasswordEnabled);
            thisDefaults.setNotificationEnabled(notificationEnabled);
            thisDefaults.setAuthorizerEnabled(authorizerEnabled);

            return thisDefaults;
        }

        /**
         * Required before build. The context is also used for the alert raised while build applies
         * the start page.
         */
        public JobParameterBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * fromIpmJob does not set fileName, so this call works before or after it. Left null, the
         * empty default name stays.
         */
        public JobParameterBuilder setFileNameValue(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * Fills every builder field except fileName, context and contentType. The option values go
         * through the to* helpers, which throw IllegalArgumentException for constants they do not
         * map, so this call can fail before build. netprintSwitch is the negation of isRetainData,
         * and the other flags are copied directly.
         */
        public JobParameterBuilder fromIpmJob(PrintRequest ipmJob) {
            this.colorSpace = toColorSpace(ipmJob.getColorMode());
            this.nup = toNup(ipmJob.getNup());
            this.duplexSimplex = toDuplexSimplex(ipmJob.getDuplexMode());
            this.transferSetting = toTransferSetting(ipmJob);
            this.memo = ipmJob.getNote();
            this.openRange = toOpenRange(ipmJob);
            this.passwordSetting = toPasswordSetting(ipmJob);
            this.passwordEdit = ipmJob.getDocumentName();
            this.reserveNumber = toReserveNumber(ipmJob);
            this.startPage = ipmJob.getJobId();
            this.afterPrint = toAfterPrint(ipmJob.getAfterPrintMode());
            this.openPrinter = toOpenPrinter(ipmJob);
            this.netprint = toNetprint(ipmJob);
            this.netprintPassword = ipmJob.getUserId();
            this.notification = ipmJob.getDocumentName();
            // An empty page list gives an empty authorizer list, which build then skips.
            this.authorizers = toAuthorizers(ipmJob);

            this.collate = ipmJob.isDuplicated();
            this.netprintSwitch = !ipmJob.isRetainData();
            this.colorEnabled = ipmJob.isCollate();
            this.afterPrintEnabled = ipmJob.isBorderless();
            this.openRangeEnabled = ipmJob.isAutoRotate();
            this.reserveNumberEnabled = ipmJob.isReverseOrder();
            this.transferEnabled = ipmJob.isSkipBlank();
            this.openPrinterEnabled = ipmJob.isSorted();
            this.netprintEnabled = ipmJob.isSpoolOnly();
            this.netprintPasswordEnabled = ipmJob.isHighContrast();
            this.notificationEnabled = ipmJob.isNoCover();
            this.authorizerEnabled = ipmJob.isPrintAll();
            return this;
        }

        /**
         * AUTO maps to Color, and BW and BW_ONLY both map to Gray. Any other constant throws.
         */
        private ColorMode2 toColorSpace(print.authority.ColorMode2 imColor) {
            switch (imColor) {
                case AUTO:
                    return ColorMode2.Color;
                case BW:
                case BW_ONLY:
                    return ColorMode2.Gray;
                default:
                    throw new IllegalArgumentException("Invalid IPMColor=" + imColor);
            }
        }

        /**
         * Only one, two and four up are mapped; any other constant throws.
         */
        private PagesPerSheet toNup(NupMode imNup) {
            switch(imNup) {
                case ONE_UP:
                    return PagesPerSheet._1UP;
                case TWO_UP:
                    return PagesPerSheet._2UP;
                case FOUR_UP:
                    return PagesPerSheet._4UP;
                default:
                    throw new IllegalArgumentException("Invalid IPMNup=" + imNup);
            }
        }

        /**
         * DUPLEX maps to long-edge and TUMBLE to short-edge duplex; any other constant throws.
         */
        private DuplexMode toDuplexSimplex(print.authority.DuplexMode imDuplex) {
            switch (imDuplex) {
                case SIMPLEX:
                    return DuplexMode.Simplex;
                case DUPLEX:
                    return DuplexMode.Duplex_LongEdge;
                case TUMBLE:
                    return DuplexMode.Duplex_ShortEdge;
                default:
                    throw new IllegalArgumentException("Invalid IPMDuplex=" + imDuplex);
            }
        }

        /**
         * This helper and the one-line helpers below turn a request boolean into an option, where
         * true gives On, or Public for openRange.
         */
        private UploadChoice toTransferSetting(PrintRequest ipmJob) {
            return ipmJob.isLongEdge() ? UploadChoice.On : UploadChoice.Off;
        }

        private UploadVisibility toOpenRange(PrintRequest ipmJob) {
            return ipmJob.isHighQuality() ? UploadVisibility.Public : UploadVisibility.Private;
        }

        private UploadSwitch toPasswordSetting(PrintRequest ipmJob) {
            return ipmJob.isAdminLocked() ? UploadSwitch.On : UploadSwitch.Off;
        }

        private UploadOptionToggle toReserveNumber(PrintRequest ipmJob) {
            return ipmJob.isFullBleed() ? UploadOptionToggle.On : UploadOptionToggle.Off;
        }

        /**
         * DELETE_BY_DEVICE and NONE both map to NotDelete, and only EXPIRE_SOON gives AutoDelete.
         * Any other constant throws.
         */
        private DeleteAfterMode toAfterPrint(AfterPrintMode afterprint) {
            switch (afterprint) {
                case DELETE_BY_DEVICE:
                case NONE:
                    return DeleteAfterMode.NotDelete;
                case EXPIRE_SOON:
                    return DeleteAfterMode.AutoDelete;
                default:
                    throw new IllegalArgumentException("Invalid IPMAfterPrint=" + afterprint);
            }
        }

        private DestinationItemFlag toOpenPrinter(PrintRequest ipmJob) {
            return ipmJob.isPreview() ? DestinationItemFlag.On : DestinationItemFlag.Off;
        }

        private DestinationItemState toNetprint(PrintRequest ipmJob) {
            return ipmJob.isDoubleSidedPrint() ? DestinationItemState.On : DestinationItemState.Off;
        }

        /**
         * Keeps the request order, which makes the first record the default selection in build.
         */
        private List<Authorizer> toAuthorizers(PrintRequest ipmJob) {
            return ipmJob.getPages().stream()
                    .map(JobParameterBuilder::toAuthorizer)
                    .collect(Collectors.toList());
        }

        /**
         * Passes the record's account key and account name to the Authorizer constructor, in that
         * order.
         */
        private static Authorizer toAuthorizer(AuthorizerRecord authorizerRecord) {
            return new Authorizer(authorizerRecord.getAccountKey(), authorizerRecord.getAccountName());
        }

        /**
         * Required before build. It decides the init path and whether a StartPage row appears.
         */
        public JobParameterBuilder setPrintDefaultType(SourceType contentType) {
            this.contentType = contentType;
            return this;
        }
    }
}
