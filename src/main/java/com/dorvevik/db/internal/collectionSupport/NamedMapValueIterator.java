/*
 * Walks the values of a NamedMap through a native iterator that yields object handles, with 0
 * marking the end, and turns each handle into a proxy through ObjectManager. hasNext fetches and
 * caches one handle ahead, next converts the cached or a freshly fetched handle, and finalize
 * frees the native iterator.
 */
package com.dorvevik.db.internal.collectionSupport;

import com.dorvevik.db.collections.specialized.NamedMap;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class NamedMapValueIterator<T extends Referenceable> implements Iterator <T> 
{
    static class Binding
    {
        private static native long init( long pMapDescWrapperPtr);
        private static native long next(long pMapItrWrapperPtr);
        private static native void cleanupIterator( long pMapItrWrapperPtr);
    }
    
    private long mItrWrapperPtrLong;
    /**
     * Handle fetched ahead by hasNext; 0 means the end was reached.
     */
    private long mStoredNextObjectIntPtrLong = 0;
    private boolean mHasNextCalled = false;
    private NamedMap<T> mMap;
    /**
     * Internal handle of the value last returned by next, read back from the proxy's persistor.
     */
    private long mCurrent = 0;
    
    public NamedMapValueIterator( NamedMap<T> pMap)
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
            if (mStoredNextObjectIntPtrLong != 0) 
            {
                retVal = true;
            }
        } 
        else 
        {
            mStoredNextObjectIntPtrLong = Binding.next(mItrWrapperPtrLong);
            
            retVal = (mStoredNextObjectIntPtrLong != 0);
        }
        mHasNextCalled = true;
        return retVal;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T next() 
	{
	    T retVal = null;
	    
        // A handle cached by hasNext is used once; a second next without a hasNext in between
        // fetches a new one.
        if ( mHasNextCalled) 
        {
            retVal = (T)ObjectManager.getProxyObject(mStoredNextObjectIntPtrLong);
        } 
        else 
        {
            retVal = (T)ObjectManager.getProxyObject(Binding.next(mItrWrapperPtrLong));
        }
        // Cleared before the end check, so after the exception a later hasNext asks the native
        // side again.
        mHasNextCalled = false;
        // At the end of iteration handle 0 gives no proxy.
        if (retVal == null)
        {
            throw new NoSuchElementException();
        }
        mCurrent = retVal._$OBJY_getPersistor().getInternalHandle();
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
			Binding.cleanupIterator(mItrWrapperPtrLong);
		} 
		finally 
		{
			super.finalize();
		}
	}
}
