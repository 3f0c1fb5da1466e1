package com.dorvevik.db.collections.specialized;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.ObjectDetailsWrapper;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;

import java.util.Iterator;

/**
 * Iterator over a StorableCollection backed by a native iteration handle; a handle of zero marks
 * the iterator as closed.
 */
public class CollectionIterator<T> implements Iterator<T> {

	/**
	 * Native iterator handle; zero after close(), and every method except close() and add() checks
	 * it first.
	 */
	private long mCollectionItrAsLong;
	StorableCollection<T> mCollection;
	private boolean closed = false;
	/**
	 * Session data obtained from Binding.init in the constructor and released together with the
	 * iterator in cleanup.
	 */
	private long mObjectModelSessionDataPtrAsLong = 0;

	CollectionIterator(long collectionItrAsLong, StorableCollection<T> collection)
	{
		mCollectionItrAsLong = collectionItrAsLong;
		mCollection = collection;
		// The session is tied to the collection's persistor handle, so the collection must already
		// be persistent here.
		mObjectModelSessionDataPtrAsLong = Binding.init(collection._$OBJY_getPersistor().getInternalHandle());
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	@Override
	public boolean hasNext() {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		return Binding.hasNext(mCollectionItrAsLong);
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T next() {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		// The native side returns an object handle, which ObjectManager turns into the Java proxy
		// object.
		return (T) ObjectManager.getProxyObject(Binding.next(mCollectionItrAsLong));
	}

	/**
	 * Returns true if this iterator has a previous object.
	 * 
	 * @see #previous()
	 * @return true if this iterator has a previous object.
	 */
	public boolean hasPrevious() {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		return Binding.hasPrevious(mCollectionItrAsLong);		
	}

	/**
	 * Returns the previous object.
	 * 
	 * @see #hasPrevious()
	 * @see #nextIndex()
	 * @return the previous object in this iterator.
	 */
	@SuppressWarnings("unchecked")
	public T previous() {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		return (T) ObjectManager.getProxyObject(Binding.previous(mCollectionItrAsLong));		
	}

	/**
	 * Returns the index of the next object.
	 * 
	 * @see #next()
	 * @see #previousIndex()
	 * @see #hasNext()
	 * @return the next index.
	 */
	public int nextIndex() {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		// The index is derived from the current position, e.g. current 4 gives next 5.
		return Binding.currentIndex(mCollectionItrAsLong) + 1;	
	}

	/**
	 * Returns the index of the previous object.
	 * 
	 * @see #previous()
	 * @see #nextIndex()
	 * @see #hasPrevious()
	 * @return the previous index.
	 */
	public int previousIndex() {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		// Derived the same way as nextIndex, e.g. current 4 gives previous 3.
		return Binding.currentIndex(mCollectionItrAsLong) - 1;	
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public void remove() {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		 Binding.remove(mCollectionItrAsLong);
	}

	/**
	 * Replaces the object at which the iterator is pointing with the specified object.
	 * @param e the replacement object, or null.
	 */
	public void set(T e) {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		if(e == null)
		{
			// A zero handle stands for a null element at the current position.
			Binding.set(mCollectionItrAsLong, 0L);
		}
		else if (e instanceof Referenceable)
		{
			Binding.set(mCollectionItrAsLong, ((Referenceable) e)._$OBJY_getPersistor().getInternalHandle());
		}
		else {
			// Only Referenceable objects have a persistor handle that can be stored in the
			// collection.
			throw new ClassCastException ("object must be of type Referenceable");
		}
	}

	/**
	 * Not supported.
	 */
	public void add(T e) {
		throw new UnsupportedOperationException();
	}

	/**
	 * cleans up the collection iterator (removes the iteration session)
	 */
	public void close(){
		// Passing false tells cleanup that the call does not come from the finalizer.
		Binding.cleanup(mCollectionItrAsLong, mObjectModelSessionDataPtrAsLong , false);
		// Zeroing the handle makes later calls fail fast and stops finalize from cleaning up a
		// second time.
		mCollectionItrAsLong = 0;
	}

	/**
	 * Returns the object at which the iterator is pointing.
	 * @see #currentValue()
	 * @return the object at which the iterator is pointing.
	 */
	@SuppressWarnings("unchecked")
	public T current() {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		return (T) ObjectManager.getProxyObject(Binding.current(mCollectionItrAsLong));		
	}
	
	/**
	 * Returns value of the object at which the iterator is pointing to. If the collection is a map, then this method returns the value of the key and value pair that the iterator is pointing to.
	 * @see #current()
	 * @return value of the object at which the iterator is pointing.
	 */
	public Object currentValue() {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		// For a map this yields the value of the current pair, while current() yields the element
		// itself.
		return ObjectManager.getProxyObject(Binding.currentValue(mCollectionItrAsLong));		
	}

	/**
	 * Returns the index of the current object.
	 * 
	 * @see #next()
	 * @see #previousIndex()
	 * @see #hasNext()
	 * @return the current index.
	 */
	public int currentIndex() {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		return Binding.currentIndex(mCollectionItrAsLong);	
	}

	/**
	 * Returns true if the iterator could be moved to the specified object; and false if the object is not found.
	 * 
	 * @see #goToIndex(int)
	 * @see #goToLast()
	 * @param obj the object you want to go to
	 * @return true if the iterator could be moved to the specified object
	 */
	public boolean goTo(T obj) {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		// A null object is sent to the native goTo as handle zero.
		long objectPtrAsLong = 0;
		if (obj == null)
		{
		}
		else if (obj instanceof Referenceable)
		{
			objectPtrAsLong = ((Referenceable) obj)._$OBJY_getPersistor().getInternalHandle();
		}
		else {
			throw new ClassCastException ("object obj must be of type Referenceable");
		}

		return Binding.goTo(mCollectionItrAsLong, objectPtrAsLong);		
	}
	
	/**
	 * Positions cursor at the element  specified by index and returns it.
	 * @param pos the position of the element to return
	 * @return element at the specified position
	 */
	@SuppressWarnings("unchecked")
	public T goToIndex(int pos) {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		// Uses the int overload of goTo, which positions by index and returns a handle instead of
		// a found flag.
		return (T) ObjectManager.getProxyObject(Binding.goTo(mCollectionItrAsLong, pos));
	}
	
	/**
	 * Positions cursor at the last element in collection and returns it.
	 * @return last collection element
	 */
	@SuppressWarnings("unchecked")
	public T goToLast() {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		return (T) ObjectManager.getProxyObject(Binding.goToLast(mCollectionItrAsLong));
	}

	/**
	 * Resets the iterator to the start of the collection.
	 */
	public void reset() {
		if(mCollectionItrAsLong == 0) throw new ObjectivityException("Invalid use, CollectionIterator has been closed");

		Binding.reset(mCollectionItrAsLong);		
	}	

	/**
	 * Safety net for iterators that were never closed; passing true tells cleanup that the call
	 * comes from finalization.
	 */
	@Override
	public void finalize() throws Throwable {
		try {
			// If the internal handle is already closed then do not call it again.  This is a rare but valid condition where user doesn't close an Iterator.
			if ( mCollectionItrAsLong != 0 ) {
				Binding.cleanup(mCollectionItrAsLong, mObjectModelSessionDataPtrAsLong, true );
			}
		} finally {
			// The superclass finalizer runs even when cleanup throws.
			super.finalize();
		}
	}

	/**
	 * The Binding of this class 
	 */
	static class Binding {
		private static native long init(long collection);
		private static native void cleanup(long iterator, long session, boolean finalizing);
		private static native boolean hasNext(long iterator);
		private static native long next(long iterator);
		private static native boolean hasPrevious(long iterator);
		private static native long previous(long iterator);
		private static native int currentIndex(long iterator);
		private static native void remove(long iterator);
		private static native void set(long iterator, long objectHandle);
		private static native ObjectDetailsWrapper current(long iterator);
		private static native ObjectDetailsWrapper currentValue(long iterator);
		private static native boolean goTo(long iterator, long objectHandle);
		/**
		 * Overloaded by parameter type: a long argument means an object handle, an int argument
		 * means a position.
		 */
		private static native long goTo(long iterator, int position);
		private static native long goToLast(long iterator);
		private static native void reset(long iterator);
	}
}
