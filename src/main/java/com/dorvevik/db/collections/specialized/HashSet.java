package com.dorvevik.db.collections.specialized;

import com.dorvevik.db.ObjectId;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.PlacementConditions;
import com.dorvevik.db.internal.ObjectDetailsWrapper;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Persistent Set of Referenceable elements. Hashing happens natively unless a Compare is set, in
 * which case its hash is passed along.
 */
public final class HashSet<T> extends HashBasedCollection<T> implements Set<T> {
	
	public HashSet(Object owningReferenceable) {
    	// Out parameter: the native init writes a second value into slot 0, and setObject takes it
    	// together with the returned handle.
    	long[] retParams = new long[1];
    	PlacementConditions conditions = new PlacementConditions(owningReferenceable);
        // Zero pages per bucket and a zero comparator handle request the native defaults.
        long object = Binding.init(conditions.getInternalHandle(), 0, 0, retParams);
        this.setObject(object, retParams[0]);		
	}

	public HashSet(Object owningReferenceable, int pagesPerBucket) {
		// Only negative values are rejected, so zero is accepted despite the message.
		if(pagesPerBucket < 0 ) throw new IllegalArgumentException("pagesPerBucket must be greater than 0");
    	long[] retParams = new long[1];
    	PlacementConditions conditions = new PlacementConditions(owningReferenceable);
        long object = Binding.init(conditions.getInternalHandle(), pagesPerBucket, 0, retParams);
        this.setObject(object, retParams[0]);		
	}
		
	public HashSet(Object owningReferenceable, Compare<T> comp) {
    	long[] retParams = new long[1];
    	PlacementConditions conditions = new PlacementConditions(owningReferenceable);
        // The comparator must already be persistent because its persistor handle is stored; a null
        // comp throws NullPointerException here.
        long object = Binding.init(conditions.getInternalHandle(), 0, comp._$OBJY_getPersistor().getInternalHandle(), retParams);
        this.setObject(object, retParams[0]);		
	}
	
	public HashSet(Object owningReferenceable, Compare<T> comp, int pagesPerBucket) {
		if(pagesPerBucket < 0 ) throw new IllegalArgumentException("pagesPerBucket must be greater than 0");
    	long[] retParams = new long[1];
    	PlacementConditions conditions = new PlacementConditions(owningReferenceable);
        long object = Binding.init(conditions.getInternalHandle(), pagesPerBucket, comp._$OBJY_getPersistor().getInternalHandle(), retParams);
        this.setObject(object, retParams[0]);		
	}
	
    /**
     * Creates no native object.
     */
    public HashSet() {}
    
