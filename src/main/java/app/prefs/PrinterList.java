/*
 * Keeps the saved printers as an in-memory list of PrinterInfo2 built from a set of JSON strings,
 * and writes the whole list back to AppPreferences after each change. Lookups by name ignore case,
 * while removal matches the name exactly. Each update method finds an entry and changes it in
 * place, then removes and re-adds it, so the list is re-sorted by most recent use and stored
 * again.
 */
package app.prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class PrinterList {
	private ArrayList<PrinterInfo2> printers;

	/**
	 * A null set, which PrinterManager passes when nothing is stored, yields an empty list;
	 * entries keep the set's iteration order until sort runs.
	 */
	public PrinterList(Set<String> printerSet) {
		printers = new ArrayList<>();
		if (printerSet != null) {
			for (String printer : printerSet) {
				printers.add(PrinterInfo2.fromJson(printer));
			}
		}
	}

	/**
	 * Removes any entry with the same name before appending, then persists, which also sorts the
	 * list.
	 */
	public void add(PrinterInfo2 info) {
		if (containsName(info.getPrinterName())) {
			removeByName(info.getPrinterName());
		}
		printers.add(info);

		persist();
	}

	public int size() {
		return printers.size();
	}

	public PrinterInfo2 get(int index) {
		return printers.get(index);
	}

	public boolean containsName(String printerName) {
		for (int i = 0; i < printers.size(); ++i) {
			PrinterInfo2 item = printers.get(i);
			if (item.getPrinterName().equalsIgnoreCase(printerName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes only the first exact-case match and persists right away; a null name returns false
	 * without scanning.
	 */
	public boolean removeByName(String printerName) {
		if (printerName == null) {
			return false;
		}
		for (int i = 0; i < printers.size(); ++i) {
			PrinterInfo2 item = printers.get(i);
			if (printerName.equals(item.getPrinterName())) {
				printers.remove(i);
				persist();
				return true;
			}
		}
		return false;
	}

	public void sort() {
		Collections.sort(printers, new RecentFirstComparator());
	}

	public boolean updateHttpPort(String printerName, int port) {
		boolean bRet = false;
		PrinterInfo2 info = findByName(printerName);
		if (info != null) {
			info.setHttpPort(port);
			bRet = removeByName(printerName);
			if (bRet) {
				add(info);
				persist();
			}
		}
		return bRet;
	}

	public boolean updateHttpsPort(String printerName, int port) {
		PrinterInfo2 info = null;
		boolean bRet = false;

		info = findByName(printerName);
		if (info != null) {
			info.setHttpsPort(port);
			bRet = removeByName(printerName);
			if (bRet) {
				add(info);
				persist();
			}
		}
		return bRet;
	}

	/**
	 * Fails when the new name is already present ignoring case, so renaming "Office" to "office"
	 * returns false.
	 */
	public boolean renamePrinter(final String oldPrinterName, final String newPrinterName) {
		boolean bRet = false;
		PrinterInfo2 info = null;

		if (containsName(newPrinterName)) {
			return false;
		}
		info = findByName(oldPrinterName);
		if (info != null) {
			bRet = removeByName(oldPrinterName);
			info.setPrinterName(newPrinterName);
			if (bRet) {
				add(info);
				persist();
			}
		}
		return bRet;
	}

	public boolean updatePrintPort(String printerName, int port) {
		PrinterInfo2 info = null;
		boolean bRet = false;

		info = findByName(printerName);
		if (info != null) {
			info.setPrintPort(port);
			bRet = removeByName(printerName);
			if (bRet) {
				add(info);
				persist();
			}
		}
		return bRet;
	}

	public boolean updateQueue(String printerName, String queue) {
		PrinterInfo2 info = null;
		boolean bRet = false;

		info = findByName(printerName);
		if (info != null) {
			info.setQueue(queue);
			bRet = removeByName(printerName);
			if (bRet) {
				add(info);
				persist();
			}
		}
		return bRet;
	}

	/**
	 * Matching ignores case and the first match wins; returns null when nothing matches.
	 */
	private PrinterInfo2 findByName(String printerName) {
		PrinterInfo2 retItem = null;
		for (int i = 0; i < printers.size(); ++i) {
			PrinterInfo2 item = printers.get(i);
			if (item.getPrinterName().equalsIgnoreCase(printerName)) {
				return item;
			}
		}
		return retItem;
	}

	/**
	 * The list is sorted in place first, but the stored HashSet keeps no order, so a list rebuilt
	 * from it needs sort again to be ordered by recency.
	 */
	private void persist() {
		sort();
		Set<String> printerSet = new HashSet<>();
		for (int i = 0; i < printers.size(); ++i) {
			String printer = printers.get(i).toJson();
			printerSet.add(printer);
		}

		AppPreferences.putStringSet(AppPreferences.KEY_PRINTER_LIST, printerSet);
	}

	/**
	 * Orders by lastUsedDate descending; for example, dates 200 and 100 give -1, which places the
	 * 200 entry first.
	 */
	private static class RecentFirstComparator implements Comparator<PrinterInfo2> {
		@Override
		public int compare(PrinterInfo2 lhs, PrinterInfo2 rhs) {
			return lhs.getLastUsedDate() > rhs.getLastUsedDate() ? -1 : 1;
		}
	}
}
