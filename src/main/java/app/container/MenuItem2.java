/*
 * Lists the services shown in the app's menu, each with an id used in saved state, title and icon
 * resources (a normal and a grayed-out icon), a default-enabled flag, a sort order, a pinned flag
 * and a display mode. ServiceEntry filters these by display mode, wraps each with a visibility
 * flag and sorts them by order. Both color getters return fixed resources, the same for every
 * item.
 */
package app.container;

import com.elsadex.fb.prt.PrintUtility.R;

enum MenuItem2 {

    /**
     * Ids and orders differ: Cloud has id 8 but order 1, so saved state keys on id while the list
     * is sorted by order.
     */
    Print(0, R.string.item_print, R.drawable.print, R.drawable.print_grayout, true, 0, true, DisplayMode.NormalOnly),
    Cloud(8, R.string.item_cloud, R.drawable.ipm_title_iwpro_print, R.drawable.ipm_title_iwpro_print, true, 1, true, DisplayMode.IpmOnly),

    Scan(1, R.string.menu_title_scan, R.drawable.scan, R.drawable.scan_grayout, true, 2, false, DisplayMode.Always),
    Capture(2, R.string.title_capture, R.drawable.camera_print, R.drawable.camera_print_grayout, true, 3, false, DisplayMode.Always),
    Copy(3, R.string.Service_Copy, R.drawable.service_copy, R.drawable.service_copy_grayout, true, 4, false, DisplayMode.Always),
    ScanToEmail(4, R.string.Service_ScanToEmail, R.drawable.service_scan_to_mail, R.drawable.service_scan_to_mail_grayout, true, 5, false, DisplayMode.Always),
    ScanToMailBox(5, R.string.Service_ScanToMB, R.drawable.service_scan_to_mb, R.drawable.service_scan_to_mb_grayout, true, 6, false, DisplayMode.Always),
    ScanToFax(6, R.string.Service_ScanToFax, R.drawable.service_fax, R.drawable.service_fax_grayout, true, 7, false, DisplayMode.Always),
    Favorite(7, R.string.menu_title_fav, R.drawable.service_favorite, R.drawable.service_favorite_grayout, true, 8, false, DisplayMode.Always);

    /**
     * Stored in saved JSON as saveID, so changing an existing value stops saved visibility from
     * matching this item.
     */
    private final int id;
    private final int titleRes;
    private final int iconRes;
    private final int iconGrayRes;
    private final int order;
    private final boolean enabledByDefault;
    /**
     * When true the item is shown whatever its saved visibility; only Print and Cloud set it.
     */
    private final boolean pinnable;
    private final DisplayMode mode;

    MenuItem2(int id, int titleRes, int iconRes, int iconGrayRes, boolean enabledByDefault, int order, boolean pinnable, DisplayMode mode) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.iconGrayRes = iconGrayRes;
        this.enabledByDefault = enabledByDefault;
        this.order = order;
        this.pinnable = pinnable;
        this.mode = mode;
    }

    boolean isPinnable() {
        return pinnable;
    }

    int getIconGrayRes() {
        return iconGrayRes;
    }

    int getGrayColor() {
        return R.color.TXD_P_alpha;
    }

    int getIconRes() {
        return iconRes;
    }

    int getColor() {
        return R.color.TXD_P;
    }

    int getTitleRes() {
        return titleRes;
    }

    int getOrder() {
        return order;
    }

    int getId() {
        return id;
    }

    boolean isEnabledByDefault() {
        return enabledByDefault;
    }

    DisplayMode getMode() {
        return mode;
    }

    /**
     * ServiceEntry.buildServiceList drops items whose mode equals the one mode it excludes, so
     * Always items are kept in both cases.
     */
    enum DisplayMode {
        Always,
        IpmOnly,
        NormalOnly
    }

}
