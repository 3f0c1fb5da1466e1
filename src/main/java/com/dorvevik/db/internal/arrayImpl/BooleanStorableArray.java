/*
 * Exposes a native boolean array as a List<Boolean>, converting between Boolean objects and
 * primitive booleans at each call. Single-element methods call one native Binding method each.
 * Bulk methods first check and unbox the whole collection into a boolean[], then hand it over in
 * one native call. The static getElementProxy is the hook ArrayStorableArray invokes by reflection
 * to wrap element i of an outer array of arrays as a BooleanStorableArray.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.SchemaField;
import com.dorvevik.db.internal.Storable;
import com.dorvevik.db.internal.StorableArray;
import com.dorvevik.db.internal.StorableObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class BooleanStorableArray extends StorableArray<Boolean> {
	
	BooleanStorableArray(StorableObject parent, SchemaField field) {
		super(parent, field);
	}

	BooleanStorableArray(long arrayIntAsLong, Storable parent) {
		super(arrayIntAsLong, parent);
	}
	
	@Override
	protected Boolean getArrayItem(long arrayIntAsLong, int index) {
		// Reads through mArray; the arrayIntAsLong argument is ignored.
		return new Boolean(Binding.getArrayItem(mArray, index));
	}

	@Override
	protected void addArrayItem(long arrayIntLong, int index, Boolean element) {
		// element is unboxed here, so a null element fails with a NullPointerException before the
		// native call.
		Binding.addArrayItem(mArray, index, element);
	}

	@Override
	protected int getArrayItemIndex(long arrayIntAsLong, Object object) {
		// check argument is not null - if it not then check that it is an instance of Boolean
		if (null == object) {
			throw new NullPointerException("object cannot be null");
		} else if (object instanceof Boolean) {
			Boolean bool = (Boolean) object;
			return Binding.getArrayItemIndex(this.mArray, bool);
		} else {
			throw new ClassCastException("object should be an instance of Boolean");
		}
	}

	@Override
	protected Boolean setArrayItem(long arrayIntAsLong, int index, Boolean value) {
		// Unlike the array-of-arrays version, the value to return comes from the native call
		// itself.
		return new Boolean(Binding.setArrayItem(arrayIntAsLong, index, value));
	}

	@Override
	public Boolean remove(int index) {
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		if (index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}

		// Only a negative index is rejected here; any other index is left to the native code.
		return new Boolean(Binding.remove(mArray, index));
	}

	@Override
	public Object[] toArray() {
		// One native call copies the whole array. The result length, not size(), decides how many
		// Boolean objects are built.
		boolean[] booleanArray = Binding.toArray(mArray);
		int size = booleanArray.length;
		Object retArray[] = new Object[size];
		for (int i = 0; i < size; i++) {
			retArray[i] = new Boolean(booleanArray[i]);
		}
		return retArray;
	}

	@Override
	public <T> T[] toArray(T[] a) {
		
		boolean[] booleanArray = Binding.toArray(mArray);
		int size = booleanArray.length;
		// With 3 elements and a.length 5, slots 0 to 2 are filled, slot 3 is set to null and slot
		// 4 keeps its old value. With a.length 2, a new array is built.
		if (a.length >= size) {
			for (int i = 0; i < size; i++) {
				a[i] = (T) new Boolean(booleanArray[i]);
			}
			if (a.length > size) {
				a[size] = null;
			}
			return a;
		} else {
			Boolean retArray[] = new Boolean[size];
			for (int i = 0; i < size; i++) {
				retArray[i] = new Boolean(booleanArray[i]);
			}
			// When a is, say, an Object[], the Boolean[] is copied into an array of a's class so
			// the caller gets the type it passed.
			if (a.getClass() != retArray.getClass()) {
				return (T[]) Arrays.copyOf(retArray, size, a.getClass());
			} else {
				return (T[]) retArray;
			}
		}
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		if (null == c) {
			throw new NullPointerException("Collection argument cannot be null");
		}
		// An empty collection is trivially contained, so the native call is skipped.
		if (c.size() == 0) {
			return true;
		}
		// The array is sized by c.size() and filled in iteration order; any null or non-Boolean
		// aborts before the native call.
		boolean array[] = new boolean[c.size()];
		int i = 0;
		for (Object e : c) {
			if (null == e) {
				throw new NullPointerException("Elements of the collection cannot be null");
			}
			if (e instanceof Boolean) {
				array[i] = ((Boolean) e).booleanValue();
				i++;
			} else {
				throw new ClassCastException("Elements of collection must be of type Boolean");
			}
		}
		return Binding.containsAll(mArray, array);

	}

	// calledFromAddAllWithIndex is set while delegating to addAll(index, Collection)
	// so that the (index < 0) check there is skipped
	@Override
	public boolean addAll(Collection<? extends Boolean> c) {

		try {
			// The flag is cleared in finally, so an exception from addAll(-1, c) does not leave it
			// set for a later call.
			calledFromAddAllWithIndex = true;
			return addAll(-1, c);
		} finally {
			calledFromAddAllWithIndex = false;
		}
	}

	@Override
	public boolean addAll(int index, Collection<? extends Boolean> c) {

		if (null == c) {
			throw new NullPointerException("Collection argument cannot be null");
		}
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}
		// -1 reaches the native addAll only through addAll(Collection), which the flag allows; a
		// direct caller passing a negative index is rejected.
		if (!calledFromAddAllWithIndex && index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		boolean array[] = new boolean[c.size()];
		int i = 0;
		for (Object e : c) {
			if (null == e) {
				throw new NullPointerException("Elements of the collection argument cannot be null");
			}
			if (e instanceof Boolean) {
				array[i] = ((Boolean) e).booleanValue();
				i++;
			} else {
				throw new ClassCastException("Elements of collection must be of type Boolean");
			}
		}
		// The native call does the insertion and decides the return value.
		return Binding.addAll(mArray, array, index);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		if (null == c) {
			throw new NullPointerException("Collection argument cannot be null");
		}
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		boolean array[] = new boolean[c.size()];
		int i = 0;
		for (Object e : c) {
			if (null == e) {
				throw new NullPointerException("Elements of the collection cannot be null");
			}
			if (e instanceof Boolean) {
				array[i] = ((Boolean) e).booleanValue();
				i++;
			} else {
				throw new ClassCastException("Elements of collection must be of type Boolean");
			}
		}
		return Binding.removeAll(mArray, array);

	}

	@Override
	public boolean retainAll(Collection<?> c) {

		if (null == c) {
			throw new NullPointerException("Collection argument cannot be null");
		}
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}
		// An empty c retains nothing: the array is cleared, and the result is true only if it held
		// elements. For example, size 0 returns false and size 4 returns true.
		if (c.size() == 0) {
			if (this.size() == 0) {
				return false;
			}
			this.clear();
			return true;
		}

		boolean array[] = new boolean[c.size()];
		int i = 0;
		for (Object e : c) {
			if (null != e) {
				if (e instanceof Boolean) {
					array[i] = ((Boolean) e).booleanValue();
					i++;
				} else {
					throw new ClassCastException("Elements of collection must be of type Boolean");
				}
			} else {
				throw new NullPointerException("Elements of the collection cannot be null");
			}
		}
		return Binding.retainAll(mArray, array);
	}

	@Override
	public int lastIndexOf(Object o) {

		if (null == o) {
			throw new NullPointerException("object cannot be null");
		}
		if (o instanceof Boolean) {
			return Binding.lastIndexOf(this.mArray, ((Boolean) o).booleanValue());
		} else {
			throw new ClassCastException("object must be of type Boolean");
		}
	}

	@Override
	public ListIterator<Boolean> listIterator() {
		return new BooleanStorableArrayListIterator(this);
	}


	@Override
	public ListIterator<Boolean> listIterator(int index) {
		// index equal to size() is allowed and means a cursor placed after the last element.
		if (index < 0 || index > this.size()) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		return new BooleanStorableArrayListIterator(this, index);
	}
	@Override
	public Iterator<Boolean> iterator() {

		return new BooleanStorableArrayIterator(this);
	}

	@Override
	public List<Boolean> subList(int fromIndex, int toIndex) {
		if (fromIndex < 0) {
			throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
		}
		if (toIndex > this.size()) {
			throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
		}
		if (fromIndex > toIndex) {
			throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");

		}
		// As in the array-of-arrays version, fromIndex equal to toIndex passes and describes an
		// empty range.
		return new StorableArraySubList<Boolean>(this, 0, fromIndex, toIndex);
	}
	
	/**
	 * Native entry points keyed by the array handle; the bulk methods receive an unboxed boolean[]
	 * in one call.
	 */
	static class Binding {

		private static native boolean remove(long arrayHandle, int index);
		private static native boolean getArrayItem(long arrayHandle, int index);
		private static native void addArrayItem(long arrayHandle, int index, boolean element);
		private static native int getArrayItemIndex(long arrayHandle,boolean element);
		private static native boolean setArrayItem(long arrayHandle, int index, boolean value);

		private static native boolean containsAll(long arrayHandle, boolean[] values);
		private static native boolean addAll(long arrayHandle, boolean[] values, int i);
		private static native boolean removeAll(long arrayHandle, boolean[] values);
		private static native boolean retainAll(long arrayHandle, boolean[] values);
		private static native int lastIndexOf(long arrayHandle, boolean element);
		private static native boolean[] toArray(long arrayHandle);

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public static BooleanStorableArray createProxyInternal(StorableObject parent, SchemaField field) {
		return new BooleanStorableArray(parent, field);
	}

	/**
	 * ArrayStorableArray looks this method up by reflection with the exact signature
	 * (StorableArray, long). It wraps element index of the outer array, using the handle from
	 * getVariableArray, with the outer array as parent. An outer handle of 0 is rejected with
	 * ObjectivityException.
	 */
	public static StorableArray<Boolean> getElementProxy(StorableArray<StorableArray<Boolean>> array, long index) {
		long arrayIntAsLong = array.getInternalHandle();
		if (arrayIntAsLong != 0) {
			long varrayIntAsLong = array.getVariableArray(index);
			return new BooleanStorableArray(varrayIntAsLong, array);
		}
		throw new ObjectivityException("Cannot have Variable array of arrays");

	}


}
