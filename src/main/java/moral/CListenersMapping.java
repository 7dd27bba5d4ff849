package moral;

import android.util.SparseArray;

/**
 * Hands out increasing integer ids for stored values and looks them up or removes them by id. An
 * unknown id, or a value stored as null, makes get and remove throw NullPointerException. Every
 * method is synchronized on the instance.
 */
class CListenersMapping<T> {
    private final SparseArray<T> mMap = new SparseArray<T>();
    private volatile int mSequenceId = 0;
    
    synchronized T get(final int aSequenceId) {
    	final T listener = mMap.get(aSequenceId);
    	if (listener == null) {
    		CLog.e("Listener is null.(sequenceId=" + aSequenceId + ")");
			throw new NullPointerException("Listener is null.(sequenceId=" + aSequenceId + ")");
    	}
		return listener;
    };
    
    synchronized int put(final T aValue) {
    	// The counter is incremented before storing, so the first id is 1 and ids are never reused
    	// after removal.
    	mSequenceId++;
    	mMap.put(mSequenceId, aValue);
    	return mSequenceId;
    }
    
    /**
     * An unknown id throws before anything is removed, so the map is left unchanged.
     */
    synchronized T remove(final int aSequenceId) {
    	final T listener = mMap.get(aSequenceId);
    	if (listener == null) {
    		CLog.e("Listener is null.(sequenceId=" + aSequenceId + ")");
			throw new NullPointerException("Listener is null.(sequenceId=" + aSequenceId + ")");
    	}
    	mMap.remove(aSequenceId);
		return listener;
    };

}
