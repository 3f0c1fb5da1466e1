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

/**
 * List view of a byte array stored in the database; element operations go to the native Binding
 * methods, which work on raw byte values, so every element is boxed on the way out and unboxed on
 * the way in.
 */
public class ByteStorableArray extends StorableArray<Byte> {

	/**
	 * Proxy for an array that is a field of a persistent object.
	 */
	ByteStorableArray(StorableObject parent, SchemaField field) {
		super(parent, field);
	}

	/**
	 * Proxy for an array reached by a native handle, such as one element of an array of arrays.
	 */
	ByteStorableArray(final long arrayIntAsLong, Storable parent) {
		super(arrayIntAsLong, parent);
	}

	@Override
	protected Byte getArrayItem(final long arrayIntAsLong, final int index) {
		// Boxes the native byte, so callers always get a new Byte object, never a shared cached
		// one.
		return new Byte(Binding.getArrayItem(arrayIntAsLong, index));
	}

	@Override
	protected Byte setArrayItem(final long arrayIntAsLong, final int index, final Byte value) {
		return new Byte(Binding.setArrayItem(arrayIntAsLong, index, value));
	}

	/**
	 * Uses the field mArray, not the handle passed in, as the other overrides here also do.
	 */
	@Override
	protected void addArrayItem(final long arrayIntLong, final int index, final Byte element) {
		Binding.addArrayItem(mArray, index, element);
	}

	/**
	 * Native lookup of the first index of a value; null and non-Byte arguments are rejected here
	 * before any native call is made.
	 */
	@Override
	protected int getArrayItemIndex(final long arrayIntAsLong, final Object object) {
		if (object == null) {
			throw new NullPointerException("object cannot be null");
		} else if (object instanceof Byte) {
			Byte byteObj = (Byte) object;
			return Binding.getArrayItemIndex(mArray, byteObj);
		} else {
			throw new ClassCastException("object should be an instance of Byte");
		}
	}