    protected HashSet(ObjectId id) {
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
	* The number of elements in this collection. 
	* @return the number of elements in this collection. 
	*/
	@Override
	public int size() {
		return Binding.size(getInternalHandle());
	}

	/**
	* Returns true if this collection contains no elements.
	* @return boolean value: true if this collection contains no elements.
	*/
	@Override
	public boolean isEmpty() {
		return size() == 0;
	}	

	/**
	* Returns true if this collection contains the specified element. 
	* If a Compare has been set, it supplies the hash value; an argument that is not
	* Referenceable can only be looked up with a Compare.
	* @param o  object to be checked for containment in this collection. 
	* @return boolean value: true if this collection contains the specified element.
	* @see Compare#hash(Object)
	* @exception NullPointerException  if the specified element is null.
	*/
	@SuppressWarnings("unchecked")
	@Override
	public boolean contains(Object o) {
		if(o == null) throw new NullPointerException("argument cannot be null");
		// A null comparator means the collection uses native hashing and hashCode stays 0.
		Compare<T> compare = getComparator();
		int hashCode = 0;
		
		// a transient lookup value can only be found through the comparator
		if(!(o instanceof Referenceable))
		{
			// Without a comparator a transient value cannot be hashed or compared against stored
			// elements.
			if( compare == null) throw new ObjectivityException("You must have a custom comparator to use this function") ;
			hashCode = compare.hash(o);
			// A separate native path matches the lookup value through the comparator rather than
			// through an object handle.
			return Binding.containsByLookupData(getInternalHandle(), o, compare, hashCode);
		}
		
		Referenceable object = (Referenceable) o;
		
		if(compare != null)
			hashCode = compare.hash(object);
		
		// Both the Java object and its handle are passed so that the native side can call back
		// into the comparator when needed.
		return Binding.contains(getInternalHandle(), object, object._$OBJY_getPersistor().getInternalHandle(), compare, hashCode);
	}

	/**
	* Returns an iterator over the elements in this collection. 
	* The elements are returned in no particular order.
	* @return an iterator over the elements in this collection. 
	*/
	@Override
	public Iterator<T> iterator() {
		// The iterator holds native resources; callers should close it, or else finalization will
		// release them.
		return new CollectionIterator<T>(Binding.getIterator(getInternalHandle()), this);
	}
	
	/**
	* Returns an array containing all of the elements in this collection. 
	* The returned array will be "safe" in that no references 
	* to it are maintained by this collection.
	* The caller is thus free to modify the returned array.
	* @return an array containing all of the elements in this collection
	*/
	@Override
	public Object[] toArray() {
		// Takes a snapshot of element handles; each one is turned into a proxy below.
		long[] objectIntsAslongArray = Binding.toArray(getInternalHandle());
		int size = objectIntsAslongArray.length;
		Object[] retArray = new Object[size];
		for(int i=0; i<size; i++)
		{
			retArray[i] = ObjectManager.getProxyObject(objectIntsAslongArray[i]);
		}
		
		return retArray; 
	}
	
	/**
	* Returns an array containing all of the elements in this collection
	* whose runtime type is that of the specified array.  If the collection fits
	* in the specified array, it is returned therein.  Otherwise, a new
	* array is allocated with the runtime type of the specified array and
	* the size of this collection.
	*
	* <p>If this collection fits in the specified array with room to spare
	* (i.e., the array has more elements than the collection), the elements in
	* the array following the end of the collection are set to
	* <tt>null</tt>.
	*
	* @param a the array into which the elements of this collection are to be
	*        stored, if it is big enough; otherwise, a new array of the same
	*        runtime type is allocated for this purpose.
	* @return an array containing the elements of this collection
	* @exception ArrayStoreException the runtime type of the specified array is not
	*         a supertype of the runtime type of every element in this
	*         collection.
	* @exception NullPointerException if the specified array is <tt>null</tt>.
	*/
	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(T[] a) {
		long[] objectIntsAslongArray = Binding.toArray(getInternalHandle());
		int size = objectIntsAslongArray.length;
		// If the elements fit, the caller's array is reused and only the slot right after the last
		// element is nulled, e.g. 3 elements into length 5 set index 3 to null.
		if(a.length >= size )
		{
			for(int i=0; i<size; i++)
			{
				a[i] = (T) ObjectManager.getProxyObject(objectIntsAslongArray[i]);
			}
			if (a.length > size){
				a[size] = null;
		    }
			return a;
		}
		else {
			// need to create a new array of the sort of a
			Object[] retArray = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);
			for(int i=0; i<size; i++)
			{
				retArray[i] = ObjectManager.getProxyObject(objectIntsAslongArray[i]);
			}
			
			// Array.newInstance already uses a's component type, so this branch is taken only when
			// the classes differ.
			if (a.getClass() != retArray.getClass()) {
				// copy into an array of the requested type
				return (T[]) Arrays.copyOf(retArray, size, a.getClass());
			}
			else {
				return (T[]) retArray;
			}		 	
		}
	}
	
