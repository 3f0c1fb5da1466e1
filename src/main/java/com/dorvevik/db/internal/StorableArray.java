package com.dorvevik.db.internal;

import com.dorvevik.db.internal.arrayImpl.StorableArrayIterator;
import com.dorvevik.db.internal.arrayImpl.StorableArrayListIterator;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * A List view over a database array reached through a native handle; elements are never null, and
 * size-changing operations work only on variable-length arrays.
 */
public abstract class StorableArray<T> implements Storable, List<T> {

	protected Storable mParent;
	protected long mArray;  // internal storableArrayPtr
	protected boolean mIsVariableArray = false;

	/**
	 * Set by subclasses while addAll(Collection) runs, so that the addAll(index, ...) it calls
	 * accepts -1 (append); nothing in this class reads it.
	 */
	protected boolean calledFromAddAllWithIndex = false;
	/**
	 * True only during add(element), so that add(index, element) and addArrayItem can tell an
	 * append, passed as index -1, from a caller's bad negative index.
	 */
	protected boolean calledFromAddWithIndex = false;

	/**
	 * Constructs the array held in the given field of a storable parent.
	 * 
	 * @param storableParent the owning object; must be a {@code Storable}
	 * @param field          the schema field holding the array
	 */
	public StorableArray(final Object storableParent, SchemaField field) {
		if (storableParent == null) {
			throw new IllegalArgumentException("Object referenceable argument can't be null");
		}
		if (!(storableParent instanceof Storable)) {
			throw new ClassCastException("object must be of type Storable");
		}
		Storable parent = (Storable)storableParent;
		this.mParent = parent;

		// The persistor is taken from the parent's own kind: a parent that is not REFERENCEABLE is
		// cast to Embeddable, so any other kind fails here with a ClassCastException.
		AbstractStorableObject sObject = null;
		if (parent._$OBJY_getStorableKind() == StorableKind.REFERENCEABLE) {
			sObject = ((Referenceable)parent)._$OBJY_getPersistor();
		} else {
			sObject = ((Embeddable)parent)._$OBJY_getPersistor();
		}

		StorableArrayInitializer initializer = Binding.initStorableArray(sObject.getInternalHandle(), field.getAttributeWithPathWrapper());
		this.mArray = initializer.mArrayPtr;
		this.mIsVariableArray = initializer.isVariableArray;
	}

	/**
	 * Constructor to handle items contained in a closed-array
	 * e.g. variable-array of primitive type, variable-array of array, etc.
	 * 
	 * @param arrayIntAsLong   Internal array handle
	 * @param parent           the parent storable, may be null
	 */
	public StorableArray(final long arrayIntAsLong, final Storable parent) {
		this.mParent = parent;
		this.mArray = arrayIntAsLong;
		// Here the native side reports only whether the array is variable-length; the handle
		// itself comes from the caller.
		this.mIsVariableArray = Binding.initStorableArray(arrayIntAsLong);
	}

	public long getInternalHandle() {
		return this.mArray;
	}

	@Override
	public Object _$OBJY_getParentObject() {
		return mParent;
	}

	@Override
	public Object _$OBJY_getTopLevelObject() {
		// An array with no parent has no top-level object and yields null.
		if (mParent != null) {
			return mParent._$OBJY_getTopLevelObject();
		}

		return null;
	}

	@Override
	public final StorableKind _$OBJY_getStorableKind() {
		return StorableKind.ARRAY;
	}

	protected abstract T getArrayItem(final long arrayPtr, final int index);

	@Override
	public T get(int index) {
		// Only the lower bound is checked here; an index at or past size() is left to the
		// subclass's getArrayItem.
		if (index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}

		return this.getArrayItem(mArray, index);
	}

	/**
	 * adapted from:
	 * http://docs.oracle.com/javase/6/docs/api/java/util/List.html#set(int, E)
	 * ET old = collection.set(idx, neweT);
	 * 
	 * @param arrayPtr  internal array handle
	 * @param index     location of element to replace
	 * @param value     element to store at 'index'
	 * @return          T the element previously stored
	 * 
	 */
	protected abstract T setArrayItem(final long arrayPtr, final int index, final T value);

