/*
 * Stores the copy-specific settings under "Reversal", "AutoRotation" and "AutoRotationDirection"
 * in the inherited map. The getters read them back by the same keys. It also holds its own print
 * capability and a CScanCapabilityForCopy as its scan capability.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

class CCopyCapability extends CCapability implements ICopyCapability
{
    private final CPrintCapability mPrintCapability = new CPrintCapability();

    private final CScanCapability mScanCapability = new CScanCapabilityForCopy();

    /**
     * Default entries: reversal comes from the boolean overload with false and true, and each
     * rotation list holds only "DeviceDefault". Calling the setters later replaces these entries,
     * because entries are stored by name.
     */
    CCopyCapability()
    {
        setReversal(false, true);

        {
            final List<String> autoRotations = new ArrayList<String>();
            autoRotations.add("DeviceDefault");
            setAutoRotations(autoRotations);
        }

        {
            final List<String> autoRotationDirections = new ArrayList<String>();
            autoRotationDirections.add("DeviceDefault");
            setAutoRotationDirections(autoRotationDirections);
        }
    }

    @Override public ISettableValues autoRotationDirections()
    {
        return settableValues("AutoRotationDirection");
    }

    @Override public ISettableValues autoRotations()
    {
        return settableValues("AutoRotation");
    }

    @Override public CPrintCapability printCapability()
    {
        return mPrintCapability;
    }

    @Override public CScanCapability scanCapability()
    {
        return mScanCapability;
    }

    /**
     * Null if the "Reversal" entry has been removed from the map.
     */
    @Override public ISettableValues reversal()
    {
        return settableValues("Reversal");
    }

    void setAutoRotationDirections(final List<String> autoRotationDirections)
    {
        addSettableValues("AutoRotationDirection", autoRotationDirections);
    }

    void setAutoRotations(final List<String> autoRotations)
    {
        addSettableValues("AutoRotation", autoRotations);
    }

    void setReversal(final boolean canReversal, final boolean canDistinctReversal)
    {
        addSettableValues("Reversal", canReversal, canDistinctReversal);
    }
}