	/**
	 * Removes the Byte at the index of the array
	 * @param index the index in the array of the Byte to be removed
	 * @return the removed Byte
	 */
	@Override
	public Byte remove(int index) {
		// A fixed-length array cannot shrink, so removal is refused before the index is even
		// checked.
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		} else if (index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		} else {
			return new Byte(Binding.remove(mArray, index));
		}
	}

	/**
	 * Returns an array containing all of the elements in this list in proper sequence (from first to
	 * last element).
	 */
	@Override
	public Object[] toArray() {
		// One native call copies the whole array, so the result is a snapshot that later changes
		// to the database array will not affect.
		byte[] byteArray = Binding.toArray(mArray);
		int size = byteArray.length;
		Object[] retArray = new Object[size];
		for (int i = 0; i < size; i++)
			retArray[i] = new Byte(byteArray[i]);

		return retArray;
	}

	/**
	 * Returns an array containing all of the elements in this list in proper sequence (from first to
	 * last element); the runtime type of the returned array is that of the specified array.
	 * 
	 * @param a
	 *            the array into which the elements in this list are to be stored, if it is big
	 *            enough; otherwise, a new array of the same runtime type is allocated for this
	 *            purpose.
	 * @throws ArrayStoreException
	 *             if the runtime type of the specified array is not a supertype of the runtime type
	 *             of every element in this list.
	 * @throws NullPointerException
	 *             if the specified array is null.
	 */
	@Override
	public <T> T[] toArray(T[] a) {
		// The native copy holds raw bytes; each one is boxed to a Byte
		// before it is stored in the array of type T.
		byte[] byteArray = Binding.toArray(mArray);
		int size = byteArray.length;
		if (a.length >= size) {
			for (int i = 0; i < size; i++)
				a[i] = (T) new Byte(byteArray[i]);
			// As in the List contract, the slot right after the last element is set to null; a
			// 3-element list put into a 5-slot array nulls slot 3 and leaves slot 4 as it was.
			if (a.length > size)
				a[size] = null;
			return a;
		} else {
			Byte[] retArray = new Byte[size];
			for (int i = 0; i < size; i++)
				retArray[i] = new Byte(byteArray[i]);
			// A caller array typed wider than Byte[] (for example Object[]) gets a copy with that
			// runtime type, so the caller can cast the result to its own type.
			if (a.getClass() != retArray.getClass()) {
				return (T[]) Arrays.copyOf(retArray, size, a.getClass());
			} else {
				return (T[]) retArray;
			}

		}
	}

	/**
	 * Returns true if this list contains all of the elements of the specified collection.
	 * @param c
	 *            collection to be checked for containment in this list
	 * @throws NullPointerException
	 *             if the specified array is null or the collection contains null elements.
	 * @throws ClassCastException
	 *             if the collection contains elements of a different type than Byte.
	 */
	@Override
	public boolean containsAll(Collection<?> c) {
		// An empty collection is contained in any list, so it returns true without a native call.
		if (c == null)
			throw new NullPointerException("Collection argument cannot be null");
		else if (c.size() == 0)
			return true;
		else {
			// Unboxes into a primitive array sized by c.size(); the collection must not change
			// size while it is iterated, or the index goes past the end or leaves unused slots.
			byte[] array = new byte[c.size()];
			int i = 0;
			for (Object e : c) {
				if (e == null)
					throw new NullPointerException("Elements of the collection cannot be null");
				if (e instanceof Byte)
					array[i] = (Byte) e;
				else
					throw new ClassCastException("Elements of collection must be of type Byte");
				i++;
			}
			return Binding.containsAll(mArray, array);
		}
	}

	/**
	 * Appends all of the elements in the specified collection to the end of this list, in the order
	 * that they are returned by the specified collection's Iterator. The behavior of this operation
	 * is undefined if the specified collection is modified while the operation is in progress.(Note
	 * that this will occur if the specified collection is this list, and it's nonempty.)
	 * @param c
	 *            elements to be added to this list.
	 * @return true if this list changed as a result of the call.
	 * @throws NullPointerException
	 *             if the specified array is null or the collection contains null elements.
	 * @throws ClassCastException
	 *             if the collection contains elements of a different type than Byte.
	 */
	public boolean addAll(Collection<? extends Byte> c) {
		// The flag lets addAll(int, Collection) accept -1, which in this case means append at the
		// end; finally clears the flag even on an exception so later index checks still apply.
		try {
			calledFromAddAllWithIndex = true;
			return this.addAll(-1, c);
		} finally {
			calledFromAddAllWithIndex = false;
		}
	}

	/**
	 * Inserts all of the elements in the specified collection into this list, starting at the
	 * specified position. Shifts the element currently at that position (if any) and any subsequent
	 * elements to the right (increases their indices). The new elements will appear in the list in
	 * the order that they are returned by the specified collection's iterator. The behavior of this
	 * operation is undefined if the specified collection is modified while the operation is in
	 * progress. (Note that this will occur if the specified collection is this list, and it's
	 * nonempty.)
	 * @param index
	 *            the position in this list where to insert the first element of the specified
	 *            collection.
	 * @param c
	 *            elements to be inserted into this list.
	 * @return true if this list changed as a result of the call.
	 * @throws NullPointerException
	 *             if the specified array is null or the collection contains null elements.
	 * @throws ClassCastException
	 *             if the collection contains elements of a different type than Byte.
	 * @throws IndexOutOfBoundsException
	 *             - if the index is less than 0.
	 * @throws UnsupportedOperationException
	 *             - if the array is a fixed-length array.
	 */

	public boolean addAll(int index, Collection<? extends Byte> c) {
		// Checks run in order null, fixed-length, then index, which decides the exception thrown
		// when more than one applies.
		if (c == null)
			throw new NullPointerException("Collection argument cannot be null");
		else if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		} else if (!calledFromAddAllWithIndex && index < 0) {
			// In this case index should be greater than -1, exception thrown if index is -1
			// however if calledFromAddAllWithIndex is true, user made a call to
			// addAll(Collection),
			// so setting index to -1 in this special case will return the desired result
			throw new IndexOutOfBoundsException("index must be greater than -1");
		} else {
			// Every element is checked before the native call, so a null or non-Byte element
			// throws and leaves the stored array unchanged.
			byte[] array = new byte[c.size()];
			int i = 0;
			for (Object e : c) {
				if (e == null)
					throw new NullPointerException("Elements of the collection argument cannot be null");
				if (e instanceof Byte)
					array[i] = (Byte) e;
				else
					throw new ClassCastException("Elements of collection must be of type Byte");
				i++;
			}
			return Binding.addAll(mArray, array, index);
		}
	}

	/**
	 * Removes from this list all of its elements that are contained in the specified collection.
	 * @param c
	 *            collection containing elements to be removed from this list
	 * @return true if this list changed as a result of the call.
	 * @throws NullPointerException
	 *             if the specified array is null or the collection contains null elements.
	 * @throws ClassCastException
	 *             if the collection contains elements of a different type than Byte.
	 * @throws UnsupportedOperationException
	 *             - if the remove operation is not supported by this array
	 */
	@Override
	public boolean removeAll(Collection<?> c) {
		if (c == null)
			throw new NullPointerException("Collection argument cannot be null");
		else if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		} else {
			// No shortcut for an empty collection here; the native call gets an empty array.
			byte[] array = new byte[c.size()];
			int i = 0;
			for (Object e : c) {
				if (e == null)
					throw new NullPointerException("Elements of the collection cannot be null");
				if (e instanceof Byte)
					array[i] = (Byte) e;
				else
					throw new ClassCastException("Elements of collection must be of type Byte");
				i++;
			}
			return Binding.removeAll(mArray, array);
		}
	}

	/**
	 * Retains only the elements in this list that are contained in the specified collection. In
	 * other words, removes from this list all of its elements that are not contained in the
	 * specified collection.
	 * @param c
	 *            collection containing elements to be retained in this list
	 * @return true if this list changed as a result of the call.
	 * @throws NullPointerException
	 *             if the specified array is null or the collection contains null elements.
	 * @throws ClassCastException
	 *             if the collection contains elements of a different type than Byte.
	 * @throws UnsupportedOperationException
	 *             - if the remove operation is not supported by this array
	 */
	@Override
	public boolean retainAll(Collection<?> c) {
		if (c == null)
			throw new NullPointerException("Collection argument cannot be null");
		else if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		} else if (c.size() == 0) {
			if (this.size() == 0)
				return false;
			else {
				this.clear();
				return true;
			}
		} else {
			byte[] array = new byte[c.size()];
			int i = 0;
			for (Object e : c) {
				if (e == null)
					throw new NullPointerException("Elements of the collection cannot be null");
				if (e instanceof Byte)
					array[i] = (Byte) e;
				else
					throw new ClassCastException("Elements of collection must be of type Byte");
				i++;
			}
			// Values are compared as primitive bytes, so duplicates in c do not change the result.
			return Binding.retainAll(mArray, array);
		}
	}

	/**
	 * Returns the index in this list of the last occurrence of the specified element, or -1 if this
	 * list does not contain this element. More formally, returns the highest index i such that
	 * o.equals(get(i)), or -1 if there is no such index.
	 * @param o
	 *            The Byte to Search for.
	 * @return the index in this list of the last occurrence of the specified element, or -1 if this
	 *         list does not contain this element.
	 * @throws NullPointerException
	 *             if the specified element is null.
	 * @throws ClassCastException
	 *             if the specified element is of a different type than Byte.
	 */
	@Override
	public int lastIndexOf(Object o) {
		// Null is rejected because the stored array cannot hold null elements.
		if (o == null) {
			throw new NullPointerException("object cannot be null");
		} else if (o instanceof Byte) {
			Byte o1 = (Byte) o;
			return Binding.lastIndexOf(mArray, o1);
		} else {
			throw new ClassCastException("object must be of type Byte");
		}
	}

	/**
	 * returns a ListIterator of elements of the list, in proper sequence.
	 */
	@Override
	public ListIterator<Byte> listIterator() {
		return new ByteStorableArrayListIterator(this);
	}

	/**
	 * Returns a ListIterator of elements of the list, in the proper sequence, starting at the
	 * specified position. If the initial position is included, the initial call to next/previous
	 * will succeed and return the element at the initial position. The index given is the first
	 * element returned by a call to next
	 * @param index
	 *            the index from which the list iterator will start.
	 * @return ListIterator of the list of Bytes.
	 * @throws IndexOutOfBoundsException
	 *             - if the initial position is less than 0 or greater than the size of the array.
	 */
	@Override
	public ListIterator<Byte> listIterator(int index) {
		// The index may equal size(), which puts the cursor after the last element.
		if (index < 0 || index > size()) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		} else {
			return new ByteStorableArrayListIterator(this, index);
		}
	}

	/**
	 * returns an Iterator of elements of the list.
	 */
	@Override
	public Iterator<Byte> iterator() {
		return new ByteStorableArrayIterator(this);
	}

	/**
	 * @param fromIndex
	 *            the index of the first byte to be contained in the subList.
	 * @param toIndex
	 *            the upper endpoint (exclusive) of the subList. Returns a list backed by the
	 *            storable array.
	 * @throws IndexOutOfBoundsException
	 *             if toIndex is bigger that the array size, or if fromIndex is bigger than the
	 *             toIndex, or if fromIndex is less than 0.
	 * @return a subList
	 */
	@Override
	public List<Byte> subList(int fromIndex, int toIndex) {
		// Checks match List.subList; fromIndex == toIndex gives an empty view.
		if (fromIndex < 0)
			throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
		if (toIndex > size())
			throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
		if (fromIndex > toIndex)
			throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");

		// The view is backed by this array, so changes through it reach the stored data.
		return new StorableArraySubList<Byte>(this, 0, fromIndex, toIndex);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Creates a proxy for the given field of the parent object.
	 */
	public static ByteStorableArray createProxyInternal(StorableObject parent, SchemaField field) {
		return new ByteStorableArray(parent, field);
	}

	/** Returns a proxy for the variable array at the given index of an array of arrays. */
	public static StorableArray<Byte> getElementProxy(StorableArray<StorableArray<Byte>> array, long index) {
		// A zero handle means the outer array has no native handle, so there is no element array
		// to get a proxy for.
		long arrayIntAsLong = array.getInternalHandle();
		if (arrayIntAsLong != 0) {
			long varrayIntAsLong = array.getVariableArray(index);
			// The element proxy keeps the outer array as its parent.
			return new ByteStorableArray(varrayIntAsLong, array);
		} else {
			throw new ObjectivityException("Cannot have Variable array of arrays");
		}
	}

	/**
	 * Native entry points; each one takes the array handle as its first argument and works on raw
	 * byte values.
	 */
	static class Binding {
		private static native byte remove(long handle, int index);

		private static native byte getArrayItem(long handle, int index);

		private static native void addArrayItem(long handle, int index, byte value);

		private static native int getArrayItemIndex(long handle, byte value);

		private static native byte setArrayItem(long handle, int index, byte value);

		private static native boolean containsAll(long handle, byte[] values);

		private static native boolean addAll(long handle, byte[] values, int index);

		private static native boolean removeAll(long handle, byte[] values);

		private static native boolean retainAll(long handle, byte[] values);

		private static native int lastIndexOf(long handle, byte value);

		private static native byte[] toArray(long handle);
	}
}
