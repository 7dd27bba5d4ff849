/*
 * Caches copiers under function ID and then address, so each pair maps to one copier. removeCopier
 * only asks the copier to prepare its release. The entry leaves the cache when the copier calls
 * back onReleasePrepared, which happens at once if it has no jobs or else after its last job ends.
 * Looking a copier up through copier() withdraws any pending release. All map access is
 * synchronized on the map.
 */
package moral;

import java.util.HashMap;
import java.util.Map;

class CCopierManager implements ICopierReleasePreparationListener
{
    private final Map<String, Map<String, CCopier>> mFunctionIdCopierMap = new HashMap<String, Map<String, CCopier>>();

    void addCopier(final CCopier copier)
    {
        final String functionID = copier.functionID();
        final String address = copier.address();

        synchronized (mFunctionIdCopierMap)
        {
            Map<String, CCopier> functionIDMap = mFunctionIdCopierMap.get(functionID);
            if (functionIDMap == null)
            {
                functionIDMap = new HashMap<String, CCopier>();
                mFunctionIdCopierMap.put(functionID, functionIDMap);
            }

            // A copier stored under the same pair replaces the earlier one, which leaves the
            // cache; the replacement is only logged.
            final CCopier oldValue = functionIDMap.put(address, copier);
            if (oldValue != null)
            {
                CLog.e("Copier cash was overrided.");
            }
        }
    }

    CCopier copier(final String functionID, final String address)
    {
        final CCopier copier;

        synchronized (mFunctionIdCopierMap)
        {
            final Map<String, CCopier> functionIDMap = mFunctionIdCopierMap.get(functionID);
            if (functionIDMap == null)
            {
                return null;
            }

            copier = functionIDMap.get(address);
        }
        // cancelRelease runs after the map lock is released. onReleasePrepared arrives holding the
        // copier's monitor and then takes the map lock, so the locks are never taken in the
        // opposite order here.
        if (copier == null)
        {
            return null;
        }
        // Handing the copier out again withdraws any pending release, so a cached copier can be
        // reused until its jobs drain; one released by then is not handed out.
        if (!copier.cancelRelease())
        {
            return null;
        }

        return copier;
    }

    @Override public void onReleasePrepared(final CCopier copier)
    {
        final String functionID = copier.functionID();
        final String address = copier.address();

        final CCopier value;
        synchronized (mFunctionIdCopierMap)
        {
            final Map<String, CCopier> functionIDMap = mFunctionIdCopierMap.get(functionID);
            if (functionIDMap == null)
            {
                CLog.e("Copier was already released.");
                return;
            }

            // Removes whatever copier is stored under the copier's function ID and address.
            value = functionIDMap.remove(address);
        }
        if (value == null)
        {
            CLog.e("Copier was already released.");
        }
    }

    void removeCopier(final CCopier copier)
    {
        copier.prepareRelease(this);
    }
}