	@Override
	public T set(int index, T element) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}

		// Null elements are rejected because the array stores no nulls; contains and remove reject
		// null searches to match.
		if (element == null) {
			throw new NullPointerException("Element argument cannot be null");
		}

		return this.setArrayItem(mArray, index, element);
	}

	@Override
	public int size() {
		return Binding.getCount(mArray);
	}

	@Override
	public boolean isEmpty() {
		return this.size() == 0;
	}

	/**
	 * Sets the count of the array to zero.
	 */
	@Override
	public void clear() {
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}
		Binding.setSize(mArray, 0);
	}

	protected abstract void addArrayItem(final long arrayPtr, final int index, final T element);

	@Override
	public void add(int index, T element) {
		if (element == null) {
			throw new NullPointerException("Element argument cannot be null");
		}

		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		// a negative index is allowed only when appending via add(element)
		if (!(calledFromAddWithIndex) && (index < 0)) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}

		this.addArrayItem(mArray, index, element);
	}

	@Override
	public boolean add(T element) {
		// The flag is cleared in finally so that a throw in the checks below cannot leave later
		// add(index, ...) calls accepting negative indexes.
		try {
			calledFromAddWithIndex = true;

			if (element == null) {
				throw new NullPointerException("Element argument cannot be null");
			}

			if (!mIsVariableArray) {
				throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
			}

			// Index -1 asks addArrayItem to append at the end of the array.
			this.addArrayItem(mArray, -1, element);
			return true;
		} finally {
			calledFromAddWithIndex = false;
		}
	}

	public boolean isFixedSize() {
		return !mIsVariableArray;
	}

	@Override
	public boolean contains(Object object) {
		if (object == null) {
			throw new NullPointerException("Specified element argument cannot be null");
		}

		return (indexOf(object) >= 0);
	}

	protected abstract int getArrayItemIndex(final long arrayPtr, final Object object);

	@Override
	public int indexOf(Object o) {
		return getArrayItemIndex(mArray, o);
	}

	@Override
	public abstract T remove(int index);

	@Override
	public boolean remove(Object object) {
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		if (object == null) {
			throw new NullPointerException("Specified element must not be null");
		}

		int index = indexOf(object);
		if (index >= 0) {
			// Only the first match is removed, as the List contract requires.
			remove(index);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public java.util.Iterator<T> iterator() {
		return new StorableArrayIterator<T>(this);
	}

	@Override
	public abstract Object[] toArray();

	@Override
	public abstract <T> T[] toArray(T[] a);

	@Override
	public abstract boolean containsAll(Collection<?> c);

	@Override
	public abstract boolean addAll(Collection<? extends T> c);

	@Override
	public abstract boolean addAll(int index, Collection<? extends T> c);

	@Override
	public abstract boolean removeAll(Collection<?> c);

	@Override
	public abstract boolean retainAll(Collection<?> c);

	@Override
	public abstract int lastIndexOf(Object o);

	@Override
	public ListIterator<T> listIterator() {
		return new StorableArrayListIterator<T>(this);
	}

	@Override
	public ListIterator<T> listIterator(int index) {
		// index == size() is allowed so the iterator can start after the last element, where only
		// previous() or add would follow.
		if ((index < 0) || (index > this.size())) {
			throw new IndexOutOfBoundsException("index must be greater than -1");

		}

		return new StorableArrayListIterator<T>(this, index);
	}


	@Override
	public abstract List<T> subList(int fromIndex, int toIndex);

	/**
	 * sets the number of elements in the array, either truncating or padding it
	 * @param newSize the new number of elements
	 */
	public void setSize(int newSize) {
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		if (newSize < 0) throw new IllegalArgumentException("newSize");
		Binding.setSize(mArray, newSize);
	}

	public long getVariableArray(long index) {
		return Binding.getVariableArray(mArray, index);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		// instanceof returns FALSE if obj is Null
		if (!(obj instanceof StorableArray<?>)) {
			return false;
		}

		StorableArray<?> objArray = (StorableArray<?>)obj;

		// are they the same storable?
		if (objArray.getInternalHandle() != this.getInternalHandle()) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: the truncated handle is the same whenever the handles are equal.
		return (int)mArray;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() throws Throwable {

		try {
			// Releases this object's reference on the native array when the wrapper is collected;
			// the finally still runs Object.finalize if the release throws.
			Binding.removeRef(mArray);
		} finally {
			super.finalize();
		}
	}

	@Override
	public String toString() {
		java.util.Iterator<T> i = iterator();
		if (!i.hasNext())
			return "[]";

		StringBuilder sb = new StringBuilder();
		sb.append('[');
		for (;;) {
			T e = i.next();
			// An array that holds itself prints a placeholder instead of recursing without end.
			sb.append(e == this ? "(this Collection)" : e);
			if (!i.hasNext())
				return sb.append(']').toString();
			sb.append(", ");
		}
	}

	static class Binding {

		private static native StorableArrayInitializer initStorableArray(final long objectHandle, final long attributeHandle);
		private static native boolean initStorableArray(final long arrayPtr);		
		private static native void removeRef(long storableArrayPtr);
		private static native int getCount(final long arrayPtr);		
		private static native void setSize(final long arrayPtr, int newSize);
		private static native void addRef(final long arrayPtr);
		private static native long getVariableArray(final long arrayPtr, final long index);
	}
}