	/**
	* Adds the specified element to this set.
	* @param e is an object of type T.
	* @return <tt>true</tt> if this set changed as a result of the call.
	* @exception NullPointerException if the specified object is null.
	* @exception ClassCastException if the specified object is not Referenceable.
	*/
	@Override
	public boolean add(T e) {
		// Elements must be non-null Referenceables because they are stored by native handle.
		if(e == null) throw new NullPointerException("argument cannot be null");
		if(!(e instanceof Referenceable))
			throw new ClassCastException("e must be of type Referenceable");
		int hashCode = 0;
		Compare<T> compare = getComparator();
		
		if(compare != null)
			hashCode = compare.hash(e);
		
		return Binding.add(getInternalHandle(), e, ((Referenceable)e)._$OBJY_getPersistor().getInternalHandle(), compare, hashCode);
	}

	/**
	* Removes the specified element from this set, if it is present.
	* @param o  element to be removed from this collection, if present. 
	* @return boolean value: <c>true</c> if the collection contained the specified element. 
	* @exception NullPointerException if the specified object is null. 
	* @exception ClassCastException if the specified object is not Referenceable.
	*/
	@SuppressWarnings("unchecked")
	@Override
	public boolean remove(Object o) {
		if(o == null) throw new NullPointerException("argument cannot be null");
		// Unlike contains, remove accepts no transient lookup values, even when a comparator is
		// set.
		if(!(o instanceof Referenceable)) throw new ClassCastException("argument must be of type Referenceable");
		T object = (T) o;
		int hashCode = 0;
		Compare<T> compare = getComparator();
		
		if(compare != null)
			hashCode = compare.hash(object);
		return Binding.remove(getInternalHandle(), object, ((Referenceable)object)._$OBJY_getPersistor().getInternalHandle(), compare, hashCode);
	}
	
	/**
	* This collection-specific method finds an element in the collection using the custom comparator.
	* @param lookupValue a value identifying the element to find.
	* @return the matching element.
	* @exception NullPointerException if the specified lookupValue is null. 
	*/
	@SuppressWarnings("unchecked")
	public T get(Object lookupValue)
	{
		if(lookupValue == null) throw new NullPointerException("argument cannot be null");
		int hashCode = 0;
		// get works only through the comparator, because the lookup value is matched through
		// Compare.hash and the native comparison.
		Compare<T> compare = getComparator();
		if (compare != null)
		{
			hashCode = compare.hash(lookupValue);
		}
		else throw new ObjectivityException("You must have a custom comparator to use this function");
		
		// call native function
		ObjectDetailsWrapper ret = Binding.get(getInternalHandle(), lookupValue, compare, hashCode);
		// Returns a proxy for whatever the native get returns.
		return (T) ObjectManager.getProxyObject(ret);
	}

	/**
	* Returns true if this collection contains all of the elements in the
	* specified collection.
	*
	* @param c collection to be checked for containment in this collection. 
	* @return boolean value: true if this collection contains all of the elements in the specified collection. 
	* @exception NullPointerException if the specified collection contains one 
	*           or more null elements
	* or if the specified collection is <tt>null</tt>.
	* @see #contains(Object)
	*/
	@Override
	public boolean containsAll(Collection<?> c) {
		if(c == null) throw new NullPointerException("Collection argument cannot be null");
		// Stops at the first missing element; a null element makes contains throw.
		for (Object e : c) {
			if (!contains(e))
				return false;
		}
		return true;
	}

	/**
	* Adds all of the elements in the specified collection to this collection.
	*
	* @param c collection whose elements are to be added to this collection.
	* @return <tt>true</tt> if this collection changed as a result of the 
	* 		 call. 
	* @exception NullPointerException if the specified collection contains one
	*             or more null elements, or if the specified collection is <tt>null</tt>.
	*/
	@Override
	public boolean addAll(Collection<? extends T> c) {
		if(c == null) throw new NullPointerException("Collection argument cannot be null");
		boolean modified = false;
		for (T t : c) {
		    // Every element goes through add, so a null or non-Referenceable element throws
		    // partway and the elements already added stay.
		    if (add(t))
			modified = true;
		}
		return modified;			
	}

