package com.dorvevik.db.navigation;

import com.dorvevik.db.ObjectivityException;

/**
 * The class that handles the navigation results and subscribes to events. 
 * To handle the result path use the {@link #handleResultPath} method. To be notified when the
 * navigation on the given vertex is finished use {@link #handleNavigatorFinished}
 */
public class ResultHandler {
	/**
	 * Zero means not created or closed.
	 */
	private long mNavResultHandlerPtrAsLong;
	
	/** 
	 * Constructs the ResultHandler.  
	 */
	public ResultHandler() {
		// Passing this lets native code call handleResultPath and handleNavigatorFinished on this
		// object, including overrides.
		mNavResultHandlerPtrAsLong = Binding.init(this);		
		// Failure must throw, since a zero handle reads as closed.
		if(mNavResultHandlerPtrAsLong == 0)
			throw new ObjectivityException("Error constructing ResultHandler");
	}

	/** 
	 * returns the internal pointer of this object in the context of the managed process.
	 */
	public synchronized long getInternalHandle() { return mNavResultHandlerPtrAsLong; }
	
	/**
     * Handles a result path found by the navigator.
     * Does nothing by default.
     * @param result the path to handle
     * @param navigator the navigator that produced the result.
     */
    public void handleResultPath(Path result, Navigator navigator)
	{		
	}
    /**
     * Called when the Navigator completes the navigation.
     * Does nothing by default.
     * @param navigator the navigator that finished.
	 */
    public void handleNavigatorFinished(Navigator navigator) 
	{
	}

    /**
 	 * finalize implementation
 	 */
    @Override
    public void finalize() {
		// Finalization releases the native handler if close was never called.
		close();
	}

	/**
	 * closes the object.
     */
	public void close()
	{
		// Idempotent close; later getInternalHandle returns 0.
		if(!isClosed()) {
			Binding.close(mNavResultHandlerPtrAsLong);
			mNavResultHandlerPtrAsLong = 0;
		}
	}
	
	/**
	 * return if closed or not.
	 * @return true when closed.
	 */
	public boolean isClosed() {
		return (mNavResultHandlerPtrAsLong == 0);
	}
	
	protected void throwIfClosed() {
		if (isClosed())
			throw new ObjectivityException("Attempted operation on a closed object");
	}

	

    // --
    // JNI glue logic
    // --
	static class Binding {
	    //---------------------------------------------------------------------------
		/**
		 * Constructs NavResultHandler Object. 
		 * returns a reference to the NavResultHandler object 
		 * in program memory memory. 
		 */
		private native static long init(ResultHandler javaNavResultHandler);
		
	    //---------------------------------------------------------------------------
		/**
		 * Frees the underlying NavResultHandler object.
		 */
		private native static void close(long handle);
	
	}
}
