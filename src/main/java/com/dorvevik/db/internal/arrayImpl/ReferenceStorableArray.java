/*
 * Exposes a database array of object references as a java.util.List, with every element passed to
 * and from native code as a long handle. Writes turn each Referenceable into its persistor's
 * internal handle, with null encoded as 0L. Reads turn what the native Binding returns back into
 * proxies through ObjectManager.getProxyObject. Java-side checks run first: the size-changing
 * methods here reject fixed-length arrays, and negative indexes are refused except where a
 * superclass flag set by add(T) or addAll(Collection) lets -1 through. Arguments that are not
 * Referenceable raise ClassCastException. Iterators and sublists are thin wrappers that are handed
 * this instance.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.ObjectDetailsWrapper;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;
import com.dorvevik.db.internal.SchemaField;
import com.dorvevik.db.internal.Storable;
import com.dorvevik.db.internal.StorableArray;
import com.dorvevik.db.internal.StorableObject;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Dynamic StorableObject array proxy of arbitrary size.
 * 
 * <p>
 * These proxies represent dynamic StorableObject arrays in an Objectivity database.
 * <p>
 *
 * 
 * @param <T> type of java object that this reference to, should implement Referenceable.
 */
public class ReferenceStorableArray<T extends Referenceable> extends StorableArray<T> {

	/**
	 * Never set or read.
	 */
	Class<T> mReferenceClass;

	/**
	 * Creates a proxy for the array held in the given field of parent; createProxyInternal is the
	 * public route to it.
	 */
	ReferenceStorableArray(StorableObject parent, SchemaField field) {
		super(parent, field);
	}

	// used internally
	ReferenceStorableArray(long arrayIntAsLong, Storable parent) {
		// Wraps a native array handle that is already known, with parent as owner; getElementProxy
		// uses this for nested variable arrays.
		super(arrayIntAsLong, parent);
	}

	/**
	 * The fixed-length check runs before the index check, so a fixed array reports
	 * UnsupportedOperationException even when the index is also bad.
	 */
	@Override
	public void add(int index, T element) {
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException(
					"method not supported for changing size of fixed-length array");
		}
		// A negative index passes only while the superclass's calledFromAddWithIndex flag is set;
		// otherwise -1 throws here, and the upper bound is left to the native call.
		if (!super.calledFromAddWithIndex && index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}

