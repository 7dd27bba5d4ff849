/*
 * Keeps a registry of scanners keyed first by function ID and then by address, with every read and
 * write of the nested maps made while holding the lock on the outer map. Scanners enter through
 * addScanner. removeScanner only calls prepareRelease with this manager as the listener, and the
 * entry is dropped in onReleasePrepared. scanner() returns a found scanner only if its
 * cancelRelease call succeeds.
 */
package moral;

import java.util.HashMap;
import java.util.Map;

class CScannerManager implements IScannerReleasePreparationListener {
    private final Map<String, Map<String, CAbstractScanner>> mFunctionIdScannerMap =
            new HashMap<String, Map<String, CAbstractScanner>>();

    void addScanner(CAbstractScanner scanner) {
        String functionId = scanner.functionID();
        String address = scanner.address();
        synchronized (mFunctionIdScannerMap) {
            Map<String, CAbstractScanner> scannerMap = mFunctionIdScannerMap.get(functionId);
            if (scannerMap == null) {
                scannerMap = new HashMap<String, CAbstractScanner>();
                mFunctionIdScannerMap.put(functionId, scannerMap);
            }
            // Put replaces any scanner already stored under the same function ID and address; the
            // replaced one is only logged and is no longer reachable through this manager.
            CAbstractScanner overridedScanner = scannerMap.put(address, scanner);
            if (overridedScanner != null) {
                CLog.e("Scanner cash was overrided.");
            }
        }
    }

    @Override
    public void onReleasePrepared(CAbstractScanner scanner) {
        String functionId = scanner.functionID();
        String address = scanner.address();

        CAbstractScanner removed = null;
        synchronized (mFunctionIdScannerMap) {
            Map<String, CAbstractScanner> scannerMap = mFunctionIdScannerMap.get(functionId);
            if (scannerMap == null) {
                CLog.e("Scanner was already released.");
                return;
            }

            // The inner map stays in the outer map even when this removes its last scanner.
            removed = scannerMap.remove(address);
        }
        // Checked after the lock is released; null means nothing was stored under this address.
        if (removed == null) {
            CLog.e("Scanner was already released.");
        }
    }

    void removeScanner(CAbstractScanner scanner) {
        // Nothing leaves the map here; the entry is removed only when onReleasePrepared runs for
        // this scanner.
        scanner.prepareRelease(this);
    }

    CAbstractScanner scanner(String functionId, String address) {
        CAbstractScanner scanner = null;
        synchronized (mFunctionIdScannerMap) {
            Map<String, CAbstractScanner> scannerMap = mFunctionIdScannerMap.get(functionId);
            if (scannerMap == null) {
                return null;
            }
            scanner = scannerMap.get(address);
        }
        if (scanner == null) {
            return null;
        }
        // Called outside the lock, so a scanner can receive a release callback between the lookup
        // and this call; one released by then is not handed out.
        if (!scanner.cancelRelease()) {
            return null;
        }
        return scanner;
    }
}
