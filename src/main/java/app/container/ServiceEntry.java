/*
 * Builds the menu's service list from MenuItem2: drops items whose display mode matches the one
 * excluded mode, wraps each with its default visibility, then applies saved JSON state and sorts
 * by order. Each entry saves itself as JSON with its id and visibility, and applySavedState reads
 * those strings back by id. Icon and color pick the normal or grayed resource by asking the
 * current printer whether it supports the service; with no printer every service counts as
 * available.
 */
package app.container;

import app.container.MenuItem2.DisplayMode;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceEntry {

    private final MenuItem2 service;
    private boolean visible;

    public ServiceEntry(MenuItem2 service, boolean visible) {
        this.service = service;
        this.visible = visible;
    }

    public static ArrayList<ServiceEntry> buildServiceList(boolean iwproCapable) {
        // Example: when iwproCapable is true, NormalOnly items such as Print are left out and
        // Cloud is kept; when false, Cloud is left out.
        DisplayMode mode = iwproCapable ? DisplayMode.NormalOnly : DisplayMode.IpmOnly;
        return Arrays.stream(MenuItem2.values())
                .filter(m -> isVisibleFor(mode, m))
                .map(s -> wrap(s))
                .collect(ArrayList::new, ArrayList::add, ArrayList::addAll);
    }

    /**
     * Each string is one JSON object; strings without saveID or with an id not in the list are
     * skipped, and a missing visible key keeps the default.
     */
    public static void applySavedState(ArrayList<ServiceEntry> list, Set<String> items) {
        try {
            for (String s : items) {
                JSONObject refID = new JSONObject(s);
                if (!refID.has("saveID")) {
                    continue;
                }
                int saveId = refID.getInt("saveID");
                Optional<ServiceEntry> f = list.stream().filter(e -> matchesId(saveId, e)).findFirst();
                if (!f.isPresent()) {
                    continue;
                }
                if (refID.has("visible")) {
                    boolean visibility = refID.getBoolean("visible");
                    f.get().setVisible(visibility);
                }
            }

            // Sorting runs only after every string parses; a JSONException skips the rest of the
            // loop and the sort, leaving the list in enum order.
            Collections.sort(list, new ByOrderComparator());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean isVisibleFor(DisplayMode mode, MenuItem2 m) {
        // True for every mode except the excluded one, so Always items pass either way.
        return m.getMode() != mode;
    }

    private static ServiceEntry wrap(MenuItem2 s) {
        // Starting visibility is the item's default-enabled flag, true for every current item.
        return new ServiceEntry(s, s.isEnabledByDefault());
    }

    public int getIconRes() {
        return getIconResFor(PrinterManager.getInstance().getCurrentPrinter());
    }

    int getIconResFor(PrinterInfo2 printer) {
        return isAvailable(printer) ? service.getIconRes() : service.getIconGrayRes();
    }

    public String toJson() {
        JSONObject refID = new JSONObject();
        try {
            // Example output for a hidden Scan entry: {"saveID":1,"visible":false}.
            refID.put("saveID", service.getId());
            refID.put("visible", visible);
            return refID.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getTitleRes() {
        return service.getTitleRes();
    }

    public int getOrder() {
        return service.getOrder();
    }

    int getId() {
        return service.getId();
    }

    public int getIconColor() {
        return getIconColorFor(PrinterManager.getInstance().getCurrentPrinter());
    }

    int getIconColorFor(PrinterInfo2 printer) {
        return isAvailable(printer) ? service.getColor() : service.getGrayColor();
    }

    /**
     * Reports the pinned flag, not the starting visibility.
     */
    public boolean isDefaultOn() {
        return service.isPinnable();
    }

    /**
     * Services with no entry in the map, namely Print, Cloud, Capture and Favorite, always count
     * as available.
     */
    private boolean isAvailable(PrinterInfo2 printer) {
        if (printer == null) {
            return true;
        }
        // The map is rebuilt on each call; the suppliers read the printer lazily, and only the one
        // for this service is run.
        Map<MenuItem2, BooleanSupplier> conditional = new EnumMap<>(MenuItem2.class);
        conditional.put(MenuItem2.Copy, () -> printer.getCopySupported());
        conditional.put(MenuItem2.ScanToEmail, () -> printer.getScanMailSupported());
        conditional.put(MenuItem2.ScanToMailBox, () -> printer.getScanBoxSupported());
        conditional.put(MenuItem2.ScanToFax, () -> printer.getFaxSupported());
        // Scan follows the printer's pull-scan flag.
        conditional.put(MenuItem2.Scan, () -> printer.getPullScanType());

        BooleanSupplier checker = conditional.get(this.service);
        return (checker == null) || checker.getAsBoolean();
    }

    public boolean isShown() {
        // Pinned items show even when their saved visibility is false.
        return service.isPinnable() || visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private static boolean matchesId(int id, ServiceEntry entry) {
        return entry.getId() == id;
    }

    private static class ByOrderComparator implements Comparator<ServiceEntry> {
        @Override
        public int compare(ServiceEntry o1, ServiceEntry o2) {
            return Integer.compare(o1.getOrder(), o2.getOrder());
        }
    }
}
