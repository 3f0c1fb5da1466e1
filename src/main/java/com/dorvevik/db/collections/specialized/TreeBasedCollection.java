package com.dorvevik.db.collections.specialized;

import com.dorvevik.db.ObjectId;
import com.dorvevik.db.internal.ObjectDetailsWrapper;
import com.dorvevik.db.internal.ObjectManager;

/**
 * Generic tree-based persistent collection.
 */
public class TreeBasedCollection<T> extends StorableCollection<T> {
	/**
	 * Public constructor for use with new().
	 */
	public TreeBasedCollection() {
		super();
	}

	/**
	 * Constructor for use by the class/object mechanism.
	 * 
	 * @param oid the object identifier.
	 */
	protected TreeBasedCollection(ObjectId oid) {
		super(oid);
	}

	/**
	 * Get the ShapeNumber for this object.
	 * 
	 * @return the ShapeNumber.
	 */
	public static long getClassTypeNumber() {
		// This hides StorableCollection.getClassTypeNumber. It returns this class's own shape
		// number.
		return Binding.getShapeNumber();
	}
	
	/**
	 * The criterion goes to native compact unchanged. Any meaning or range check is on the native
	 * side.
	 */
	public void compact( float criterion ) {
		Binding.compact( getInternalHandle(), criterion );
	}
	
	public int getDepth() {
		return Binding.getDepth( getInternalHandle() );
	}
	
	public T getFirst() {
		// The native result is wrapped in a proxy and cast to T unchecked. getLast works the same
		// way.
		return (T) ObjectManager.getProxyObject( Binding.getFirst( getInternalHandle() ) );
	}

	public T getLast() {
		return  (T) ObjectManager.getProxyObject( Binding.getLast( getInternalHandle() ) );
	}

	public CollectionIterator<T> getIterator() {
		// The iterator gets both the native iterator handle and this collection.
		return new CollectionIterator<T>(
				Binding.getIterator(getInternalHandle()), this);
	}

	static class Binding {
		private native static long getShapeNumber();

		private native static void compact( long handle, float criterion );

		private native static int getDepth( long handle );
		
		private native static ObjectDetailsWrapper getFirst(long h);

		private native static ObjectDetailsWrapper getLast(long h);

		private native static long getIterator(long h);
	}
}
