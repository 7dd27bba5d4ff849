/*
 * Keeps a map from setting name to ISettableValues that subclasses fill through the
 * addSettableValues overloads, for example from their constructors. Callers look settings up with
 * hasSettableValues, settableValues and keys. Adding a second entry under the same name replaces
 * the first, and removeSettableValues drops one. Small helpers intersect lists and pick the
 * largest or smallest non-negative int. Two nested CSettableValues subclasses decide which strings
 * count as settable.
 */
package moral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class CCapability implements ICapability
{
    /**
     * Keyed by ISettableValues.name(), so the key always matches the stored entry's own name.
     */
    private final Map<String, ISettableValues> mSettableValueMap = new HashMap<String, ISettableValues>();

    void addSettableValues(final String name, final boolean initialValue, final boolean lastValue)
    {
        addSettableValues(new CSettableValues(name, initialValue, lastValue));
    }

    void addSettableValues(final String name, final int minValue, final int maxValue)
    {
        addSettableValues(new CSettableValues(name, minValue, maxValue));
    }

    void addSettableValues(final String name, final int minValue, final float maxValue)
    {
        addSettableValues(new CSettableValues(name, minValue, maxValue));
    }

    void addSettableValues(final String name, final List<String> settableValues)
    {
        addSettableValues(new CSettableValues(name, settableValues));
    }

    /**
     * Every other overload ends here; a put under an existing name overwrites the earlier entry.
     */
    void addSettableValues(final ISettableValues settableValues)
    {
        mSettableValueMap.put(settableValues.name(), settableValues);
    }

    /**
     * A null key is logged and rejected with NullPointerException rather than passed to the map.
     */
    @Override public boolean hasSettableValues(final String key)
    {
        if (key == null)
        {
            final String errorMessage = "key is null";
            CLog.e(errorMessage);
            throw new NullPointerException(errorMessage);
        }
        return mSettableValueMap.containsKey(key);
    }

    <T> List<T> interSection(final List<List<T>> arrays)
    {
        final List<T> resultValue = new ArrayList<T>();
        for (final List<T> array : arrays)
        {
            if (array.isEmpty())
            {
                continue;
            }
            if (resultValue.isEmpty())
            {
                resultValue.addAll(array);
            }
            else
            {
                resultValue.retainAll(array);
            }
        }
        return resultValue;
    }

    @Override public Iterator<String> keys()
    {
        return mSettableValueMap.keySet().iterator();
    }

    /**
     * Negative entries are ignored, and -1 comes back when no entry is non-negative: {3,-1,7}
     * gives 7, while {} or {-2} gives -1.
     */
    int maximumInt(final int[] values)
    {
        int maximumInt = -1;
        for (final int value : values)
        {
            if (0 <= value && maximumInt < value)
            {
                maximumInt = value;
            }
        }
        return maximumInt;
    }

    /**
     * A negative running value marks "none found yet", so the first non-negative entry is always
     * taken: {3,-1,7} gives 3, while {} or {-5} gives -1.
     */
    int minimumInt(final int[] values)
    {
        int minimumInt = -1;
        for (final int value : values)
        {
            if (0 <= value && (minimumInt < 0 || value < minimumInt))
            {
                minimumInt = value;
            }
        }
        return minimumInt;
    }

    void removeSettableValues(final String name)
    {
        mSettableValueMap.remove(name);
    }

    /**
     * Returns null for an unknown key; a null key throws through the same check as
     * hasSettableValues.
     */
    @Override public ISettableValues settableValues(final String key)
    {
        if (key == null)
        {
            final String errorMessage = "key is null";
            CLog.e(errorMessage);

            throw new NullPointerException(errorMessage);
        }

        if (!hasSettableValues(key))
        {
            return null;
        }

        return mSettableValueMap.get(key);
    }

    /**
     * Accepts every value without inspecting it.
     */
    static final class CDefaultAnyStringSettableValues extends CSettableValues
    {
        CDefaultAnyStringSettableValues(final String name)
        {
            super(name);
        }

        @Override public boolean isSettable(final String value)
        {
            return true;
        }
    }

    static class CSingleLineStringSettableValues extends CSettableValues
    {
        CSingleLineStringSettableValues(final String name)
        {
            super(name);
        }

        /**
         * An empty value is logged and refused before the line check is applied.
         */
        @Override public boolean isSettable(final String value)
        {
            if (value.isEmpty())
            {
                CLog.e(name() + " is empty");
                return false;
            }
            if (value.matches(".*\n.*"))
            {
                CLog.e(name() + " is multi line");
                return false;
            }
            return true;
        }
    }
}
