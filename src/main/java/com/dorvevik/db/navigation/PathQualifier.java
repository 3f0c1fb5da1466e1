package com.dorvevik.db.navigation;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * Abstract super-class for an object that defines the qualification
 * constraints to evaluate individual <i>path</i> elements in the graph algorithm.
 * {@link Qualifier} is a concrete sub-class of this one.<br>
 * Objects of this type are used to define the acceptance criteria for
 * instantiating paths in the result set.
 */
public abstract class PathQualifier
{

	/**
	 * Engine startup runs when any qualifier class is loaded, before any native qualifier call.
	 */
	static
	{
		// make sure the database engine is running.
		Objy.startup();
	}
	
	/**
	 * Zero means no native object or closed.
	 */
	protected long mQualifierPtrAsLong;

	/** constructor */
	protected PathQualifier() {}

	/** constructor with instance reference
	 * @param id internal reference to the instance.
	 */
	protected PathQualifier(long id) {

		// A zero id is refused, since zero is the closed marker.
		if (id == 0) {
			throw new ObjectivityException("Error constructing PathQualifier, invalid id specified");
		}
		mQualifierPtrAsLong = id;
	}
	
    /** returns the underlying managed location of this object.
     * @return the internal handle
     */
    public long getInternalHandle() { return mQualifierPtrAsLong; };
    
	/**
	 * This is the method must be implemented for allowing the use of PathQualifier
	 * within the query context, as a custom evaluation of the result set within
	 * the operation's scope.<br>
	 * this qualify method must be implemented for the query operator to operator
	 * conditionally on PathQualifier instnaces.
	 * @param inPath the current path result subset to evaluate
	 * @return true to indicate acceptance of the path into the result set.
	 * false to ignore or prune the path.
	 */
	public abstract boolean qualify(Path inPath);

	// ---
	// conveniences
	// ---

	/**
   	 * finalize implementation
   	 */
	@Override
   	public void finalize() {
   		// Finalization releases the native qualifier if close was never called.
   		close();
   	}

	/**
	 * closes the qualifier.
	 * all content is removed from memory.
	 */
	public void close()
	{
		// Idempotent close; zeroing prevents double free.
		if(!isClosed()) {
			Binding.close(mQualifierPtrAsLong);
			mQualifierPtrAsLong = 0;
		}		
	}
	
	/**
	 * return if closed or not.
	 * @return true when closed.
	 */
	public boolean isClosed() {
		return (mQualifierPtrAsLong == 0);
	}
	
	protected void throwIfClosed() {
		if (isClosed())
			throw new ObjectivityException("Attempted operation on a closed object");
	}
	// ---
	// JNI glue code
	// ---
   	static class Binding {
		/**
		 * closes and frees the underlying qualifier element.
		 * @param handle specifies the qualifier to close.
		 */
		private native static void close(long handle);
	}
}
