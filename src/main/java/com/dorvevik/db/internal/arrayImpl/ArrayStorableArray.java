/*
 * Exposes a list whose elements are themselves storable arrays, backed by a native array reached
 * through the inherited handle mArray. Reads never build elements directly: they reflectively call
 * a static getElementProxy(StorableArray, long) on arrayElementClass, which wraps element i of
 * this outer array. Writes and searches pass each element's internal handle to the native Binding
 * methods. Bulk operations loop over these single-element calls, and every size-changing method
 * first requires mIsVariableArray.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.SchemaField;
import com.dorvevik.db.internal.Storable;
import com.dorvevik.db.internal.StorableArray;
import com.dorvevik.db.internal.StorableObject;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ArrayStorableArray<T> extends StorableArray<StorableArray<T>> {

	/**
	 * Class whose static getElementProxy builds element proxies, such as BooleanStorableArray;
	 * only the three-argument constructor assigns it.
	 */
	private Class<StorableArray<T>> arrayElementClass;

	ArrayStorableArray(StorableObject parent, SchemaField field, Class<StorableArray<T>> arrayElementClass) {
		super(parent, field);
		this.arrayElementClass = arrayElementClass;
	}
	
	ArrayStorableArray(long arrayIntAsLong, Storable parent) {
		super(arrayIntAsLong, parent);
	}

	@Override
	protected StorableArray<T> getArrayItem(long arrayIntAsLong, int index) {
		try {
			Method m = arrayElementClass.getMethod("getElementProxy",
					new Class[] { StorableArray.class, long.class });
			StorableArray<T> ret = (StorableArray<T>) m.invoke(null, this, index);
			return ret;
		} catch (NoSuchMethodException e) {
			throw new ObjectivityException("Unable to call createProxyInternal");
		} catch (InvocationTargetException e2) {
			throw new ObjectivityException("Exception thrown by createProxyInternal");
		} catch (IllegalAccessException e3) {
			throw new ObjectivityException("Illegal access attempt on createProxyInternal");
		}
	}

	@Override
	protected StorableArray<T> setArrayItem(long arrayIntAsLong, int index, StorableArray<T> value) {
		// The old element's proxy is read before the native write so that the previous value can
		// be returned, as List.set requires.
		StorableArray<T> ret = getArrayItem(arrayIntAsLong, index);
		Binding.setArrayItem(arrayIntAsLong, index, value.getInternalHandle());
		return ret; 
	}

	@Override
	protected void addArrayItem(long arrayIntLong, int index, StorableArray<T> element) {
		// An index of -1 is what addAll passes to append at the end.
		Binding.addArrayItem(arrayIntLong, index, element.getInternalHandle());
	}

	@Override
	protected int getArrayItemIndex(long arrayIntAsLong, Object object) {
		// check argument is not null - if it not then check that it is an instance of StorableArray<T>
		if (null == object) {
			throw new NullPointerException("object cannot be null");
		} else if (object instanceof StorableArray) {
			StorableArray<T> storableArrayObj = (StorableArray<T>) object;
			// The search uses this.mArray rather than the argument and looks the element up by its
			// internal handle; the result is -1 when it is absent, which containsAll and removeAll
			// rely on.
			return Binding.getArrayItemIndex(this.mArray, storableArrayObj.getInternalHandle());
		} else {
			throw new ClassCastException("object should be an instance of StorableArray");
		}

	}

	@Override
	public StorableArray<T> remove(int index) {
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		if (index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		// The proxy must be taken before the native removal, because afterwards the index names a
		// different element or none at all. Only a negative index is rejected here.
		StorableArray<T> ret = getArrayItem(mArray, index);
		Binding.remove(mArray, index);
		return ret;
	}

	@Override
	public Object[] toArray() {
		Object[] retArray = null;
		try {
			int size = this.size();
			retArray = new Object[size];
			// The method is looked up once and then invoked for indexes 0 to size-1.
			Method m = arrayElementClass.getMethod("getElementProxy",
					new Class[] { StorableArray.class, long.class });
			for (int i = 0; i < size; i++) {
				retArray[i] = (StorableArray<T>) m.invoke(null, this, i);
			}
			return retArray;
		} catch (NoSuchMethodException e) {
			throw new ObjectivityException("Unable to call createProxyInternal");
		} catch (InvocationTargetException e2) {
			throw new ObjectivityException("Exception thrown by createProxyInternal");
		} catch (IllegalAccessException e3) {
			throw new ObjectivityException("Illegal access attempt on createProxyInternal");
		}

	}

	@Override
	public <T> T[] toArray(T[] a) {
		try {
			int size = this.size();
			// This follows the List.toArray contract: if the given array is large enough it is
			// filled, and the slot right after the last element is set to null.
			if (a.length >= size) {
				Method m = arrayElementClass.getMethod("getElementProxy",
						new Class[] { StorableArray.class, long.class });
				for (int i = 0; i < size; i++) {
					a[i] = (T) m.invoke(null, this, i);
				}
				if (a.length > size) {
					a[size] = null;
				}
				return a;
			} else {
				// A new array is built with the runtime component type of a, so the caller's
				// element type is kept, also a wider one such as Object.
				Object retArray[] = (Object[]) Array
						.newInstance(a.getClass().getComponentType(), size);
				Method m = arrayElementClass.getMethod("getElementProxy",
						new Class[] { StorableArray.class, long.class });
				for (int i = 0; i < size; i++) {
					retArray[i] = (StorableArray<T>) m.invoke(null, this, i);
				}
				if (a.getClass() != retArray.getClass()) {
					return (T[]) Arrays.copyOf(retArray, size, a.getClass());
				} else {
					return (T[]) retArray;
				}
			}
		} catch (NoSuchMethodException e) {
			throw new ObjectivityException("Unable to call createProxyInternal");
		} catch (InvocationTargetException e2) {
			throw new ObjectivityException("Exception thrown by createProxyInternal");
		} catch (IllegalAccessException e3) {
			throw new ObjectivityException("Illegal access attempt on createProxyInternal");
		}

	}

	@Override
	public boolean containsAll(Collection<?> c) {

		if (null == c) {
			throw new NullPointerException("Collection argument cannot be null");
		}

		// Scanning stops at the first item that is missing and returns false, so a null or
		// wrong-typed item later in c is never reached. An empty c returns true.
		for (Object item : c) {
			if (null == item) {
				throw new NullPointerException("Elements of the collection cannot be null");
			}
			if (item instanceof StorableArray) {
				StorableArray<T> storableArrayObj = (StorableArray<T>) item;
				if (this.getArrayItemIndex(this.mArray, storableArrayObj) == -1) {
					return false;
				}
			} else {
				throw new ClassCastException("Elements of collection must be of type StorableArray");
			}
		}
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends StorableArray<T>> c) {
		if (null == c) {
			throw new NullPointerException("Collection argument cannot be null");
		}
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}
		int sz = c.size();
		if (mIsVariableArray) {
			// A variable array grows by the elements added below.
		} else if (sz != this.size()) {
			throw new IllegalArgumentException("method not supported for changing size of fixed-length StorableArray");
		}

		Iterator<? extends StorableArray<T>> it = c.iterator();
		// Every element of c is appended, at index -1. An empty c returns false.
		while (it.hasNext()) {
			StorableArray<T> item = it.next();
			if (null == item) {
				throw new NullPointerException("Elements of the collection argument cannot be null");
			} else {
				// Appending through addArrayItem with index -1 keeps the iteration order of c.
				this.addArrayItem(this.mArray, -1, item);
			}
		}
		return sz > 0;
	}

	@Override
	public boolean addAll(int index, Collection<? extends StorableArray<T>> c) {
		if (null == c) {
			throw new NullPointerException("Collection argument cannot be null");
		}
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		if (index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		int sz = c.size();
		if (mIsVariableArray) {
			// A variable array grows by the elements added below.
		} else if (sz != this.size()) {
			throw new IllegalArgumentException("method not supported for changing size of fixed-length StorableArray");
		}
		int i = index;
		Iterator<? extends StorableArray<T>> it = c.iterator();
		// As in addAll, every element is inserted, from the given index on.
		while (it.hasNext()) {
			StorableArray<T> item = it.next();
			if (null == item) {
				throw new NullPointerException("Elements of the collection argument cannot be null");
			} else {
				// Items go to consecutive slots: with index 2 and c = [x, y], x lands at 2 and y
				// at 3.
				this.addArrayItem(this.mArray, i, item);
				i++;
			}
		}
		return sz > 0;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		if (null == c) {
			throw new NullPointerException("Collection argument cannot be null");
		}
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}
		boolean changed = false;

		int index = -1;
		// Each item of c removes at most one occurrence, the one at the index found. A duplicate
		// in c therefore removes one more occurrence, and an item with no match is skipped.
		for (Object item : c) {
			if (null == item) {
				throw new NullPointerException("Elements of the collection cannot be null");
			}
			if (item instanceof StorableArray) {
				StorableArray<T> storableArrayObj = (StorableArray<T>) item;
				index = this.getArrayItemIndex(this.mArray, storableArrayObj);
				if (index != -1) {
					// remove repeats the variable-length and index checks, then drops the element
					// natively.
					this.remove(index);
					index = -1;
					changed = true;
				}
			} else {
				throw new ClassCastException("Elements of collection must be of type StorableArray");
			}
		}
		return changed;

	}

	@Override
	public boolean retainAll(Collection<?> c) {

		if (null == c) {
			throw new NullPointerException("Collection argument cannot be null");
		}
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		// Every item is validated before anything is removed, so a null or wrong-typed item leaves
		// the array unchanged.
		for (Object item : c) {
			if (null == item) {
				throw new NullPointerException("Elements of the collection cannot be null");
			}
			if (!(item instanceof StorableArray)) {
				throw new ClassCastException("Elements of collection must be of type StorableArray");
			}
		}
		// check for empty collection as it won't retain anything
		if (c.size() == 0) {
			this.clear();
			return true;
		}
		boolean changed = false;
		// start from end
		for (int i = this.size() - 1; i > -1; i--) {
			T itemFromStorableArray = (T) this.getArrayItem(this.mArray, i);
			// Membership is decided by c.contains on a freshly built proxy, so the outcome depends
			// on how c compares StorableArray objects.
			if (!c.contains(itemFromStorableArray)) {
				this.remove(i);
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public int lastIndexOf(Object o) {
		if (null == o) {
			throw new NullPointerException("object cannot be null");
		}
		if (o instanceof StorableArray) {
			StorableArray<T> storableArrayObj = (StorableArray<T>) o;
			// Same handle-based lookup as getArrayItemIndex, but the search starts from the end.
			return Binding.getArrayItemIndexReverse(this.mArray, storableArrayObj.getInternalHandle());
		}

		throw new ClassCastException("object must be of type StorableArray ");

	}


	@Override
	public List<StorableArray<T>> subList(int fromIndex, int toIndex) {
		if (fromIndex < 0) {
			throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
		}
		if (toIndex > this.size()) {
			throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
		}
		if (fromIndex > toIndex) {
			throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");

		}
		// The checks accept fromIndex equal to toIndex, which yields an empty range.
		return new StorableArraySubList<StorableArray<T>>(this, 0, fromIndex, toIndex);
	}
	
	/**
	 * Native entry points: each takes the outer array handle, and elements cross the boundary as
	 * long handles rather than objects.
	 */
	static class Binding {
		private static native long remove(long arrayHandle, int index);
		private static native long getArrayItem(long arrayHandle, int index);
		private static native void addArrayItem(long arrayHandle, int index, long elementHandle);
		private static native int getArrayItemIndex(long arrayHandle, long itemHandle);
		private static native long setArrayItem(long arrayHandle, int index, long valueHandle);
		private static native int getArrayItemIndexReverse(long arrayHandle, long itemHandle);

	}

	@Override
	protected void finalize() throws Throwable {
		// Adds nothing beyond the superclass finalizer.
		super.finalize();
	}

	/**
	 * The raw Class is passed where Class<StorableArray<T>> is expected, an unchecked conversion;
	 * it should be a class that declares a static getElementProxy.
	 */
	public static <T> ArrayStorableArray<T> createProxyInternal(StorableObject parent, SchemaField field, Class clazz) {
		return new ArrayStorableArray<T>(parent,field, clazz);
	}
}
