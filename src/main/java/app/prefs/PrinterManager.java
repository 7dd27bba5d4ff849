/*
 * Keeps the current printer and the saved printer list in static fields shared by every caller,
 * with an eagerly created singleton giving instance access to them. load must run first, because
 * it builds the list and restores the current printer from AppPreferences; until then printers is
 * null. The current printer is stored under its own key. select takes the chosen printer out of
 * the list and puts the previous one back into it.
 */
package app.prefs;

import java.util.Set;

public class PrinterManager {
	private static PrinterManager instance = new PrinterManager();
	private static PrinterInfo2 currentPrinter;
	private static PrinterList printers;

	public static PrinterManager getInstance() {
		return instance;
	}

	/**
	 * An empty or missing stored string leaves currentPrinter unchanged, and a missing printer set
	 * gives an empty list.
	 */
	public static void load() {
		String currentPrinterStr = AppPreferences.getString(AppPreferences.KEY_CURRENT_PRINTER, "");
		if (!("").equals(currentPrinterStr)) {
			currentPrinter = PrinterInfo2.fromJson(currentPrinterStr);
		}

		Set<String> printerSet = AppPreferences.getStringSet(AppPreferences.KEY_PRINTER_LIST, null);
		printers = new PrinterList(printerSet);
	}

	public PrinterInfo2 getCurrentPrinter() {
		return currentPrinter;
	}

	public PrinterInfo2 getPrinter(int i) {
		return printers.get(i);
	}

	public int count() {
		return printers.size();
	}

	public boolean containsName(String printerName) {
		return printers.containsName(printerName);
	}

	/**
	 * Resets only the current printer; the saved list is untouched.
	 */
	public void clear() {
		currentPrinter = null;
		AppPreferences.putString(AppPreferences.KEY_CURRENT_PRINTER, null);
	}

	public void removeByName(String printerName) {
		printers.removeByName(printerName);
	}

	/**
	 * Example: if "A", chosen by IP address, is current, selecting "B" drops B from the list,
	 * re-adds A with a fresh persist, and stores B as current. A previous printer picked by NFC or
	 * QR direct, or one with the same name ignoring case, is not returned to the list.
	 */
	public void select(PrinterInfo2 printer) {
		printers.removeByName(printer.getPrinterName());

		PrinterInfo2 prevPrinter = getCurrentPrinter();

		if (prevPrinter != null &&
		    prevPrinter.getSelectBy() != PrinterInfo2.SelectMethod.By_NFC_direct &&
		    prevPrinter.getSelectBy() != PrinterInfo2.SelectMethod.By_QR_direct &&
				!prevPrinter.getPrinterName().equalsIgnoreCase(printer.getPrinterName())) {
			printers.removeByName(prevPrinter.getPrinterName());
			printers.add(prevPrinter);
		}

		currentPrinter = printer;

		AppPreferences.putString(AppPreferences.KEY_CURRENT_PRINTER, currentPrinter.toJson());
	}

	/**
	 * Only the in-memory timestamp changes and nothing is written here; a null current printer
	 * throws NullPointerException.
	 */
	public void touchLastUsed() {
		currentPrinter.setLastUsedDate(System.currentTimeMillis());
	}

	public boolean updateHttpPort(String printerName, int httpPort) {
		return printers.updateHttpPort(printerName, httpPort);
	}

	public boolean updateHttpsPort(String printerName, int httpsPort) {
		return printers.updateHttpsPort(printerName, httpsPort);
	}

	public boolean renamePrinter(final String oldPrinterName, final String newPrinterName) {
		return printers.renamePrinter(oldPrinterName, newPrinterName);
	}

	/**
	 * Does nothing unless an entry with exactly that name existed; add then re-sorts the list and
	 * persists it.
	 */
	public void replacePrinter(PrinterInfo2 printerInfo){
		if(!printers.removeByName(printerInfo.getPrinterName())) {
			return;
		}
		printers.add(printerInfo);
	}

	public boolean updatePrintPort(String printerName, int printPort) {
		return printers.updatePrintPort(printerName, printPort);
	}

	public boolean updateQueue(String printerName, String queue) {
		return printers.updateQueue(printerName, queue);
	}

}
