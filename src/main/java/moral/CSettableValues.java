/*
 * Describes the values a named setting may take, in one of five forms fixed by the constructor
 * used: any string, a float range, an int range, a list of strings, or a true/false pair. Each
 * accessor first checks the form, logs and throws UnsupportedOperationException on the wrong one,
 * so callers must branch on type() before reading. Both range forms share the same two float
 * fields.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

class CSettableValues implements ISettableValues {
    private final String mName;
    private final EType mType;
    /**
     * Shared by the float and int range forms and zero for the others; int bounds are held exactly
     * only up to 16,777,216 in magnitude, the limit of float precision.
     */
    private float mMinimumValue;
    private float mMaximumValue;
    /**
     * Filled only by the discontinuous constructor; the other forms get an empty list, so it is
     * never null.
     */
    private final List<String> mDiscontinuousValues;
    /**
     * These two flags are set only by the boolean constructor and say whether true and false,
     * respectively, are allowed.
     */
    private boolean mBooleanTrueSettable;
    private boolean mBooleanFalseSettable;

    // for any string value
    CSettableValues(String name) {
        mName = name;
        mType = EType.ANY_STRING;
        mMinimumValue = 0f;
        mMaximumValue = 0f;
        mDiscontinuousValues = new ArrayList<String>();
        mBooleanTrueSettable = false;
        mBooleanFalseSettable = false;
    }

    // for continuous value
    CSettableValues(String name, float minimumValue, float maximumValue) {
        mName = name;
        mType = EType.CONTINUOUS_FLOAT;
        mMinimumValue = minimumValue;
        mMaximumValue = maximumValue;
        mDiscontinuousValues = new ArrayList<String>();
        mBooleanTrueSettable = false;
        mBooleanFalseSettable = false;
    }

    // for continuous value
    CSettableValues(String name, int minimumValue, int maximumValue) {
        mName = name;
        // Java overload resolution picks this constructor when both bounds are ints, so an int
        // range reports CONTINUOUS_INTEGER rather than CONTINUOUS_FLOAT.
        mType = EType.CONTINUOUS_INTEGER;
        mMinimumValue = minimumValue;
        mMaximumValue = maximumValue;
        mDiscontinuousValues = new ArrayList<String>();
        mBooleanTrueSettable = false;
        mBooleanFalseSettable = false;
    }

    // for discontinuous value
    CSettableValues(String name, List<String> discontinuousValues) {
        mName = name;
        mType = EType.DISCONTINUOUS_STRING;
        mMinimumValue = 0f;
        mMaximumValue = 0f;
        // We should copy elements of discontinuousValues.
        // this copies only references. (shallow copy)
        mDiscontinuousValues = new ArrayList<String>(discontinuousValues);
        mBooleanTrueSettable = false;
        mBooleanFalseSettable = false;
    }

    // for boolean
    CSettableValues(String name, boolean trueEnabled, boolean falseEnabled) {
        mName = name;
        mType = CSettableValues.EType.BOOLEAN;
        mMinimumValue = 0f;
        mMaximumValue = 0f;
        mDiscontinuousValues = new ArrayList<String>();
        mBooleanTrueSettable = trueEnabled;
        mBooleanFalseSettable = falseEnabled;
    }

    @Override
    public EType type() {
        return mType;
    }

    @Override
    public String name() {
        return mName;
    }

    @Override
    public int numberOfDiscontinuousValues() {
        if (mType != EType.DISCONTINUOUS_STRING) {
            CLog.e("numberOfDiscontinuousValue() must be called for discontinuous parameter: " + mName);
            throw new UnsupportedOperationException("invalid use");
        }

        return mDiscontinuousValues.size();
    }

    @Override
    public String discontinuousValue(int index) {
        if (mType != EType.DISCONTINUOUS_STRING) {
            CLog.e("discontinuousValue() must be called for discontinuous parameter: " + mName);
            throw new UnsupportedOperationException("invalid use");
        }

        // Checked here so the error is logged before throwing; with three values, indexes 0 to 2
        // pass and 3 throws.
        if (index < 0 || index >= mDiscontinuousValues.size()) {
            CLog.e("invalid parameter for discontinuousValue()");
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + mDiscontinuousValues.size());
        }

        return mDiscontinuousValues.get(index);
    }

    @Override
    public boolean contains(String value) {
        if (mType != EType.DISCONTINUOUS_STRING) {
            CLog.e("contains() must be called for discontinuous parameter: " + mName);
            throw new UnsupportedOperationException("invalid use");
        }

        // Checked explicitly because ArrayList.contains would simply return false for null.
        if (value == null) {
            CLog.e("value is null");
            throw new NullPointerException("value is null");
        }

        return mDiscontinuousValues.contains(value);
    }

    @Override
    public boolean contains(boolean value) {
        if (mType != EType.BOOLEAN) {
            CLog.e("contains() must be called for boolean parameter: " + mName);
            throw new UnsupportedOperationException("invalid use");
        }

        // Picks the flag matching the asked value; built with (name, true, false), contains(true)
        // returns true and contains(false) returns false.
        return value ? mBooleanTrueSettable : mBooleanFalseSettable;
    }

    @Override
    public boolean isSettable(String value) {
        // Throws for every form, ANY_STRING included, and logs nothing.
        throw new UnsupportedOperationException("invalid use");
    }

    @Override
    public int minimumIntValue() {
        if (mType != EType.CONTINUOUS_INTEGER) {
            CLog.e("minimumIntValue() must be called for continuous int parameter: " + mName);
            throw new UnsupportedOperationException("invalid use");
        }

        // Casts the stored float back; an int range built as 0 to 100 returns 0 here and 100 from
        // maximumIntValue.
        return (int) mMinimumValue;
    }

    @Override
    public int maximumIntValue() {
        if (mType != EType.CONTINUOUS_INTEGER) {
            CLog.e("maximumIntValue() must be called for continuous int parameter: " + mName);
            throw new UnsupportedOperationException("invalid use");
        }

        return (int) mMaximumValue;
    }

    @Override
    public float minimumFloatValue() {
        if (mType != EType.CONTINUOUS_FLOAT) {
            CLog.e("minimumFloatValue() must be called for continuous float parameter: " + mName);
            throw new UnsupportedOperationException("invalid use");
        }
        return mMinimumValue;
    }

    @Override
    public float maximumFloatValue() {
        if (mType != EType.CONTINUOUS_FLOAT) {
            CLog.e("maximumFloatValue() must be called for continuous float parameter: " + mName);
            throw new UnsupportedOperationException("invalid use");
        }
        return mMaximumValue;
    }
}
