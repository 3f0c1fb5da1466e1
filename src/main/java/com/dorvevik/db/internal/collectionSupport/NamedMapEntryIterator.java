/*
 * Walks the entries of a NamedMap through a native iterator, turning each key and object handle
 * the native side returns into a NamedMapEntry whose value is a proxy from ObjectManager. The
 * constructor opens the native iterator from the map's persistor handle. hasNext fetches one entry
 * ahead and caches it, next hands out that cached entry or fetches one itself, and finalize frees
 * the native iterator.
 */
package com.dorvevik.db.internal.collectionSupport;

import com.dorvevik.db.collections.specialized.NamedMap;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;

import java.util.Iterator;
import java.util.Map;

public class NamedMapEntryIterator<T extends Referenceable> implements Iterator<Map.Entry<String, T>> 
{
    static class Binding
    {
        private static native long init( long pMapDescWrapperPtr);
        /**
         * Returns null once the map has no more entries.
         */
        private static native EntryInfo next(long pMapItrWrapperPtr);
        private static native void cleanupIterator( long pMapItrWrapperPtr);
    }
    
    static class EntryInfo
    {
        String key;
        long value;
    }
   
    private long mItrWrapperPtrLong;
    /**
     * Entry fetched ahead by hasNext; null after hasNext found the end.
     */
    private NamedMapEntry mStoredNextEntry = null;
    /**
     * True while a fetched entry waits for next, so a second hasNext does not advance the native
     * iterator.
     */
    private boolean mHasNextCalled = false;
    private NamedMap<T> mMap;    
    private NamedMapEntry mCurrent = null;
    
    public NamedMapEntryIterator(NamedMap<T> pMap)
    {
        mMap = pMap;
        mItrWrapperPtrLong = Binding.init(pMap._$OBJY_getPersistor().getInternalHandle());
    }

	public boolean hasNext() 
	{
        boolean retVal = false;
        // Two hasNext calls in a row fetch only once: the second call just reports on the cached
        // entry.
        if (mHasNextCalled) 
        {
            if (mStoredNextEntry != null) 
            {
                retVal = true;
            }
        } 
        else 
        {
            EntryInfo einfo = Binding.next(mItrWrapperPtrLong);
            if (einfo != null) 
            {
                mStoredNextEntry = new NamedMapEntry(einfo.key, ObjectManager.getProxyObject(einfo.value));
            } 
            else 
            {
                mStoredNextEntry = null;
            }            
            retVal = (mStoredNextEntry != null);
        }
        mHasNextCalled = true;
        return retVal;
	}

	public Map.Entry<String, T> next() 
	{
	    NamedMapEntry retVal = null;
	    
        // If hasNext ran since the last next, its cached entry is returned, which is null once the
        // end was reached; otherwise one entry is fetched here.
        if (mHasNextCalled) 
        {
            retVal = mStoredNextEntry;
        } 
        else 
        {
            EntryInfo einfo = Binding.next(mItrWrapperPtrLong);            
            retVal = new NamedMapEntry(einfo.key, ObjectManager.getProxyObject(einfo.value));
        }
        mHasNextCalled = false;
        mCurrent = retVal;
        return retVal;
	}

	public void remove() 
	{
	    throw new UnsupportedOperationException();
	}
	
	@Override
	protected void finalize() throws Throwable 
	{
		try 
		{
			// The native iterator is freed only here, at finalization; super.finalize still runs
			// if this throws.
			Binding.cleanupIterator(mItrWrapperPtrLong);
		} 
		finally 
		{
			super.finalize();
		}
	}

}
