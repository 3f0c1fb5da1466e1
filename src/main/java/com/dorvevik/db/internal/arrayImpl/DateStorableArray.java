package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.Date;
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
 * List view of a date array stored in the database; each Date is passed to and from the native
 * Binding methods as a long tick count.
 */
public class DateStorableArray extends StorableArray<Date> {

	/**
	 * Proxy for an array that is a field of a persistent object.
	 */
	DateStorableArray(StorableObject parent, SchemaField field) {
		super(parent, field);
	}

	/**
	 * Proxy for an array reached by a native handle, such as one element of an array of arrays.
	 */
	DateStorableArray(final long arrayIntAsLong, Storable parent) {
		super(arrayIntAsLong, parent);
	}

	@Override
	protected Date getArrayItem(final long arrayIntAsLong, final int index) {
		// Only ticks are stored, so each read builds a new Date, and changing that Date does not
		// change the stored value.
		long ticks = Binding.getArrayItem(arrayIntAsLong, index);
		return new Date(ticks);
	}

	@Override
	protected Date setArrayItem(final long arrayIntAsLong, final int index, final Date value) {
		// The native call returns a tick count, which is wrapped in a new Date before being
		// returned.
		long ticks = Binding.setArrayItem(arrayIntAsLong, index, value.getTicks());
		return new Date(ticks);
	}

	@Override
	protected void addArrayItem(final long arrayIntLong, final int index, final Date element) {
		// The element is not null-checked here, so a null Date throws NullPointerException from
		// getTicks.
		Binding.addArrayItem(mArray, index, element.getTicks());
	}

	@Override
	protected int getArrayItemIndex(final long arrayIntAsLong, final Object object) {
		// Matching is by tick value, so two different Date objects with the same ticks find the
		// same index.
		if (object == null) {
			throw new NullPointerException("object cannot be null");
		} else if (object instanceof Date) {
			Date dateObj = (Date) object;
			return Binding.getArrayItemIndex(mArray, dateObj.getTicks());
		} else {
			throw new ClassCastException("object should be an instance of Date");
		}
	}

