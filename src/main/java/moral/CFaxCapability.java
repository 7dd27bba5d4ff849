/*
 * Fax capability whose scan capability is the fax variant and whose maximum fax number stays 0
 * until setMaxFaxNumber is called.
 */
package moral;

class CFaxCapability extends CCapability implements IFacsimileCapability {
    private final CScanCapability mScanCapability = new CScanCapabilityForFax();
    private int maxFaxNumber = 0;

    CFaxCapability() {
    }

    @Override
    public CScanCapability scanCapability() {
        return mScanCapability;
    }

    @Override
    public int maxFaxNumber() {
        return maxFaxNumber;
    }

    void setMaxFaxNumber(final int maxFaxNumber) {
        this.maxFaxNumber = maxFaxNumber;
    }
}
