/*
 * Exposes a native database array of doubles as a java.util.List<Double>. Each List call becomes a
 * static native call on the nested Binding class, keyed by the array handle mArray held by
 * StorableArray. Arguments are checked and unboxed into primitive doubles or double[] batches
 * before the call, and results are boxed again on the way back. remove and the bulk addAll,
 * removeAll and retainAll first check mIsVariableArray and refuse fixed-length arrays. The two
 * addAll forms share the inherited calledFromAddAllWithIndex flag so the no-index form can pass -1
 * through the index check.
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

public class DoubleStorableArray extends StorableArray<Double> {
	// Constructor
	DoubleStorableArray(StorableObject parent, SchemaField field) {
		// Array for a schema field of a parent object; code outside the package creates it through
		// createProxyInternal.
		super(parent, field);
	}

	/**
	 * Reads the element from the native array at the given handle and boxes it; the index is not
	 * checked on the Java side.
	 */
	@Override
	protected Double getArrayItem(long arrayIntAsLong, int index) {
		return new Double(Binding.getArrayItem(arrayIntAsLong, index));
	}

	/**
	 * value is unboxed before the native call, so a null value throws NullPointerException here;
	 * the double the native call returns is boxed as the result.
	 */
	@Override
	protected Double setArrayItem(long arrayIntAsLong, int index, Double value) {
		return new Double(Binding.setArrayItem(arrayIntAsLong, index, value.doubleValue()));
	}

	/**
	 * The element is unboxed for the native add, so a null element throws NullPointerException
	 * before anything reaches the array.
	 */
	@Override
	protected void addArrayItem(long arrayIntLong, int index, Double element) {
		Binding.addArrayItem(mArray, index, element);
	}

	/**
	 * Null and non-Double arguments are rejected up front because the native lookup takes a
	 * primitive double; an Integer 2, for example, throws ClassCastException and is never compared
	 * with 2.0.
	 */
	@Override
	protected int getArrayItemIndex(long arrayIntAsLong, Object object) {
		if (object == null) {
			throw new NullPointerException("object cannot be null");
		}
		if (object instanceof Double) {
			Double doubleObj = (Double) object;
			return Binding.getArrayItemIndex(mArray, doubleObj);
		}
		throw new ClassCastException("object should be an instance of Double");
	}

	/**
	 * Fixed-length arrays are refused before the index is checked, so remove(-1) on one throws
	 * UnsupportedOperationException. Only negative indexes are refused here; larger ones go to the
	 * native remove unchanged.
	 */
	@Override
	public Double remove(int index) {
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		if (index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}

		return new Double(Binding.remove(mArray, index));
	}

	/**
	 * Fetches every element in one native call and boxes each into a new Object[] of the same
	 * length; an empty array gives a zero-length result.
	 */
	@Override
	public Object[] toArray() {
		double[] doubleArray = Binding.toArray(mArray);

		int size = doubleArray.length;
		Object[] retArray = new Object[size];

		for (int i = 0; i < size; i++)
			retArray[i] = new Double(doubleArray[i]);

		return retArray;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(T[] a) {
		double[] doubleArray = Binding.toArray(mArray);

		int size = doubleArray.length;

		// Fills the caller's array when it fits and nulls the slot right after the last element,
		// e.g. size 2 into length 4 leaves slot 2 null and slot 3 as it was.
		if (a.length >= size) {
			for (int i = 0; i < size; i++)
				a[i] = (T) new Double(doubleArray[i]);

			if (a.length > size)
				a[size] = null;
			return a;
		}
		else {
			// When the caller's array is too small, a Double[] is built. A caller array of another
			// class, for example Number[0], gets a copy of that class from Arrays.copyOf, while a
			// Double[] is returned as built.
			Double[] retArray = new Double[size];
			for (int i = 0; i < size; i++) {
				retArray[i] = new Double(doubleArray[i]);
			}
			if (a.getClass() != retArray.getClass()) {
				return (T[]) Arrays.copyOf(retArray, size, a.getClass());
			} else {
				return (T[])retArray;
			}
		}
	}

	/**
	 * An empty collection counts as contained and returns true before any native call. Every
	 * element must be a non-null Double; the elements are unboxed into a double[] and checked in a
	 * single native call.
	 */
	@Override
	public boolean containsAll(Collection<?> c) {
		if (c == null) {
			throw new NullPointerException("Collection argument cannot be null");
		} else if (c.size() == 0) {
			return true;
		}

		double[] array = new double[c.size()];

		int i=0;
		for (Object e : c) {
			if (e == null) {
				throw new NullPointerException("Elements of the collection cannot be null");
			}

			if (e instanceof Double) {
				array[i++] = ((Double) e);
			} else {
				throw new ClassCastException("Elements of collection must be of type Double");
			}
		}

		return Binding.containsAll(mArray, array);
	}

	/**
	 * Appends by passing index -1 to addAll(int, ...). The flag lets that -1 past the
	 * negative-index check and is cleared in finally, even when the call throws, so later direct
	 * calls are checked again.
	 */
	@Override
	public boolean addAll(Collection<? extends Double> c) {
		try {
			calledFromAddAllWithIndex = true;
			return addAll(-1, c);
		} finally {
			calledFromAddAllWithIndex = false;
		}
	}

	/**
	 * The checks run in this order: null collection, fixed length, index, then each element. A
	 * null or non-Double element throws before the native call, so nothing is added.
	 */
	@Override
	public boolean addAll(int index, Collection<? extends Double> c) {
		if (c == null) {
			throw new NullPointerException("Collection argument cannot be null");
		}

		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		if (!calledFromAddAllWithIndex) {
			if (index < 0) {
				throw new IndexOutOfBoundsException("index must be greater than -1");
			}
		}

		double[] array = new double[c.size()];

		int i=0;
		for (Object e : c) {
			if (e == null) {
				throw new NullPointerException("Elements of the collection argument cannot be null");
			}

			if (e instanceof Double) {
				array[i++] = ((Double) e);
			} else {
				throw new ClassCastException("Elements of collection must be of type Double");
			}
		}

		return Binding.addAll(mArray, array, index);
	}

	/**
	 * Unlike containsAll, an empty collection is not treated as a special case; a zero-length
	 * double[] goes to the native removeAll.
	 */
	@Override
	public boolean removeAll(Collection<?> c) {
		if (c == null) {
			throw new NullPointerException("Collection argument cannot be null");
		}

		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		double[] array = new double[c.size()];

		int i=0;
		for (Object e : c) {
			if (e == null) {
				throw new NullPointerException("Elements of the collection cannot be null");
			}

			if (e instanceof Double) {
				array[i++] = ((Double) e);
			} else {
				throw new ClassCastException("Elements of collection must be of type Double");
			}
		}

		return Binding.removeAll(mArray, array);
	}

	/**
	 * The fixed-length check runs first, so a fixed array throws even for an empty collection. An
	 * empty collection is otherwise settled in Java: clear() and true when the array has elements,
	 * false when it is already empty.
	 */
	@Override
	public boolean retainAll(Collection<?> c) {
		if (c == null) {
			throw new NullPointerException("Collection argument cannot be null");
		}

		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		if (c.size() == 0) {
			if (size() == 0) {
				return false;
			} else {
				clear();
				return true;
			}
		}

		double[] array = new double[c.size()];

		int i=0;
		for (Object e : c) {
			if (e == null) {
				throw new NullPointerException("Elements of the collection cannot be null");
			}

			if (e instanceof Double) {
				array[i++] = ((Double) e);
			} else {
				throw new ClassCastException("Elements of collection must be of type Double");
			}
		}

		return Binding.retainAll(mArray, array);
	}

	/**
	 * Follows the same null and type rules as getArrayItemIndex; the search itself runs on the
	 * native side.
	 */
	@Override
	public int lastIndexOf(Object o) {
		if (o == null) {
			throw new NullPointerException("object cannot be null");
		}
		if (!(o instanceof Double)) {
			throw new ClassCastException("object must be of type Double");
		}

		return Binding.lastIndexOf(mArray, ((Double) o));
	}

	@Override
	public ListIterator<Double> listIterator() {
		return new DoubleStorableArrayListIterator(this);
	}

	/**
	 * Start positions 0 through size() are accepted; with size 3, index 3 starts past the last
	 * element, while 4 or -1 throw.
	 */
	@Override
	public ListIterator<Double> listIterator(int index) {
		if ((index >= 0) && (index <= size())) {
			return new DoubleStorableArrayListIterator(this, index);
		}
		throw new IndexOutOfBoundsException("index must be greater than -1");
	}

	@Override
	public Iterator<Double> iterator() {
		return new DoubleStorableArrayIterator(this);
	}

	/**
	 * fromIndex equal to toIndex is allowed and gives an empty view; with size 5, (2, 5) passes
	 * and (3, 2) throws.
	 */
	@Override
	public List<Double> subList(int fromIndex, int toIndex) {
		if (fromIndex < 0) {
			throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
		}
		else if (toIndex > size()) {
			throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
		}
		else if (fromIndex > toIndex) {
			throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");
		}

		return new StorableArraySubList<>(this, 0, fromIndex, toIndex);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Native entry points. Each takes the array handle first and moves elements as primitive
	 * doubles, either singly or batched in double[].
	 */
	static class Binding {
		private static native double remove(long handle, int index);
		private static native double getArrayItem(long handle, int index);
		private static native void addArrayItem(long handle, int index, double value);
		private static native int getArrayItemIndex(long handle, double value);
		private static native double setArrayItem(long handle, int index, double value);

		private static native boolean containsAll(long handle, double[] values);
		private static native boolean addAll(long handle, double[] values, int index);
		private static native boolean removeAll(long handle, double[] values);
		private static native boolean retainAll(long handle, double[] values);
		private static native int lastIndexOf(long handle, double value);
		private static native double[] toArray(long handle);
	}

	/**
	 * Public factory for the package-private constructor that takes a parent object and a field.
	 */
	public static DoubleStorableArray createProxyInternal(StorableObject parent, SchemaField field) {
		return new DoubleStorableArray(parent, field);
	}

	// package-private constructor
	DoubleStorableArray(long arrayIntAsLong, Storable parent) {
		// Wraps an existing native array handle under the given parent; getElementProxy uses it
		// for inner arrays.
		super(arrayIntAsLong, parent);
	}

	/**
	 * Asks the outer array for the handle of its inner array at index and wraps it, with the outer
	 * array as parent. An outer array whose handle is 0 throws ObjectivityException instead.
	 */
	public static StorableArray<Double> getElementProxy(StorableArray<StorableArray<Double>> array, long index) {
		long arrayIntAsLong = array.getInternalHandle();
		if (arrayIntAsLong != 0) {
			long varrayIntAsLong = array.getVariableArray(index);
			return new DoubleStorableArray(varrayIntAsLong, array);
		}
		else {
			throw new ObjectivityException("Cannot have Variable array of arrays");
		}
	}
}