		addArrayItem(mArray, index, element);
	}

	@Override
	public boolean add(T element) {
		try {
			// The flag is set inside try and cleared in finally, so it cannot stay on after an
			// exception such as the fixed-length rejection below.
			super.calledFromAddWithIndex = true;
			if (!mIsVariableArray) {
				throw new UnsupportedOperationException(
						"method not supported for changing size of fixed-length array");
			}

			// -1 is passed as the position, the same value addAll(Collection) uses for the
			// no-index case; true is returned once the native call comes back without throwing.
			addArrayItem(mArray, -1, element);
			return true;
		} finally {
			super.calledFromAddWithIndex = false;
		}
	}

	@Override
	public T set(int index, T value) {
		// Only the lower bound is checked, and fixed-length arrays are accepted because set does
		// not change the size.
		if (index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		return setArrayItem(mArray, index, value);
	}

	@Override
	public boolean remove(Object o) {
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException(
					"method not supported for changing size of fixed-length array");
		}
		// Removes only the element at the index indexOf reports, so at most one element goes per
		// call, and a miss returns false without a native remove.
		int index = indexOf(o);
		if (index >= 0) {
			remove(index);
			return true;
		}
		return false;
	}

	@Override
	public int indexOf(Object o) {
		return getArrayItemIndex(mArray, o);
	}

	@Override
	public boolean contains(Object object) {
		return (indexOf(object) >= 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T getArrayItem(long arrayIntAsLong, int index) {
		// The native call returns object details, which ObjectManager turns into the proxy; the
		// cast to T is unchecked.
		ObjectDetailsWrapper detailsWrapper = Binding.getArrayItem(arrayIntAsLong, index);
		return (T) ObjectManager.getProxyObject(detailsWrapper);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T setArrayItem(long arrayIntAsLong, int index, T value) {
		ObjectDetailsWrapper detailsWrapper = null;
		// A null value is stored as handle 0L; any other value is stored by its persistor's
		// internal handle, not by Java object identity.
		if (value != null) {
			detailsWrapper = Binding.setArrayItem(arrayIntAsLong, index,
					value._$OBJY_getPersistor().getInternalHandle());
		} else {
			detailsWrapper = Binding.setArrayItem(arrayIntAsLong, index, 0L);
		}
		// Returns whatever proxy ObjectManager builds from the details that the native set call
		// returns.
		return (T) ObjectManager.getProxyObject(detailsWrapper);
	}

	@Override
	protected void addArrayItem(long arrayIntAsLong, int index, T element) {
		// Uses the same encoding as setArrayItem, so a null element is stored as 0L, and
		// indexOf(null) searches for that same 0L.
		if (element != null) {
			Binding.addArrayItem(arrayIntAsLong, index, element._$OBJY_getPersistor().getInternalHandle());
		} else {
			Binding.addArrayItem(arrayIntAsLong, index, 0L);
		}
	}

	@Override
	protected int getArrayItemIndex(long arrayIntAsLong, Object referenceable) {
		// null is searched as handle 0L and a Referenceable by its internal handle; any other type
		// throws ClassCastException instead of returning -1.
		if (referenceable == null) {
			return Binding.getArrayItemIndex(mArray, 0L);
		} else if (referenceable instanceof Referenceable) {
			Referenceable referenceableObject = (Referenceable) referenceable;
			return Binding.getArrayItemIndex(mArray, referenceableObject._$OBJY_getPersistor().getInternalHandle());
		}
		throw new ClassCastException("object should be an instance of Referenceable");
	}

	@Override
	public T remove(int index) {
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException(
					"method not supported for changing size of fixed-length array");
		}
		// Only negative indexes are checked here; the upper bound and the returned proxy both come
		// from the native remove.
		if (index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		return (T) ObjectManager.getProxyObject(Binding.remove(mArray, index));
	}

	@Override
	public Object[] toArray() {
		// Native code returns one handle per element, and each handle is mapped to its proxy
		// through the long overload of getProxyObject.
		long[] objectIntsAsLongArray = Binding.toArray(mArray);
		int size = objectIntsAsLongArray.length;

		Object[] retArray = new Object[size];
		for (int i = 0; i < size; i++) {
			retArray[i] = ObjectManager.getProxyObject(objectIntsAsLongArray[i]);
		}
		return retArray;
	}

	/**
	 * Follows the List.toArray contract: if a has room, it is filled and the slot right after the
	 * last element is set to null; otherwise a new array of a's component type is built.
	 */
	@Override
	public <T> T[] toArray(T[] a) {
		long[] objectIntsAsLongArray = Binding.toArray(mArray);
		int size = objectIntsAsLongArray.length;

		// Example: with 3 elements and a of length 5, slots 0 to 2 get proxies, a[3] becomes null,
		// a[4] is untouched and a itself is returned; if a has length 3, no null is written.
		if (a.length >= size) {
			for (int i = 0; i < size; i++) {
				a[i] = (T) ObjectManager.getProxyObject(objectIntsAsLongArray[i]);
			}
			if (a.length > size) {
				a[size] = null;
			}
			return a;
		}

		// The new array has a's component type, also a wider one such as Object; a component type
		// that cannot hold the elements fails with ArrayStoreException.
		Object[] retArray = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);
		for (int i = 0; i < size; i++) {
			retArray[i] = ObjectManager.getProxyObject(objectIntsAsLongArray[i]);
		}

		if (a.getClass() != retArray.getClass()) {
			return (T[]) Arrays.copyOf(retArray, size, a.getClass());
		}

		return (T[]) retArray;
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		// An empty collection returns true without a native call; otherwise each element becomes a
		// handle, with null as 0L, and one element that is not Referenceable throws before
		// anything is sent.
		if (c == null) {
			throw new NullPointerException("Collection argument cannot be null");
		}
		if (c.size() == 0) {
			return true;
		}
		long[] array = new long[c.size()];
		int i = 0;
		for (Object e : c) {
			if (e == null) {
				array[i] = 0L;
			} else if (e instanceof Referenceable) {
				array[i] = ((Referenceable) e)._$OBJY_getPersistor().getInternalHandle();
			} else {
				throw new ClassCastException("Elements of collection must be of type Referenceable");
			}
			i++;
		}
		return Binding.containsAll(mArray, array);
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		try {
			// The flag lets addAll(int, c) accept the -1 position, and finally clears it even when
			// that call throws.
			super.calledFromAddAllWithIndex = true;
			return addAll(-1, c);
		} finally {
			super.calledFromAddAllWithIndex = false;
		}
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
		// Checks run in this order: null collection, fixed length, then negative index unless the
		// flag from addAll(Collection) is set; converting the elements comes after all of these.
		if (c == null) {
			throw new NullPointerException("Collection argument cannot be null");
		}
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}
		if (!super.calledFromAddAllWithIndex && index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		long[] array = new long[c.size()];
		int i = 0;
		for (Object e : c) {
			if (e == null) {
				array[i] = 0L;
			} else if (e instanceof Referenceable) {
				array[i] = ((Referenceable) e)._$OBJY_getPersistor().getInternalHandle();
			} else {
				throw new ClassCastException("Elements of collection must be of type Referenceable");
			}
			i++;
		}
		// The whole batch of handles reaches native code in one call, so a ClassCastException from
		// any element leaves the array unchanged.
		return Binding.addAll(mArray, array, index);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		if (c == null) {
			throw new NullPointerException("Collection argument cannot be null");
		}
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}
		// Unlike containsAll and retainAll, an empty collection gets no shortcut here: its empty
		// handle array still goes to the native call.
		long[] array = new long[c.size()];
		int i = 0;
		for (Object e : c) {
			if (e == null) {
				array[i] = 0L;
			} else if (e instanceof Referenceable) {
				array[i] = ((Referenceable) e)._$OBJY_getPersistor().getInternalHandle();
			} else {
				throw new ClassCastException("Elements of collection must be of type Referenceable");
			}
			i++;
		}
		return Binding.removeAll(mArray, array);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		if (c == null) {
			throw new NullPointerException("Collection argument cannot be null");
		}
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}
		// An empty collection retains nothing, so a non-empty array is cleared and reports true,
		// an already empty one reports false, and no native call is made.
		if (c.size() == 0) {
			if (size() == 0) {
				return false;
			}
			clear();
			return true;
		}
		long[] array = new long[c.size()];
		int i = 0;
		for (Object e : c) {
			if (e == null) {
				array[i] = 0L;
			} else if (e instanceof Referenceable) {
				array[i] = ((Referenceable) e)._$OBJY_getPersistor().getInternalHandle();
			} else {
				throw new ClassCastException("Elements of collection must be of type Referenceable");
			}
			i++;
		}
		return Binding.retainAll(mArray, array);
	}

	@Override
	public int lastIndexOf(Object o) {
		if (o == null) {
			return Binding.lastIndexOf(mArray, 0L);
		} else if (o instanceof Referenceable) {
			return Binding.lastIndexOf(mArray, ((Referenceable) o)._$OBJY_getPersistor().getInternalHandle());
		}
		throw new ClassCastException("Object must be of type Referenceable");
	}

	@Override
	public ListIterator<T> listIterator() {
		return new ReferenceStorableArrayListIterator<T>(this);
	}

	@Override
	public ListIterator<T> listIterator(int index) {
		// index may equal size(), the position after the last element; for example, size 4 accepts
		// 0 to 4 and rejects 5.
		if (index < 0 || index > this.size()) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		return new ReferenceStorableArrayListIterator<T>(this, index);
	}

	@Override
	public Iterator<T> iterator() {
		return new ReferenceStorableArrayIterator<T>(this);
	}

	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		// Accepted ranges satisfy 0 <= fromIndex <= toIndex <= size(); with size 4, subList(2, 2)
		// is an empty view and subList(3, 2) throws.
		if (fromIndex < 0) {
			throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
		}
		if (toIndex > this.size()) {
			throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
		}
		if (fromIndex > toIndex) {
			throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");
		}
		return new StorableArraySubList<T>(this, 0, fromIndex, toIndex);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Public factory that reaches the package-private constructor for a field-backed array.
	 */
	static public <T extends Referenceable> ReferenceStorableArray<T> createProxyInternal(StorableObject parent,
			SchemaField field) {
		return new ReferenceStorableArray<T>(parent, field);
	}

	static public <T extends Referenceable> StorableArray<T> getElementProxy(
			StorableArray<StorableArray<T>> array, long index) {
		// An outer array whose handle is 0 raises ObjectivityException; otherwise the inner array
		// handle at index is wrapped, with the outer array as parent.
		long arrayIntAsLong = array.getInternalHandle();
		if (arrayIntAsLong != 0) {
			long varrayIntAsLong = array.getVariableArray(index);
			return new ReferenceStorableArray<T>(varrayIntAsLong, array);
		}
		throw new ObjectivityException("Cannot have Variable array of arrays");
	}

	/**
	 * Native bridge where every call takes the array handle; references travel as long handles
	 * with 0 for null, and single-item results come back as ObjectDetailsWrapper for ObjectManager
	 * to turn into proxies.
	 */
	static class Binding {
		private static native ObjectDetailsWrapper remove(long arrayHandle, int index);

		private static native ObjectDetailsWrapper getArrayItem(long arrayHandle, int index);

		private static native void addArrayItem(long arrayHandle, int index, long itemHandle);

		private static native int getArrayItemIndex(long arrayHandle, long itemHandle);

		private static native ObjectDetailsWrapper setArrayItem(long arrayHandle, int index, long itemHandle);

		private static native boolean containsAll(long arrayHandle, long[] itemHandles);

		private static native boolean addAll(long arrayHandle, long[] itemHandles, int index);

		private static native boolean removeAll(long arrayHandle, long[] itemHandles);

		private static native boolean retainAll(long arrayHandle, long[] itemHandles);

		private static native int lastIndexOf(long arrayHandle, long itemHandle);

		private static native long[] toArray(long arrayHandle);
	}
}
