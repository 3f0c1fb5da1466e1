package com.dorvevik.db;

import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;
import com.dorvevik.db.internal.SchemaField;
import com.dorvevik.db.internal.Storable;
import com.dorvevik.db.internal.StorableKind;
import com.dorvevik.db.internal.ToManyInitializer;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * A class that implements java.util.Collection and which may be 
 * used to manage the objects related to a parent object through
 * a to-many relationship.
 * <p>
 * This class provides basic methods to access and manipulate the related objects, these methods include:
 * <p>
 * <UL>
 * <LI type="disk"> {@link #iterator()}
 * <LI type="disk"> {@link #add(Object)}
 * <LI type="disk"> {@link #remove(Object)}
 * </UL> 
 * 
 *
 * @param <T> Type param
 */
public class ToMany<T> implements Storable, Collection<T>
{
	/**
	 * Builds the native to-many wrapper for one relationship field of one parent; the returned
	 * native pointer is owned by this instance and released in finalize().
	 */
	private ToMany(Object parent, SchemaField field){
	if (parent == null){
		throw new IllegalArgumentException("Object referenceable argument can't be null");
	}else if (parent instanceof Referenceable == false){
		throw new ClassCastException("object must be of type Referenceable");
	}
	
	// The native initializer returns both the to-many pointer and the relationship attribute,
	// which decides which iteration path iterator() and scan() use.
	ToManyInitializer init = Binding.initToMany(field.getAttributeWithPathWrapper(), ((Referenceable) parent)._$OBJY_getPersistor().getInternalHandle());
	mToManyIntPtrLong = init.toManyInt;
	mParent = (Referenceable) parent;
	mRelationshipAttributeInt = init.relationshipAttributeInt;
	mSchemaField = field;
}

	@Override
	public Object _$OBJY_getParentObject() {
		return mParent;
	}

	@Override
	public Object _$OBJY_getTopLevelObject() {
		return mParent;
	}

	@Override
	public StorableKind _$OBJY_getStorableKind() {
		return  StorableKind.TO_MANY;
	}

	/**
	* Internal use method.
	*/

	public static <V> ToMany<V> createProxyInternal(Object parent, SchemaField field)
	{
		if (parent == null){
			throw new IllegalArgumentException("Object referenceable argument can't be null");
		}else if (parent instanceof Referenceable == false){
			throw new ClassCastException("object must be of type Referenceable");
		}

		Referenceable referenceableParent = (Referenceable) parent;
		// The argument checks above match those in the constructor, so a bad parent fails before
		// any native allocation.
		return new ToMany<V>(referenceableParent, field);
	}

	/**
	 * Get the size of this collection
	 *
	 * @return the number of <tt>Object</tt>s in the collection.
	 */
	@Override
	public int size()
	{
		// The count comes from the native side on every call; no size is cached in Java.
		return Binding.getSize(mToManyIntPtrLong);
	}

	/**
	 * Check if this collection is empty (has no elements).  
	 *
	 * @return true if the collection has no elements; otherwise, false
	 */
	@Override
	public boolean isEmpty()
	{
		// Uses the native existence test instead of comparing size() with 0.
		return !Binding.exists(mToManyIntPtrLong);
	}

	/**
	 * Check if this collection contains a given <tt>Object</tt>.
	 *
	 * @param object The object to be checked.
	 *
	 * @return true if this collection contains the given object; otherwise, false
	 */
	@Override
	public boolean contains(Object object)
	{
		// A null argument throws NullPointerException, while add and remove throw
		// IllegalArgumentException for the same input.
		if (object == null)
  			throw new NullPointerException("object cannot be null");

		// A non-Referenceable argument throws ClassCastException from this cast, without an
		// explicit message.
		Referenceable obj = (Referenceable)object;

		return Binding.exists(mToManyIntPtrLong, obj._$OBJY_getPersistor().getInternalHandle());
	}

		/**
 * Forward iterator over this collection.
 *
 */
  	@Override
  	@SuppressWarnings("unchecked")
	public Iterator<T> iterator() {
		// Inline relationships are iterated through the native to-many pointer; other
		// relationships are iterated from the parent object.
		if (Binding.isInline(mRelationshipAttributeInt)) {
			com.dorvevik.db.internal.Iterator<T> itr = new com.dorvevik.db.internal.Iterator<>(mSchemaField.getClassName(), mToManyIntPtrLong, mRelationshipAttributeInt);
			// Checks the internal iterator against java.util.Iterator before the unchecked cast on
			// the inline path.
			if (itr instanceof Iterator == false) {throw new ClassCastException("java.util.Iterator<T> Type expected");}
			Iterator<T> returnedItr = (Iterator<T>) itr;
			return returnedItr;
		}
		com.dorvevik.db.internal.Iterator<T> itr = new com.dorvevik.db.internal.Iterator<>(mSchemaField.getClassName(), mParent, mRelationshipAttributeInt);
		Iterator<T> returnedItr = (Iterator<T>) itr;
		return returnedItr;
	}

	/**
	 * Iterates over the objects of this collection that match the given predicate.
	 * 
	 * @param predicate The predicate the returned objects must match; must not be null.
	 *
	 * @return An iterator over the results of the scan.
	 *
	 */
  	@SuppressWarnings("unchecked")
  	public Iterator<T> scan(String predicate) {
		// A null predicate is rejected before any native iterator is created.
		if (predicate == null) throw new IllegalArgumentException("Predicate cannot be null");

		if (Binding.isInline(mRelationshipAttributeInt)) {
			com.dorvevik.db.internal.Iterator<T> itr = new com.dorvevik.db.internal.Iterator<>(mSchemaField.getClassName(), mToManyIntPtrLong, mRelationshipAttributeInt, predicate);
			Iterator<T> returnedItr = (Iterator<T>) itr;
			return returnedItr;
		}
		com.dorvevik.db.internal.Iterator<T> itr = new com.dorvevik.db.internal.Iterator<>(mSchemaField.getClassName(), mParent, mRelationshipAttributeInt, predicate);
		Iterator<T> returnedItr = (Iterator<T>) itr;
		return returnedItr;
	}

	/**
	 * Return a java array containing all of the elements in this collection.
	 *
	 * @return An array of java objects containing the persistent objects from the collection.
	 * 
	 */
	@Override
	public Object [] toArray() {
		// The native side returns element handles; each one is turned into a proxy object below.
		long[] objectIntsAslongArray = Binding.toArray(mToManyIntPtrLong);
		int size = objectIntsAslongArray.length;
		Object[] retArray = new Object[size];
		for(int i=0; i < size; i++){
			retArray[i] = ObjectManager.getProxyObject(objectIntsAslongArray[i]);
		}
		return retArray;
	}

	/**
	 * Return a java array containing all of the elements in this collection.
	 * 
	 * @param a The array into which the elements are to be stored, if it is big enough; otherwise a new array
	 * of the same runtime type is created and returned.
	 *
	 * @return An array of java objects containing the persistent objects from the collection.
	 * 
	 */
	@Override
	public <T> T[] toArray(T[] a) {

		Object[] retArray;
		long[] objectIntsAslongArray = Binding.toArray(mToManyIntPtrLong);
		int size = objectIntsAslongArray.length;

		// Follows the Collection contract: a large enough array is filled in place, and the slot
		// right after the last element is set to null.
		if(a.length >= size){

			for(int i=0; i < size; i++){
				a[i] = (T)ObjectManager.getProxyObject(objectIntsAslongArray[i]);
			}

			if(a.length > size){
				a[size] = null;
			}
			return a;
		}else{
			// The new array has the component type of a; storing an element that is not of that
			// type throws ArrayStoreException, as the Collection contract says.
			retArray = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);

			for(int i=0; i < size; i++){
				retArray[i] = ObjectManager.getProxyObject(objectIntsAslongArray[i]);
			}
		}
		// Only reached when a new array was built above; copies into the exact runtime type of a
		// when the types differ.
		if (a.getClass() != retArray.getClass())
			return (T[]) Arrays.copyOf(retArray, size, a.getClass());
		return (T[]) retArray;
	}

	/**
	 * Add one object to this collection.
	 *
	 * @param object The object to be added to the collection.
	 *
	 * @return true registers success in the operation; otherwise, false
	 */
	@Override
	public boolean add(T object) {
		// The parameter type is not enough, so non-Referenceable elements are rejected at run
		// time.
		if (object == null)
  			throw new IllegalArgumentException("object cannot be null");
  		else if (object instanceof Referenceable == false)
  		    throw new ClassCastException("object must be of type Referenceable");

		long objectIntPtrLong = ((Referenceable)object)._$OBJY_getPersistor().getInternalHandle();
		// The return value is whatever the native add reports.
		return Binding.add(mToManyIntPtrLong, objectIntPtrLong);
	}
	/**
	 * Remove one object from the collection.
	 *
	 * @param object The object to be removed from the collection.
	 *
	 * @return true registers success in the operation; otherwise, false
	 */
	@Override
	public boolean remove(Object object) {
		if (object == null)
  			throw new IllegalArgumentException("object cannot be null");
  		else if (object instanceof Referenceable == false)
  		    throw new ClassCastException("object must be of type Referenceable");

		long objectIntPtrLong = ((Referenceable)object)._$OBJY_getPersistor().getInternalHandle();
		// The return value is whatever the native remove reports.
		return Binding.remove(mToManyIntPtrLong, objectIntPtrLong);
	}
	/**
	 * Checks if all members of the input collection are part of this collection.  
	 *
	 * @param c The collection containing the objects to be checked.
	 * @return true if all objects within the collection are part of this collection; otherwise, false
	 */
	@Override
	public boolean containsAll(Collection<?> c) {
		if (c == null)
			throw new IllegalArgumentException("Collection argument cannot be null");
		// An empty argument is contained trivially, so no native call is made.
		if (c.size() == 0)
			return true;
		// Sized from c.size(); if c holds more elements than it reports, the index overflows the
		// array.
		long[] array = new long[c.size()];
		int i = 0;
		for (Object e : c) {
			// Every element is checked before the native call, so a bad element partway through
			// means nothing is sent.
			if (e == null)
				throw new NullPointerException("Elements of the collection cannot be null");
			if (e instanceof Referenceable == false)
				throw new ClassCastException("Elements of collection must be of type Referenceable");
			array[i] = ((Referenceable) e)._$OBJY_getPersistor().getInternalHandle();
			i++;
		}
		return Binding.containsAll(mToManyIntPtrLong, array);
	}
	/**
	 * Adds all members of the input collection into this collection.  
	 *
	 * @param c The collection containing the objects to be added.
	 * @return the result reported by the native add operation
	 */
	@Override
	public boolean addAll(Collection<? extends T> c) {
		// Unlike containsAll, an empty collection still goes through to the native addAll with an
		// empty array.
		if (c == null)
			throw new IllegalArgumentException("Collection argument cannot be null");

		long[] array = new long[c.size()];
		int i = 0;
		for (Object e : c) {
			if (e == null)
				throw new NullPointerException("Elements of the collection cannot be null");
			if (e instanceof Referenceable == false)
				throw new ClassCastException("Elements of collection must be of type Referenceable");
			array[i] = ((Referenceable) e)._$OBJY_getPersistor().getInternalHandle();
			i++;
		}
		return Binding.addAll(mToManyIntPtrLong, array);
	}
	/**
	 * Removes all members of the input collection from this collection.
	 *
	 * @param c The collection containing the objects to be removed.
	 * @return the result reported by the native remove operation
	 */
	@Override
	public boolean removeAll(Collection<?> c) {
		if (c == null)
			throw new IllegalArgumentException("Collection argument cannot be null");

		// Converts all elements to handles first, so the native remove sees the whole batch at
		// once.
		long[] array = new long[c.size()];
		int i = 0;
		for (Object e : c) {
			if (e == null)
				throw new NullPointerException("Elements of the collection cannot be null");
			if (e instanceof Referenceable == false)
				throw new ClassCastException("Elements of collection must be of type Referenceable");
			array[i] = ((Referenceable) e)._$OBJY_getPersistor().getInternalHandle();
			i++;
		}
		return Binding.removeAll(mToManyIntPtrLong, array);
	}
	  /**
	   * Retains only elements in this collection that are contained in the specified collection. 
	   * An empty collection clears this collection.
	   *
	   * @param c The collection containing the objects which are to be retained in this collection.
	   * @return true if this collection changed; otherwise, false
	   */
	@Override
	public boolean retainAll(Collection<?> c) {
		if (c == null)
			throw new IllegalArgumentException("Collection argument cannot be null");

		// An empty argument clears this collection; it reports a change only if there was
		// something to remove.
		if (c.size() == 0) {
			if (this.size() == 0)
				return false;
			clear();
			return true;
		}

		long[] array = new long[c.size()];
		int i = 0;
		for (Object e : c) {
			if (e == null)
				throw new NullPointerException("Elements of the collection cannot be null");
			if (e instanceof Referenceable == false)
				throw new ClassCastException("Elements of collection must be of type Referenceable");
			array[i] = ((Referenceable) e)._$OBJY_getPersistor().getInternalHandle();
			i++;
		}
		return Binding.retainAll(mToManyIntPtrLong, array);
	  }

	/**
	 * Remove all objects from this collection.
	 *
	 */
	@Override
	public void clear() {
		// Removes every relationship entry through the native pointer.
		Binding.clear(mToManyIntPtrLong);
	}


		public String toString() {
			// Builds output like "[a, b]", or "[]" when there are no elements, in the style of the
			// standard collection toString.
			Iterator<T> i = iterator();
			if (! i.hasNext())
				return "[]";

			StringBuilder sb = new StringBuilder();
			sb.append('[');
			for (;;) {
				T e = i.next();
				// An element that is this collection prints as a placeholder, so the method does
				// not call itself forever.
				sb.append(e == this ? "(this Collection)" : e);
				if (! i.hasNext())
					return sb.append(']').toString();
				sb.append(", ");
			}
		}


		/**
		 * Clean up the native resources associated with this instance.
		 */
		@Override
		protected void finalize() throws Throwable {
			// super.finalize() runs even if the native cleanup throws.
			try {
				Binding.cleanupToMany(mToManyIntPtrLong);
			} finally {
				super.finalize();
			}
		}

	private Referenceable mParent;
	/**
	 * Native to-many pointer; it is valid only until finalize() releases it.
	 */
	private long mToManyIntPtrLong;
	/**
	 * Native relationship attribute handle; it is what isInline() inspects.
	 */
	private long mRelationshipAttributeInt;
	private SchemaField mSchemaField;

	/**
	 * the binding classes for the cpp API
	 */
	static class Binding {

		private static native ToManyInitializer initToMany(long spToAttributeWithPathWrapper, long parentHandle);

		private static native void cleanupToMany(long toMany);

		private static native int getSize(long toMany);

		private static native boolean exists(long toMany);

		private static native boolean exists(long toMany, long objectHandle);

		private static native boolean isInline(long relationshipAttribute);

		private static native boolean add(long toMany, long objectHandle);

		private static native boolean remove(long toMany, long objectHandle);

		private static native void clear(long toMany);

		private static native long[] toArray(long toMany);

		private static native boolean containsAll(long toMany, long[] objectHandles);

		private static native boolean addAll(long toMany, long[] objectHandles);

		private static native boolean removeAll(long toMany, long[] objectHandles);

		private static native boolean retainAll(long toMany, long[] objectHandles);
	}
}
