/*
 * Walks the keys of a NamedMap through a native iterator that returns one String per call and null
 * at the end. hasNext fetches one key ahead and caches it, next returns that cached key or fetches
 * one directly, and finalize frees the native iterator opened in the constructor.
 */
package com.dorvevik.db.internal.collectionSupport;

import com.dorvevik.db.collections.specialized.NamedMap;
import com.dorvevik.db.internal.Referenceable;

import java.util.Iterator;

public class NamedMapKeyIterator< T extends Referenceable > implements Iterator<String> 
{
    static class Binding
    {
        private static native long init( long pMapDescWrapperPtr);
        private static native String next(long pMapItrWrapperPtr);
        private static native void cleanupIterator( long pMapItrWrapperPtr);
    }
    
    private long mItrWrapperPtrLong;
    private String mStoredNextKey = null;
    /**
     * Set by hasNext and cleared by next, so repeated hasNext calls fetch only one key.
     */
    private boolean mHasNextCalled = false;
    private NamedMap<T> mMap;    
    private String mCurrent = null;
    
    public NamedMapKeyIterator( NamedMap<T> pMap)
    {
        mMap = pMap;
        mItrWrapperPtrLong = Binding.init(pMap._$OBJY_getPersistor().getInternalHandle());
    }

	@Override
	public boolean hasNext() 
	{
        boolean retVal = false;
        if (mHasNextCalled) 
        {
            if (mStoredNextKey != null) 
            {
                retVal = true;
            }
        } 
        else 
        {
            mStoredNextKey = Binding.next(mItrWrapperPtrLong);
            
            retVal = (mStoredNextKey != null);
        }
        mHasNextCalled = true;
        return retVal;
	}

	@Override
	public String next() 
	{
	    String retVal = null;
	    
        // With no hasNext in between, next calls the native side itself, so past the end it
        // returns null.
        if ( mHasNextCalled) 
        {
            retVal = mStoredNextKey;
        } 
        else 
        {
            retVal = Binding.next(mItrWrapperPtrLong);            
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
			// Frees the native iterator; super.finalize runs even if this throws.
			Binding.cleanupIterator(mItrWrapperPtrLong);
		} 
		finally 
		{
			super.finalize();
		}
	}

}
