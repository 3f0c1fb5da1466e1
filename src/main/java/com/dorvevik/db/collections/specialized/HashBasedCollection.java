package com.dorvevik.db.collections.specialized;

import com.dorvevik.db.ObjectId;

/**
 * Base class for hash-organized storable collections; it adds access to the size of the hash
 * directory.
 */
public class HashBasedCollection <T> extends StorableCollection <T> {
	
	public HashBasedCollection() {
		super();
	}
	
	protected HashBasedCollection(ObjectId id) {
		super(id);
	}

	/**
	* An internal function not meant to be called in your Java program.
	*
	* @return the class type number of this collection class.
	*/
	public static long getClassTypeNumber()
	{
		return Binding.getShapeNumber();
	}
	
	/**
	* Returns the size of the hash directory of this collection.
	*
	* @return the number of collection directory entries.
	*/
	public int getDirectorySize() 
	{
		// Read from the native collection, so the collection must already be persistent.
		return Binding.getDirectorySize(getInternalHandle());
	}

	static class Binding {
		private static native long getShapeNumber();
		private static native int getDirectorySize(long collection);
	}

}
