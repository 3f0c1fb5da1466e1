/*
 * Presents a native database array of embeddable objects as a java.util.List<T>, with the native
 * side holding the elements by handle. Writes and lookups take each element's handle from its
 * persistor and pass longs or long[] batches to the static native methods in Binding. Reads run
 * the other way: a handle comes back, and elementClass resolves the element class. That class's
 * static createProxyInternal(Storable, SchemaField) is then called by reflection, with this array
 * as parent and a null field, and the new proxy is bound to the handle. The element class is
 * either given at construction or read from stored data and cached in embeddedClass.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.Embeddable;
import com.dorvevik.db.internal.EmbeddableObject;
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
import java.util.ListIterator;

public class EmbeddedStorableArray<T extends Embeddable> extends StorableArray<T> {
	/**
	 * The element class; an inner array made by getElementProxy is given none and takes it from
	 * the class name of its first element read (see elementClass).
	 */
	private Class<T> embeddedClass;

	// Constructor
	EmbeddedStorableArray(StorableObject parent, SchemaField field, Class<T> embedClass) {
		// Field-backed array whose element class is known from the start, so elementClass never
		// needs to look it up.
		super(parent, field);
		this.embeddedClass = embedClass;
	}

	/**
	 * Builds a proxy through the element class's createProxyInternal on each call and binds it to
	 * the stored handle with setObjectRefAdded; the first read may also set embeddedClass.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected T getArrayItem(long arrayIntAsLong, int index) {
		try {
			long objectIntAsLong = Binding.getArrayItem(arrayIntAsLong, index);
			// getMethod finds only public methods, and invoke with a null target works only when
			// createProxyInternal is static; each of the three reflection failures becomes an
			// ObjectivityException.
			Method method = elementClass(objectIntAsLong).getMethod("createProxyInternal", Storable.class, SchemaField.class);
			T ret = (T) method.invoke(null, this, null);
			ret._$OBJY_getPersistor().setObjectRefAdded(objectIntAsLong);
			return ret;
		} catch (NoSuchMethodException e) {
			throw new ObjectivityException("Unable to call createProxyInternal");
		} catch (InvocationTargetException e) {
			throw new ObjectivityException("Exception thrown by createProxyInternal");
		} catch (IllegalAccessException e) {
			throw new ObjectivityException("Illegal access attempt on createProxyInternal");
		}
	}

	/**
	 * A null value throws IllegalArgumentException before the native array is touched. The native
	 * set gets the new value's handle and returns a handle, which is wrapped in a proxy bound with
	 * setObject.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected T setArrayItem(long arrayIntAsLong, int index, T value) {
		if (value == null)
			throw new IllegalArgumentException("value");

		// Get the new object internal handle
		long objectIntAsLongToSet = value._$OBJY_getPersistor().getInternalHandle();

		// Update the element in Array
		long objectIntAsLongToReturn = Binding.setArrayItem(arrayIntAsLong, index, objectIntAsLongToSet);

		// Associate the 'element' with Embeddable instance
		// to be returned
		T ret = null;
		try {
			Method method = elementClass(objectIntAsLongToReturn).getMethod("createProxyInternal", Storable.class, SchemaField.class);
			ret = (T) method.invoke(null, this, null);
			ret._$OBJY_getPersistor().setObject(objectIntAsLongToReturn);
			return ret;
		} catch (NoSuchMethodException e) {
			throw new ObjectivityException("Unable to call createProxyInternal");
		} catch (InvocationTargetException e) {
			throw new ObjectivityException("Exception thrown by createProxyInternal");
		} catch (IllegalAccessException e) {
			throw new ObjectivityException("Illegal access attempt on createProxyInternal");
		}
	}

	/**
	 * Only the element's handle is stored; a null element throws IllegalArgumentException.
	 */
	@Override
	protected void addArrayItem(long arrayIntLong, int index, T element) {
		if (element == null)
			throw new IllegalArgumentException("value");

		// Get internal handle of element
		long objectIntAsLongToSet = element._$OBJY_getPersistor().getInternalHandle();

		// Call add with the handle of element
		Binding.addArrayItem(arrayIntLong, index, objectIntAsLongToSet);
	}

	/**
	 * The native search gets only the argument's internal handle, so equals on the proxies plays
	 * no part. null gives NullPointerException and a non-Embeddable gives ClassCastException.
	 */
	@Override
	protected int getArrayItemIndex(long arrayIntAsLong, Object object) {
		if (object == null) {
			throw new NullPointerException("object cannot be null");
		}
		if (object instanceof Embeddable) {
			Embeddable embeddedObj = (Embeddable) object;
			return Binding.getArrayItemIndex(mArray, embeddedObj._$OBJY_getPersistor().getInternalHandle());
		}
		throw new ClassCastException("object should be an instance of Embeddable");
	}

	/**
	 * Fixed-length arrays are refused first, then negative indexes. The handle returned by the
	 * native remove is wrapped in a proxy bound with setObject.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T remove(int index) {
		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		if (index < 0) {
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}

		long objectIntAsLongToReturn = Binding.remove(mArray, index);
		T ret = null;
		try {
			Method method = elementClass(objectIntAsLongToReturn).getMethod("createProxyInternal", Storable.class, SchemaField.class);
			ret = (T) method.invoke(null, this, null);
			ret._$OBJY_getPersistor().setObject(objectIntAsLongToReturn);
			return ret;
		} catch (NoSuchMethodException e) {
			throw new ObjectivityException("Unable to call createProxyInternal");
		} catch (InvocationTargetException e) {
			throw new ObjectivityException("Exception thrown by createProxyInternal");
		} catch (IllegalAccessException e) {
			throw new ObjectivityException("Illegal access attempt on createProxyInternal");
		}
	}

	/**
	 * createProxyInternal is looked up once, from the first handle, and reused for every element,
	 * because elementClass returns one cached class. With no elements it stays null and the loop
	 * never runs.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object[] toArray() {

		long[] objectIntsAsLongArray = Binding.toArray(mArray);

		int size = objectIntsAsLongArray.length;

		Object[] retArray = new Object[size];

		try {
			// Construct array of created objects
			Method method = size == 0 ? null : elementClass(objectIntsAsLongArray[0]).getMethod("createProxyInternal", Storable.class, SchemaField.class);
			for (int i = 0; i < size; i++) {
				T temp = (T) method.invoke(null, this, null);
				temp._$OBJY_getPersistor().setObject(objectIntsAsLongArray[i]);
				retArray[i] = temp;
			}
			return retArray;
		} catch (NoSuchMethodException e) {
			throw new ObjectivityException("Unable to call createProxyInternal");
		} catch (InvocationTargetException e) {
			throw new ObjectivityException("Exception thrown by createProxyInternal");
		} catch (IllegalAccessException e) {
			throw new ObjectivityException("Illegal access attempt on createProxyInternal");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	// Spec for toArray in java.util.List
//	Returns an array containing all of the elements in this list; the runtime type of the returned array is that of the specified array.
//	If the list fits in the specified array, it is returned therein.
//	Otherwise, a new array is allocated with the runtime type of the specified array and the size of this list.
//	If the list fits in the specified array with room to spare (i.e., the array has more elements than the list), the
//	element in the array immediately following the end of the collection is set to null.
//	This is useful in determining the length of the list only if the caller knows that the list does not contain any null elements.
	public <T> T[] toArray(T[] a) {
		// T here is the method's own type parameter, hiding the class's T, so each proxy is cast
		// to Embeddable to reach its persistor. An empty native array always takes the fitting
		// branch, because a.length >= 0, so the null method is never invoked; a non-empty a only
		// gets a[0] set to null.
		try {
			long[] objectIntsAsLongArray = Binding.toArray(mArray);

			int size = objectIntsAsLongArray.length;
			Method method = size == 0 ? null : elementClass(objectIntsAsLongArray[0]).getMethod("createProxyInternal", Storable.class, SchemaField.class);

			// Fills the caller's array when it fits and nulls the slot right after the last
			// element, e.g. size 2 into length 4 leaves slot 2 null and slot 3 as it was.
			if (a.length >= size) {
				for (int i = 0; i < size; i++) {
					T temp = (T) method.invoke(null, this, null);
					((Embeddable) temp)._$OBJY_getPersistor().setObject(objectIntsAsLongArray[i]);
					a[i] = temp;
				}
				if (a.length > size) {
					a[size] = null;
				}
				return a;
			} else {
				// A new array of the caller's component type (such as Object) is allocated when
				// theirs is too small.
				Object[] retArray = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);

				for (int i = 0; i < size; i++) {
					T temp = (T) method.invoke(null, this, null);
					((Embeddable) temp)._$OBJY_getPersistor().setObject(objectIntsAsLongArray[i]);
					retArray[i] = temp;
				}
				if (a.getClass() != retArray.getClass()) {
					return (T[]) Arrays.copyOf(retArray, size, a.getClass());
				} else {
					return (T[]) retArray;
				}
			}
		} catch (NoSuchMethodException e) {
			throw new ObjectivityException("Unable to call createProxyInternal");
		} catch (InvocationTargetException e) {
			throw new ObjectivityException("Exception thrown by createProxyInternal");
		} catch (IllegalAccessException e) {
			throw new ObjectivityException("Illegal access attempt on createProxyInternal");
		}
	}

	/**
	 * An empty collection returns true without a native call. Otherwise each element must be a
	 * non-null Embeddable and is reduced to its handle, so containment is decided on handles.
	 */
	@Override
	public boolean containsAll(Collection<?> c) {
		if (c == null) {
			throw new NullPointerException("Collection argument cannot be null");
		} else if (c.size() == 0) {
			return true;
		}

		long[] array = new long[c.size()];

		int i = 0;
		for (Object e : c) {
			if (e == null) {
				throw new NullPointerException("Elements of the collection cannot be null");
			}

			if (e instanceof Embeddable) {
				array[i++] = ((Embeddable) e)._$OBJY_getPersistor().getInternalHandle();
			} else {
				throw new ClassCastException("Elements of collection must be of type Embeddable");
			}
		}

		return Binding.containsAll(mArray, array);
	}

	/**
	 * Appends through addAll(-1, c); the inherited flag set here lets that -1 past the index check
	 * and is cleared in finally, so later direct calls are checked again.
	 */
	@Override
	public boolean addAll(Collection<? extends T> c) {
		try {
			calledFromAddAllWithIndex = true;
			return addAll(-1, c);
		} finally {
			calledFromAddAllWithIndex = false;
		}
	}

	/**
	 * Every element is turned into a handle before the single native addAll, so a null or
	 * non-Embeddable element throws before anything is added. The handles keep the collection's
	 * iteration order.
	 */
	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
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

		long[] array = new long[c.size()];

		int i = 0;
		for (Object e : c) {
			if (e == null) {
				throw new NullPointerException("Elements of the collection argument cannot be null");
			}

			if (e instanceof Embeddable) {
				array[i++] = ((Embeddable) e)._$OBJY_getPersistor().getInternalHandle();
			} else {
				throw new ClassCastException("Elements of collection must be of type Embeddable");
			}
		}

		return Binding.addAll(mArray, array, index);
	}

	/**
	 * An empty collection is not treated as a special case here; a zero-length long[] goes to the
	 * native removeAll.
	 */
	@Override
	public boolean removeAll(Collection<?> c) {
		if (c == null) {
			throw new NullPointerException("Collection argument cannot be null");
		}

		if (!mIsVariableArray) {
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}

		long[] array = new long[c.size()];

		int i = 0;
		for (Object e : c) {
			if (e == null) {
				throw new NullPointerException("Elements of the collection cannot be null");
			}
			if (e instanceof Embeddable) {
				array[i++] = ((Embeddable) e)._$OBJY_getPersistor().getInternalHandle();
			} else {
				throw new ClassCastException("Elements of collection must be of type Embeddable");
			}
		}

		return Binding.removeAll(mArray, array);
	}

	/**
	 * The fixed-length check comes first, so a fixed array throws even for an empty collection. An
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

		long[] array = new long[c.size()];

		int i = 0;
		for (Object e : c) {
			if (e == null) {
				throw new NullPointerException("Elements of the collection cannot be null");
			}

			if (e instanceof Embeddable) {
				array[i++] = ((Embeddable) e)._$OBJY_getPersistor().getInternalHandle();
			} else {
				throw new ClassCastException("Elements of collection must be of type Embeddable");
			}
		}

		return Binding.retainAll(mArray, array);
	}

	/**
	 * Searches by the argument's handle, with the same null and type rules as getArrayItemIndex.
	 */
	@Override
	public int lastIndexOf(Object o) {
		if (o == null) {
			throw new NullPointerException("object cannot be null");
		}
		if (!(o instanceof Embeddable)) {
			throw new ClassCastException("object must be of type Embeddable");
		}

		return Binding.lastIndexOf(mArray, ((Embeddable) o)._$OBJY_getPersistor().getInternalHandle());
	}

	@Override
	public ListIterator<T> listIterator() {
		return new EmbeddedStorableArrayListIterator<>(this);
	}

	/**
	 * Start positions 0 through size() are valid; with 2 elements, index 2 starts after the last
	 * element and 3 throws.
	 */
	@Override
	public ListIterator<T> listIterator(int index) {
		if ((index >= 0) && (index <= size())) {
			return new EmbeddedStorableArrayListIterator<>(this, index);
		}
		throw new IndexOutOfBoundsException("index must be greater than -1");
	}

	@Override
	public Iterator<T> iterator() {
		return new EmbeddedStorableArrayIterator<>(this);
	}

	/**
	 * fromIndex equal to toIndex is allowed and gives an empty view; with size 4, (1, 4) passes
	 * while (0, 5) and (3, 1) throw.
	 */
	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		if (fromIndex < 0) {
			throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
		} else if (toIndex > size()) {
			throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
		} else if (fromIndex > toIndex) {
			throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");
		}

		return new StorableArraySubList<>(this, 0, fromIndex, toIndex);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Native side of the array. Every call takes the array handle first, and elements cross only
	 * as long handles, singly or in long[] batches.
	 */
	static class Binding {
		private static native long remove(long handle, int index);

		private static native long getArrayItem(long handle, int index);

		private static native void addArrayItem(long handle, int index, long value);

		private static native int getArrayItemIndex(long handle, long value);

		private static native long setArrayItem(long handle, int index, long value);

		private static native boolean containsAll(long handle, long[] values);

		private static native boolean addAll(long handle, long[] values, int index);

		private static native boolean removeAll(long handle, long[] values);

		private static native boolean retainAll(long handle, long[] values);

		private static native int lastIndexOf(long handle, long value);

		private static native long[] toArray(long handle);
	}

	/**
	 * Public factory for the field-backed constructor; it carries the element class so that reads
	 * need no type lookup.
	 */
	public static <T extends Embeddable> EmbeddedStorableArray<T> createProxyInternal(StorableObject parent,
			SchemaField field, Class<T> clazz) {
		return new EmbeddedStorableArray<T>(parent, field, clazz);
	}

	// package-private constructor
	EmbeddedStorableArray(long arrayIntAsLong, Storable parent) {
		// Wraps an existing inner-array handle. embeddedClass stays null here, so the first read
		// resolves it through elementClass.
		super(arrayIntAsLong, parent);
	}

	/**
	 * The element class; when none was given, it is loaded by the class name of the stored element
	 * whose handle is passed.
	 */
	@SuppressWarnings("unchecked")
	private Class<T> elementClass(long objectIntAsLong) {
		// Runs only while embeddedClass is null. A temporary EmbeddableObject is bound to the
		// handle just to read its instance type name, and it is closed in finally whether or not
		// loading succeeds. After a successful load, every later handle uses the cached class and
		// its type is not checked.
		if (embeddedClass == null) {
			EmbeddableObject element = new EmbeddableObject();
			element.setObjectRefAdded(objectIntAsLong);
			try {
				embeddedClass = (Class<T>) Class.forName(element.getInstanceTypeName());
			} catch (ClassNotFoundException e) {
				throw new ObjectivityException("Unable to load the class of the elements");
			} finally {
				element.close();
			}
		}
		return embeddedClass;
	}

	/**
	 * Wraps the inner array at index of the outer array, with the outer array as parent and no
	 * element class yet. A zero handle on the outer array throws ObjectivityException.
	 */
	public static <T extends Embeddable> StorableArray<T> getElementProxy(StorableArray<StorableArray<T>> array,
			long index) {
		long arrayIntAsLong = array.getInternalHandle();
		if (arrayIntAsLong != 0) {
			long varrayIntAsLong = array.getVariableArray(index);
			return new EmbeddedStorableArray<T>(varrayIntAsLong, array);
		} else {
			throw new ObjectivityException("Cannot have Variable array of arrays");
		}
	}
}
