/*
 * Caches CFax objects by function id and then device address so repeated getFax calls can reuse
 * one. removeFax only reserves release; the fax leaves the cache when it calls back
 * onReleasePrepared after its jobs end. fax() revives a cached fax by cancelling that reservation.
 * All map access is synchronized on the outer map.
 */
package moral;

import java.util.HashMap;
import java.util.Map;

class CFaxManager implements IFacsimileReleasePreparationListener {
    /**
     * Inner maps are created on demand and only entries are removed from them, so an emptied inner
     * map stays in place.
     */
    private final Map<String, Map<String, CFax>> mFunctionIdFaxMap = new HashMap<String, Map<String, CFax>>();

    void addFax(final CFax fax) {
        final String functionID = fax.functionID();
        final String deviceAddress = fax.address();
        synchronized (mFunctionIdFaxMap) {
            Map<String, CFax> deviceAddressFaxMap = mFunctionIdFaxMap.get(functionID);
            if (deviceAddressFaxMap == null) {
                deviceAddressFaxMap = new HashMap<String, CFax>();
                mFunctionIdFaxMap.put(functionID, deviceAddressFaxMap);
            }

            // A second fax for the same function id and address replaces the first, which is
            // logged as an error.
            if (deviceAddressFaxMap.put(deviceAddress, fax) != null) {
                CLog.e("Fax cash was overrided.");
            }
        }
    }

    CFax fax(final String functionID, final String deviceAddress) {
        final CFax fax;
        synchronized (mFunctionIdFaxMap) {
            final Map<String, CFax> deviceAddressFaxMap = mFunctionIdFaxMap.get(functionID);
            if (deviceAddressFaxMap == null) {
                return null;
            }
            fax = deviceAddressFaxMap.get(deviceAddress);
        }
        if (fax == null) {
            return null;
        }

        // Called outside the map lock; it takes the fax's own monitor. A fax released by then is
        // not handed out.
        if (!fax.cancelRelease()) {
            return null;
        }

        return fax;
    }

    @Override
    public void onReleasePrepared(final CFax fax) {
        final String functionID = fax.functionID();
        final String deviceAddress = fax.address();
        final CFax releasedFax;
        synchronized (mFunctionIdFaxMap) {
            final Map<String, CFax> deviceAddressFaxMap = mFunctionIdFaxMap.get(functionID);
            if (deviceAddressFaxMap == null) {
                CLog.e("Fax was already released.");
                return;
            }

            // remove yields null when the entry is gone or was replaced by another fax, and that
            // case is only logged.
            releasedFax = deviceAddressFaxMap.remove(deviceAddress);
        }
        if (releasedFax == null) {
            CLog.e("Fax was already released.");
        }
    }

    void removeFax(final CFax fax) {
        fax.prepareRelease(this);
    }

}
