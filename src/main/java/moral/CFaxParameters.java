/*
 * Holds a fax job's settings: scan parameters built from the capability and a list of line
 * connection entries, one per destination. The generic set parameter methods reject every key, so
 * settings go through the scan parameters and the line entries. validate checks the scan
 * parameters, a list size from 1 to 200, and each entry's type and own validation. CFax clones an
 * instance before validating and sending it.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

class CFaxParameters extends Object implements IFacsimileParameters, Cloneable {

    /**
     * Handed to every line entry this object creates; super.clone shares it with copies.
     */
    private final IFacsimileCapability mCapability;
    private CScanParameters mScanParameters;
    private List<ILineConnectionParameters> mLineConnectionParametersList;

    @Override
    public CScanParameters scanParameters() {
        return mScanParameters;
    }

    /**
     * Copies the scan parameters through their own clone and builds a new list, so adding or
     * removing entries on either object does not affect the other, while the entries themselves
     * are shared.
     */
    @Override
    public synchronized CFaxParameters clone() {
        final CFaxParameters copy;
        try {
            // The class implements Cloneable, so the catch only satisfies the checked exception.
            copy = (CFaxParameters) super.clone();
        } catch (final CloneNotSupportedException e) {
            CAssert.fail();
            return null;
        }

        copy.mScanParameters = mScanParameters.clone();
        copy.mLineConnectionParametersList = new ArrayList<ILineConnectionParameters>(
                mLineConnectionParametersList);
        return copy;
    }

    CFaxParameters(final IFacsimileCapability capability) {
        // capability must not be null.
        CAssert.assertNotNull(capability);

        mCapability = capability;

        // not null object
        mScanParameters = new CScanParametersForFax(capability.scanCapability());

        mLineConnectionParametersList = new ArrayList<ILineConnectionParameters>();
    }

    @Override
    public ILineConnectionParameters createLineConnectionParameters() {
        // The new entry is not added to the list; the caller has to add it to
        // lineConnectionParametersList() for it to be sent.
        return new CLineConnectionParameters(mCapability);
    }

    @Override
    public List<ILineConnectionParameters> lineConnectionParametersList() {
        // Returns the live list, so adding to it changes the destinations this object sends.
        return mLineConnectionParametersList;
    }

    @Override
    public IParameters.ESettingResult setBooleanParameter(final String key, final boolean value) {
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }

        // All boolean parameters are unsupported in CFaxParameters.
        throw new IllegalArgumentException("unsupported key : " + key);
    }

    @Override
    public IParameters.ESettingResult setFloatParameter(final String key, final float value) {
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }

        // All float parameters are unsupported in CFaxParameters.
        throw new IllegalArgumentException("unsupported key : " + key);
    }

    @Override
    public IParameters.ESettingResult setIntParameter(final String key, final int value) {
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }

        // All int parameters are unsupported in CFaxParameters.
        throw new IllegalArgumentException("unsupported key : " + key);
    }

    @Override
    public IParameters.ESettingResult setStringParameter(final String key, final String value) {
        if (key == null) {
            CLog.e("key is null");
            throw new NullPointerException("key is null");
        }

        // All string parameters are unsupported in CFaxParameters.
        throw new IllegalArgumentException("unsupported key : " + key);
    }

    @Override
    public boolean validate() {
        if (!mScanParameters.validate()) {
            return false;
        }
        // For example, 0 or 201 entries fail, and any count from 1 to 200 passes.
        if (mLineConnectionParametersList.isEmpty() || mLineConnectionParametersList.size() > 200) {
            CLog.e("size of lineConnectionParametersList is out of range");
            return false;
        }
        // Stops at the first entry that is of the wrong type or fails its own validation.
        for (final ILineConnectionParameters lineConnectionParameters : mLineConnectionParametersList) {
            if (!(lineConnectionParameters instanceof CLineConnectionParameters)) {
                CLog.e("element of lineConnectionParametersList is invalid.");
                return false;
            }
            if (!((CLineConnectionParameters) lineConnectionParameters).validate()) {
                return false;
            }
        }
        return true;
    }

}
