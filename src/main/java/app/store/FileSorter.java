/*
 * Sorts and validates data for favorite items. sortFiles orders a list in place with a comparator
 * chosen by SortOrder, built from name, creation date and job type comparisons. The sort menu
 * methods link SortOrder to menu items by position, where the item index is the ordinal plus one,
 * and save the choice in AppPreferences. The other methods are stateless: they format and parse
 * dates, pull the address out of a quoted display name, and check names, phone numbers and UTF-8
 * byte lengths.
 */
package app.store;

import android.content.Context;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;

import app.prefs.AppPreferences;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class FileSorter {

    public enum SortOrder {
        NAME_ASC,
        NAME_DESC,
        DATE_ASC,
        DATE_DESC,
        TYPE_ASC_NAME_ASC,
        TYPE_DESC_NAME_DESC
    }

    /**
     * The comparator in sortFiles calls these package-level methods, which pass straight through
     * to the private comparisons below.
     */
    static int compareByDate(FavoriteItem lhs, FavoriteItem rhs) {
        return compareDates(lhs, rhs);
    }

    static int compareByType(FavoriteItem lhs, FavoriteItem rhs) {
        return compareTypes(lhs, rhs);
    }

    static int compareByName(FavoriteItem lhs, FavoriteItem rhs) {
        return compareNames(lhs, rhs);
    }

    /**
     * Returns only 1, -1 or 0, so negating it for descending order cannot overflow; both items
     * need a non-null creation date.
     */
    private static int compareDates(FavoriteItem lhs, FavoriteItem rhs) {
        Date lhsDate = lhs.getCreatedDate();
        Date rhsDate = rhs.getCreatedDate();
        if (lhsDate.after(rhsDate)) {
            return 1;
        }
        if (lhsDate.before(rhsDate)) {
            return -1;
        }
        return 0;
    }

    private static int compareTypes(FavoriteItem lhs, FavoriteItem rhs) {
        // Enum compareTo orders job types by their declaration order in FavoriteType, not by their
        // names.
        return lhs.getJobType().compareTo(rhs.getJobType());
    }

    private static int compareNames(FavoriteItem lhs, FavoriteItem rhs) {
        // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zeta" sorts
        // before "alpha".
        return lhs.getName().compareTo(rhs.getName());
    }

    public static String formatDateTime(Context context, Date date) {
        // Uses the date format and the 12 or 24 hour setting that the context provides, with one
        // space between date and time.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        return dateFormat.format(date) + " " + android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    // Extracts the address from a "\"Display Name\"<address>" form; other input is returned unchanged.
    public static String stripDisplayName(String name) {
        if (isEmpty(name)) {
            return null;
        }
        if (!name.startsWith("\"")) {
            return name;
        }
        String unquoted = name.substring(1);
        // A quoted name without "< is returned as it came in, leading quote included.
        if (unquoted.contains("\"<")) {
            // Example: for "Bob"<id> the leading quote is dropped and the text after the last "<
            // is id>. Cutting its last character gives id. That last character is cut whether or
            // not it is the '>'.
            String address = unquoted.substring(unquoted.lastIndexOf("\"<") + 2);
            if (address.contains(">")) {
                name = address.substring(0, address.length() - 1);
            }
        }
        return name;
    }

    public static String formatDate(Date date) {
        // Locale.US keeps the digits and separators the same whatever the device locale is.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date);
    }

    public static boolean isWithinByteLength(String str, int byteLength) {
        try {
            // Counts UTF-8 bytes, not characters: "café" is 4 characters but 5 bytes, so it fails
            // a limit of 4. A null str throws NullPointerException.
            if (str.getBytes("UTF-8").length <= byteLength) {
                return true;
            }
            return false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    // Printable ASCII without quotes or angle brackets, exactly one '@', not ending with '.'.
    public static boolean isValidName(String name, int minLength, int maxLength) {
        return name != null && name.length() >= minLength && name.length() <= maxLength && Pattern.compile("^[!-~]+$").matcher(name).matches() && !name.contains("'") && !name.contains("\"") && !name.contains("<") && !name.contains(">") && name.chars().filter((int c) -> {
            return isAtSign(c);
        }).count() == 1 && !name.endsWith(".");
    }

    public static boolean isValidPhone(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    public static Date parseDate(String date) {
        Date ret = null;
        try {
            // Expects the yyyy/MM/dd HH:mm form; input that fails to parse is logged and null is
            // returned, so callers must handle null.
            ret = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean isAtSign(int i) {
        // 64 is the character code of '@'.
        return i == 64;
    }

    public static void updateSortMenu(MenuItem item, Menu menu, AppPreferences prefs, SortOrder order) {
        // Starts at index 1, skipping the first menu item, and only checks the tapped item without
        // unchecking the others; the order is saved even if the item is not found in the menu.
        for (int i = 1; i < menu.size(); i++) {
            MenuItem iMenu = menu.getItem(i);
            if (item == iMenu) {
                iMenu.setChecked(true);
            }
        }
        prefs.setSortOrder(order);
    }

    public static void checkSortMenuItem(Menu menu, AppPreferences prefs) {
        // The saved order maps to item ordinal + 1, e.g. NAME_ASC to item 1 and
        // TYPE_DESC_NAME_DESC to item 6, so the menu must list the sort items in SortOrder
        // declaration order after one leading item.
        menu.getItem(prefs.getSortOrder().ordinal() + 1).setChecked(true);
    }

    public static void sortFiles(ArrayList<FavoriteItem> favorite, SortOrder order) {
        // Sorts the caller's list in place; Collections.sort is stable, so items that compare
        // equal keep their earlier relative order.
        Collections.sort(favorite, new Comparator<FavoriteItem>() {
            @Override
            public int compare(FavoriteItem lhs, FavoriteItem rhs) {
                // A null order throws NullPointerException here on the first comparison; a list of
                // fewer than two items never reaches it.
                switch (order) {
                    case NAME_ASC:
                        return FileSorter.compareByName(lhs, rhs);
                    case NAME_DESC:
                        // Descending orders negate the ascending result instead of swapping the
                        // arguments.
                        return -FileSorter.compareByName(lhs, rhs);
                    case DATE_ASC:
                        return FileSorter.compareByDate(lhs, rhs);
                    case DATE_DESC:
                        return -FileSorter.compareByDate(lhs, rhs);
                    case TYPE_ASC_NAME_ASC:
                        // Type is the first key and name breaks ties; the descending variant
                        // reverses both keys.
                        int aResult = FileSorter.compareByType(lhs, rhs);
                        if (aResult == 0) {
                            return FileSorter.compareByName(lhs, rhs);
                        }
                        return aResult;
                    case TYPE_DESC_NAME_DESC:
                        int dResult = -FileSorter.compareByType(lhs, rhs);
                        if (dResult == 0) {
                            return -FileSorter.compareByName(lhs, rhs);
                        }
                        return dResult;
                    default:
                        // Reached only by a SortOrder constant that has no case of its own, which
                        // then sorts newest first.
                        return -FileSorter.compareByDate(lhs, rhs);
                }
            }
        });
    }
}