	/**
	 * Removes the Date at the index of the array
	 * @param index the index in the array of the Date to be removed
	 * @return the removed Date
	 */
	@Override
	public Date remove(int index) {
		// A fixed-length array cannot shrink, so removal is refused before the index is even
		// checked.
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		} else if (index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		} else {
			long ticks = Binding.remove(mArray, index);
			return new Date(ticks);
		}
	}

	/**
	 * Returns an array containing all of the elements in this list in proper sequence (from first to
	 * last element).
	 */
	@Override
	public Object[] toArray() {
		// One native call copies all ticks, so the result is a snapshot and each Date in it is a
		// new object.
		long[] ticksArray = Binding.toArray(mArray);
		Object[] retArray = new Object[ticksArray.length];
		for (int i = 0; i < ticksArray.length; i++) {
			retArray[i] = new Date(ticksArray[i]);
		}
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
		long[] ticksArray = Binding.toArray(mArray);
		int size = ticksArray.length;
		if (a.length >= size) {
			for (int i = 0; i < size; i++)
				a[i] = (T) new Date(ticksArray[i]);
			// As in the List contract, the slot right after the last element is set to null; a
			// 2-element list in a 4-slot array nulls slot 2 and leaves slot 3 as it was.
			if (a.length > size)
				a[size] = null;
			return a;
		} else {
			Date[] retArray = new Date[size];
			for (int i = 0; i < size; i++)
				retArray[i] = new Date(ticksArray[i]);
			// A caller array of a wider type such as Object[] gets a copy with that runtime type.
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
	 *             if the collection contains elements of a different type than Date.
	 */
	@Override
	public boolean containsAll(Collection<?> c) {
		// An empty collection is contained in any list, so it returns true without a native call.
		if (c == null)
			throw new NullPointerException("Collection argument cannot be null");
		else if (c.size() == 0)
			return true;
		else {
			// Sized by c.size(); the collection must not change size while it is iterated.
			long[] ticksArray = new long[c.size()];
			int i = 0;
			for (Object e : c) {
				if (e == null)
					throw new NullPointerException("Elements of the collection cannot be null");
				if (e instanceof Date)
					ticksArray[i] = ((Date) e).getTicks();
				else
					throw new ClassCastException("Elements of collection must be of type Date");
				i++;
			}
			return Binding.containsAll(mArray, ticksArray);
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
	 *             if the collection contains elements of a different type than Date.
	 */
	public boolean addAll(Collection<? extends Date> c) {
		// The flag lets addAll(int, Collection) accept -1, which in this case means append at the
		// end; finally clears the flag even on an exception.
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
	 *             if the collection contains elements of a different type than Date.
	 * @throws IndexOutOfBoundsException
	 *             - if the index is less than 0.
	 * @throws UnsupportedOperationException
	 *             - if the array is a fixed-length array.
	 */
	public boolean addAll(int index, Collection<? extends Date> c) {
		// Checks run in order null, fixed-length, then index, which decides the exception thrown
		// when more than one applies.
		if (c == null)
			throw new NullPointerException("Collection argument cannot be null");
		else if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		} else if (!calledFromAddAllWithIndex && index < 0) {
			// In this case index should be greater than -1, exception thrown if index is -1
			// however if calledFromAddAllWithIndex is true, user made a call to addAll(Collection),
			// so setting index to -1 in this special case will return the desired result
			throw new IndexOutOfBoundsException("index must be greater than -1");
		} else {
			// Every element is converted to ticks before the native call, so a bad element leaves
			// the stored array unchanged.
			long[] ticksArray = new long[c.size()];
			int i = 0;
			for (Object e : c) {
				if (e == null)
					throw new NullPointerException("Elements of the collection argument cannot be null");
				if (e instanceof Date)
					ticksArray[i] = ((Date) e).getTicks();
				else
					throw new ClassCastException("Elements of collection must be of type Date");
				i++;
			}
			return Binding.addAll(mArray, ticksArray, index);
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
	 *             if the collection contains elements of a different type than Date.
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
			long[] ticksArray = new long[c.size()];
			int i = 0;
			for (Object e : c) {
				if (e == null)
					throw new NullPointerException("Elements of the collection cannot be null");
				if (e instanceof Date)
					ticksArray[i] = ((Date) e).getTicks();
				else
					throw new ClassCastException("Elements of collection must be of type Date");
				i++;
			}
			return Binding.removeAll(mArray, ticksArray);
		}
	}

	/**
	 * Retains only the elements in this list that are contained in the specified collection. In other
	 * words, removes from this list all of its elements that are not contained in the specified
	 * collection.
	 * @param c
	 *            collection containing elements to be retained in this list
	 * @return true if this list changed as a result of the call.
	 * @throws NullPointerException
	 *             if the specified array is null or the collection contains null elements.
	 * @throws ClassCastException
	 *             if the collection contains elements of a different type than Date.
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
			long[] ticksArray = new long[c.size()];
			int i = 0;
			for (Object e : c) {
				if (e == null)
					throw new NullPointerException("Elements of the collection cannot be null");
				if (e instanceof Date)
					ticksArray[i] = ((Date) e).getTicks();
				else
					throw new ClassCastException("Elements of collection must be of type Date");
				i++;
			}
			// Matching is by tick value, not by Date identity.
			return Binding.retainAll(mArray, ticksArray);
		}
	}

	/**
	 * Returns the index in this list of the last occurrence of the specified element, or -1 if this
	 * list does not contain this element. More formally, returns the highest index i such that
	 * o.equals(get(i)), or -1 if there is no such index.
	 * @param o
	 *            The Date to Search for.
	 * @return the index in this list of the last occurrence of the specified element, or -1 if this
	 *         list does not contain this element.
	 * @throws NullPointerException
	 *             if the specified element is null.
	 * @throws ClassCastException
	 *             if the specified element is of a different type than Date.
	 */
	@Override
	public int lastIndexOf(Object o) {
		// Null is rejected because the stored array cannot hold null elements.
		if (o == null) {
			throw new NullPointerException("object cannot be null");
		} else if (o instanceof Date) {
			return Binding.lastIndexOf(mArray, ((Date) o).getTicks());
		} else {
			throw new ClassCastException("object must be of type Date");
		}
	}

	/**
	 * returns a ListIterator of elements of the list, in proper sequence.
	 */
	@Override
	public ListIterator<Date> listIterator() {
		return new DateStorableArrayListIterator(this);
	}

	/**
	 * Returns a ListIterator of elements of the list, in the proper sequence, starting at the
	 * specified position. If the initial position is included, the initial call to next/previous will
	 * succeed and return the element at the initial position. The index given is the first element
	 * returned by a call to next
	 * @param index
	 *            the index from which the list iterator will start.
	 * @return ListIterator of the list of Dates.
	 * @throws IndexOutOfBoundsException
	 *             - if the initial position is less than 0 or greater than the size of the array.
	 */
	@Override
	public ListIterator<Date> listIterator(int index) {
		// The index may equal size(), which puts the cursor after the last element.
		if (index < 0 || index > size()) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		} else {
			return new DateStorableArrayListIterator(this, index);
		}
	}

	/**
	 * returns an Iterator of elements of the list.
	 */
	@Override
	public Iterator<Date> iterator() {
		return new DateStorableArrayIterator(this);
	}

	/**
	 * @param fromIndex
	 *            the index of the first Date to be contained in the subList.
	 * @param toIndex
	 *            the upper endpoint (exclusive) of the subList. Returns a list backed by the storable
	 *            array.
	 * @throws IndexOutOfBoundsException
	 *             if toIndex is bigger that the array size, or if fromIndex is bigger than the
	 *             toIndex, or if fromIndex is less than 0.
	 * @return a subList
	 */
	@Override
	public List<Date> subList(int fromIndex, int toIndex) {
		// Checks match List.subList; fromIndex == toIndex gives an empty view.
		if (fromIndex < 0)
			throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
		if (toIndex > size())
			throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
		if (fromIndex > toIndex)
			throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");

		// The view is backed by this array, so changes through it reach the stored data.
		return new StorableArraySubList<Date>(this, 0, fromIndex, toIndex);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Creates a proxy for the given field of the parent object.
	 */
	public static DateStorableArray createProxyInternal(StorableObject parent, SchemaField field) {
		return new DateStorableArray(parent, field);
	}

	/** Returns a proxy for the variable array at the given index of an array of arrays. */
	public static StorableArray<Date> getElementProxy(StorableArray<StorableArray<Date>> array, long index) {
		// A zero handle means the outer array has no native handle, so there is no element array
		// to get a proxy for.
		long arrayIntAsLong = array.getInternalHandle();
		if (arrayIntAsLong != 0) {
			long varrayIntAsLong = array.getVariableArray(index);
			// The element proxy keeps the outer array as its parent.
			return new DateStorableArray(varrayIntAsLong, array);
		} else {
			throw new ObjectivityException("Cannot have Variable array of arrays");
		}
	}

	/**
	 * Native entry points; dates cross the boundary only as long tick counts.
	 */
	static class Binding {
		private static native long remove(long handle, int index);

		private static native long getArrayItem(long handle, int index);

		private static native void addArrayItem(long handle, int index, long ticks);

		private static native int getArrayItemIndex(long handle, long ticks);

		private static native long setArrayItem(long handle, int index, long ticks);

		private static native boolean containsAll(long handle, long[] ticksArray);

		private static native boolean addAll(long handle, long[] ticksArray, int index);

		private static native boolean removeAll(long handle, long[] ticksArray);

		private static native boolean retainAll(long handle, long[] ticksArray);

		private static native int lastIndexOf(long handle, long ticks);

		private static native long[] toArray(long handle);
	}
}
