/*
 * Exposes a database array field of 64-bit integers as a java.util.List<Long>, boxing and unboxing
 * values at the edge. Storage, lookup and bulk changes are done by the native methods in Binding
 * on the handle mArray. Single items pass through the getArrayItem, setArrayItem and addArrayItem
 * hooks. Bulk methods check every element, copy the values into a long[] and make one native call.
 * Size changes are refused for fixed-length arrays by checking mIsVariableArray, and iterators and
 * sub-lists come from the Long iterator classes and StorableArraySubList.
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

public class LongStorableArray extends StorableArray<Long> {

    /**
     * Builds a proxy for the array held in field of parent; createProxyInternal uses this
     * constructor.
     */
    LongStorableArray (StorableObject parent, SchemaField field) {
        super(parent, field);
    }

    /**
     * Wraps an array handle that already exists under parent, as getElementProxy does for a nested
     * array.
     */
    LongStorableArray (long arrayIntAsLong, Storable parent) {
        super(arrayIntAsLong, parent);
    }

    protected Long getArrayItem(
        final long arrayIntAsLong,
        final int index) {
        // new Long always makes a fresh box, so callers must compare results with equals, not ==.
        return new Long (Binding.getArrayItem(arrayIntAsLong, index));
    }

    protected Long setArrayItem(
        final long arrayIntAsLong,
        final int index,
        final Long value) {

        // A null value throws NullPointerException from longValue before the native write; the
        // result boxes whatever long the native call returns.
        return new Long (Binding.setArrayItem(arrayIntAsLong, index, value.longValue()));
    }

    public static LongStorableArray createProxyInternal(
        final StorableObject parent,
        final SchemaField field) {
        return new LongStorableArray(parent, field);
    }

    public static StorableArray<Long> getElementProxy(
        final StorableArray<StorableArray<Long>> array,
        final long index) {
        long arrayIntAsLong = array.getInternalHandle();
        // A zero internal handle leaves no backing array to reach into, so ObjectivityException is
        // thrown; otherwise the nested array at index gets its own handle and becomes a new proxy
        // whose parent is array.
        if (arrayIntAsLong != 0) {
            long varrayIntAsLong = array.getVariableArray(index);
            return new LongStorableArray(varrayIntAsLong, array);
        }
        throw new ObjectivityException ("Cannot have Variable array of arrays");

    }


    /**
     * Native entry points keyed by an array handle; bulk operations take their values as one
     * long[] so each costs a single native call.
     */
    static class Binding {
        private native static long[] toArray (long arrayIntAsLong);
        private  native static long remove (long arrayIntAsLong, int index);
        private  native static long getArrayItem (long arrayIntAsLong, int index);
        private  native static void addArrayItem (long arrayIntAsLong, int index, long value);
        private  native static int getArrayItemIndex (long arrayIntAsLong, long object);
        private  native static long setArrayItem (long arrayIntAsLong, int index, long value);
        private native static boolean containsAll (long arrayIntAsLong, long[] values);
        private native static boolean addAll (long arrayIntAsLong, long[] values, int index);
        private native static boolean removeAll (long arrayIntAsLong, long[] values);
        private native static boolean retainAll (long arrayIntAsLong, long[] values);
        private  native static int lastIndexOf (long arrayIntAsLong, long object);
    }

    protected void addArrayItem (long arrayIntLong, int index, Long element) {
        // A null element throws NullPointerException from longValue before the native insert runs.
        Binding.addArrayItem(mArray, index, element.longValue());
    }



    protected int getArrayItemIndex (long arrayIntAsLong, Object object) {
        if (object == null) {
            throw new NullPointerException("object cannot be null");
        }
        if (object instanceof Long) {
            Long longObj = (Long) object;
            // longObj is unboxed to fit the native long parameter, so matching is by numeric
            // value.
            return Binding.getArrayItemIndex(mArray, longObj);
        }
        throw new ClassCastException("object should be an instance of Long");
    }

    public Long remove (int index) {
        if (!mIsVariableArray) {
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }
        // Only negative indexes are rejected here; an index at or past the end is left to the
        // native remove.
        if (index < 0) {
            throw new IndexOutOfBoundsException("index must be greater than -1");
        }
        return new Long(Binding.remove(mArray, index));
    }

    public boolean containsAll (Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }

        // An empty collection is contained in any list, so true is returned without a native call.
        if (c.size() == 0) {
            return true;
        }

        long[] array = new long[c.size()];
        int i = 0;
        for (final Object e : c) {
            if (e == null) {
                throw new NullPointerException("Elements of the collection cannot be null");
            }
            if (!(e instanceof Long)) {
                throw new ClassCastException("Elements of collection must be of type Long");
            }
            array[i++] = ((Long)e).longValue();
        }
        return Binding.containsAll(mArray, array);
    }

    public boolean addAll (Collection<? extends Long> c) {
        try {
            // The flag lets addAll(int, Collection) accept -1 as the index it hands to the native
            // addAll; finally clears it even when checking throws.
            calledFromAddAllWithIndex = true;
            return addAll (-1, c);
        }
        finally {
            calledFromAddAllWithIndex = false;
        }
    }

    public boolean addAll (int index, Collection<? extends Long> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        if (!mIsVariableArray) {
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }

        // A negative index is refused unless the call came through addAll(Collection); the upper
        // bound is left to the native side.
        if (!calledFromAddAllWithIndex &&  index < 0) {
            throw new IndexOutOfBoundsException("index must be greater than -1");
        }

        // Every element is checked before Binding.addAll runs, so a null or non-Long throws while
        // the array is still unchanged.
        long[] array = new long[c.size()];
        int i = 0;
        for (final Object e : c) {
            if (e == null) {
                throw new NullPointerException("Elements of the collection argument cannot be null");
            }
            if (!(e instanceof Long)) {
                throw new ClassCastException("Elements of collection must be of type Long");
            }
            array[i++] = ((Long)e).longValue();
        }
        return Binding.addAll(mArray, array, index);
    }

    public boolean removeAll (Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        if (!mIsVariableArray) {
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }

        // An empty collection still reaches the native removeAll, whose result is returned as is.
        long[] array = new long[c.size()];
        int i = 0;
        for (final Object e : c) {
            if (e == null) {
                throw new NullPointerException("Elements of the collection cannot be null");
            }
            if (!(e instanceof Long)) {
                throw new ClassCastException("Elements of collection must be of type Long");
            }
            array[i++] = ((Long)e).longValue();
        }
        return Binding.removeAll(mArray, array);
    }

    public boolean retainAll (Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        if (!mIsVariableArray) {
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }

        // Retaining nothing empties the list: 4 stored values are cleared and true is returned,
        // while an empty array returns false because nothing changed.
        if (c.size() == 0) {
            if (this.size() == 0) {
                return false;
            }
            else {
                this.clear();
                return true;
            }
        }

        long[] array = new long[c.size()];
        int i = 0;
        for (final Object e : c) {
            if (e == null) {
                throw new NullPointerException("Elements of the collection cannot be null");
            }
            if (!(e instanceof Long)) {
                throw new ClassCastException("Elements of collection must be of type Long");
            }
            array[i++] = ((Long)e).longValue();
        }
        return Binding.retainAll(mArray, array);
    }

    public int lastIndexOf (Object o) {
        if (o == null) {
            throw new NullPointerException("object cannot be null");
        }
        if (!(o instanceof Long)) {
            throw new ClassCastException("object must be of type Long");
        }

        // null and non-Long arguments throw above rather than yielding -1.
        return Binding.lastIndexOf(mArray, ((Long)o).longValue());
    }

    public Object[] toArray() {

        // One native call copies out every value, and each is boxed into a new Object[], so later
        // changes to the stored array do not show in the result.
        final long longArray[] = Binding.toArray(mArray);
        final int size = longArray.length;
        final Object retArray[] = new Object[size];
        for (int i = 0; i < size; ++i) {
            retArray[i] = new Long(longArray[i]);
        }
        return retArray;
    }

    public <T> T[] toArray(T a[]) {
        final long longArray[] = Binding.toArray(mArray);
        final int size = longArray.length;
        // Example: with 3 values and a of length 5, slots 0 to 2 are filled, a[3] becomes null and
        // a[4] is left as it was; with a of length 2 a new Long[] is built instead.
        if (a.length >= size) {
            for (int i = 0; i < size; ++i) {
                // The unchecked cast is not checked at run time, but storing a Long into an array
                // whose component type cannot hold it throws ArrayStoreException.
                a[i] = (T)new Long(longArray[i]);
            }
            if (a.length > size) {
                a[size] = null;
            }
            return a;
        }
        final Long retArray[] = new Long[size];
        for (int i = 0; i < size; ++i) {
            retArray[i] = new Long(longArray[i]);
        }
        // If a is, for example, an Object[], the Long[] is copied into a new array of that runtime
        // type.
        if (a.getClass() != retArray.getClass()) {
            return (T[])Arrays.copyOf(retArray, size, a.getClass());
        }
        return (T[])retArray;
    }

    public ListIterator <Long> listIterator() {
        return new LongStorableArrayListIterator(this);
    }

    public ListIterator <Long> listIterator (int index) {
        // index may equal size, which puts the iterator after the last element; with size 3 the
        // values 0 to 3 are accepted.
        if (index < 0 || index > this.size()) {
            throw new IndexOutOfBoundsException("index must be greater than -1");
        }
        return new LongStorableArrayListIterator(this, index);
    }

    public Iterator <Long> iterator () {
        return new LongStorableArrayIterator(this);
    }

    public List<Long> subList(int fromIndex, int toIndex) {
        // Bounds are checked in this order, so a negative fromIndex is the error reported even
        // when toIndex is also out of range.
        if(fromIndex < 0) {
            throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
        }
        else if(toIndex > this.size()) {
            throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
        }
        else if(fromIndex > toIndex) {
            throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");
        }
        return new StorableArraySubList<Long>(this, 0, fromIndex, toIndex);
    }

    /**
     * Hands off to the superclass finalizer and adds no cleanup of its own.
     */
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