	/**
	* Retains only the elements in this collection that are contained in the
	* specified collection.
	*
	* @param c collection to be checked for containment in this collection.
	* @return <tt>true</tt> if this collection changed as a result of the   
	*		call. 
	* @exception NullPointerException if the specified collection is <tt>null</tt>.
	*/
	@Override
	public boolean retainAll(Collection<?> c) {
		if(c == null) throw new NullPointerException("Collection argument cannot be null");
		boolean modified = false;
		// Removal goes through the iterator, which stays positioned while elements are removed.
		CollectionIterator<T> it = (CollectionIterator<T>) iterator();
		try {
			while (it.hasNext()) {
				// Membership is decided by c.contains, so c's equality rules apply, not this set's
				// comparator.
				if (!c.contains(it.next())) {
				    it.remove();
				    modified = true;
				}
			}
		} finally {
			it.close();
		}
		return modified;		
	}

	/**
	* Removes from this collection all of its elements that are contained in the
	* specified collection.
	*
	* @param c collection to be removed from this collection.
	* @return <tt>true</tt> if this collection changed as a result of the 
	*         	call.
	* @exception NullPointerException if the specified collection is <tt>null</tt>.
	* @see #remove(Object)
	* @see #contains(Object)
	*/
	@Override
	public boolean removeAll(Collection<?> c) {
		if(c == null) throw new NullPointerException("Collection argument cannot be null");
		boolean modified = false;
		CollectionIterator<T> it = (CollectionIterator<T>) iterator();
		try {
			while (it.hasNext()) {
			    if (c.contains(it.next())) {
			    	it.remove();
			    	modified = true;
			    }
			}
		} finally {
			it.close();
		}
		return modified;		
	}
	
	/**
	* Removes all of the elements from this collection.
	* The collection will be empty after this call returns.
	*/
	public void clear() {
		Binding.clear(this.getInternalHandle());
	}
	
	/**
	* Returns a string representation of this collection.  The string
	* representation consists of a list of the collection's elements in the
	* order they are returned by its iterator, enclosed in square brackets
	* ("[]").  Adjacent elements are separated by the characters ", "
	* (comma and space).  Elements are converted to strings as by
	* String.valueOf(Object).
	* 
	* @see Object#toString()
	*
	* @return a string representation of this collection.
	*/
	@Override
	public String toString() {
	    // The iterator opened here is closed on every way out, which releases its native resources.
	    CollectionIterator<T> it = (CollectionIterator<T>) iterator();
	    try {
	        if (! it.hasNext())
	            return "[]";

	        StringBuilder sb = new StringBuilder();
	        sb.append('[');
	        for (;;) {
	        	T t = it.next();
	            // Guards against infinite recursion when the set contains itself.
	            sb.append(t == this ?
	                    "(this Collection)" : t);
	            if (! it.hasNext())
	                return sb.append(']').toString();
	            sb.append(',').append(' ');
	        }
	    } finally {
	        it.close();
	    }
	}

	static class Binding {
		private static native long getShapeNumber();
		/**
		 * Native setup: pagesPerBucket 0 and comparator 0 select the defaults, and retParams
		 * receives an extra output value.
		 */
		private static native long init(long owningReferenceable, int pagesPerBucket, long comparator, long[] retParams);
	    private static native <E> boolean add(long collection, E e, long objectPtr, Compare<?> compare, int hashCode);
	    private static native int size(long collection); 
	    private static native <E> boolean contains(long collection, E e, long objectPtr, Compare<?> compare, int hashCode);
	    private static native boolean containsByLookupData(long collection, Object lookupValue, Compare<?> compare, int hashCode);
		private static native ObjectDetailsWrapper get(long collection,Object lookupValue, Compare<?> compare, int hashCode);
	    private static native long getIterator(long collection);
	    private static native long[] toArray(long collection);
	    private static native <E> boolean remove(long collection, E e, long objectPtr, Compare<?> compare, int hashCode);
	    private static native void clear(long collection);
	}
}
