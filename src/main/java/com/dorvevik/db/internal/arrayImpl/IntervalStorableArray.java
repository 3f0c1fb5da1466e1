/*
 * Exposes a database array field whose elements are Interval values as a java.util.List, turning
 * each Interval into its tick count and back. Every read, write, search and bulk change is done by
 * the native methods in Binding on the array handle mArray. Single-element access goes through the
 * getArrayItem, setArrayItem and addArrayItem hooks. Bulk operations first check the whole
 * collection, pack its ticks into a long[] and make one native call. Size-changing operations are
 * refused for fixed-length arrays by checking mIsVariableArray, and iteration and sub-lists are
 * handed to the Interval iterator classes and StorableArraySubList.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.Interval;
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

public class IntervalStorableArray extends StorableArray<Interval> {
    /**
     * Builds a proxy for the array held in field of parent; createProxyInternal uses this
     * constructor.
     */
    IntervalStorableArray(StorableObject parent, SchemaField field) {
        super(parent, field);
    }

    /**
     * Wraps an array handle that already exists under parent, as getElementProxy does for a nested
     * variable array.
     */
    IntervalStorableArray (long arrayIntAsLong, Storable parent) {
        super(arrayIntAsLong, parent);
    }

    protected Interval getArrayItem(
        final long arrayIntAsLong,
        final int index) {
        // Only the tick count is stored, so each read builds a new Interval from it, and two reads
        // of one slot give distinct objects.
        final long ticks = Binding.getArrayItem(arrayIntAsLong, index);
        return new Interval(ticks);
    }

    protected Interval setArrayItem(
        final long arrayIntAsLong,
        final int index,
        final Interval value) {

        // Writes the ticks of value into slot index and wraps the tick count the native call
        // returns in a new Interval; a null value throws NullPointerException from getTicks.
        final long ticks = Binding.setArrayItem(arrayIntAsLong, index, value.getTicks());
        return new Interval(ticks);
    }

    public static IntervalStorableArray createProxyInternal(
        final StorableObject parent,
        final SchemaField field) {
        return new IntervalStorableArray(parent, field);
    }

    public static StorableArray<Interval> getElementProxy(
        final StorableArray<StorableArray<Interval>> array,
        final long index) {
        long arrayIntAsLong = array.getInternalHandle();
        // A zero internal handle leaves no backing array to reach into, so ObjectivityException is
        // thrown; otherwise the nested array at index gets its own handle and becomes a new proxy
        // whose parent is array.
        if (arrayIntAsLong != 0) {
            long varrayIntAsLong = array.getVariableArray(index);
            return new IntervalStorableArray(varrayIntAsLong, array);
        }
        throw new ObjectivityException ("Cannot have Variable array of arrays");

    }


    /**
     * Native entry points keyed by an array handle, with Interval elements passed as long tick
     * counts; element lists cross as one long[] so each bulk operation costs a single native call.
     */
    static class Binding {
        private static native long remove (long arrayHandle, int index);
        private static native long getArrayItem (long arrayIntAsLong, int index);
        private static native void addArrayItem (long arrayIntLong, int index, long ticks);
        private static native int getArrayItemIndex (long arrayHandle, long ticks);
        private native static long setArrayItem (long arrayHandle, int index, long ticks);
        private native static boolean containsAll (long arrayHandle, long[] ticksArray);
        private static native boolean addAll (long arrayHandle, long[] ticksArray, int index);
        private static native boolean removeAll (long arrayHandle, long[] ticksArray);
        private static native boolean retainAll (long arrayHandle, long[] ticksArray);
        private static native int lastIndexOf (long arrayHandle, long ticks);
        private static native long[] toArray (long arrayHandle);
    }

    protected void addArrayItem (long arrayIntLong, int index, Interval element) {
        // A null element throws NullPointerException from getTicks before the native insert runs.
        Binding.addArrayItem(mArray, index, element.getTicks());
    }

    /**
     * Matches by tick count, so any Interval with equal ticks is found whatever its identity; null
     * and non-Interval arguments throw rather than yielding -1.
     */
    protected int getArrayItemIndex (long arrayIntAsLong, Object object) {
        if (object == null) {
            throw new NullPointerException("object cannot be null");
        }
        if (object instanceof Interval) {
            Interval intervalObj = (Interval)object;
            return Binding.getArrayItemIndex(mArray, intervalObj.getTicks());
        }
        throw new ClassCastException("object should be an instance of Interval");
    }

    public Interval remove(int index) {
        if (!mIsVariableArray) {
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }
        // Only negative indexes are rejected here; an index at or past the end is left to the
        // native remove.
        if (index < 0) {
            throw new IndexOutOfBoundsException("index must be greater than -1");
        }
        final long ticks = Binding.remove(mArray, index);
        return new Interval(ticks);
    }

    public Object[] toArray() {
        // One native call fetches every tick count, and each is wrapped in a new Interval, so the
        // returned array does not track later changes to the stored array.
        final long ticksArray[] = Binding.toArray(mArray);
        final int size = ticksArray.length;
        final Object retArray[] = new Object[size];
        for (int i = 0; i < size; ++i) {
            retArray[i] = new Interval(ticksArray[i]);
        }
        return retArray;
    }

    /**
     * Follows the List.toArray contract: fills a when it is large enough and nulls the slot right
     * after the last element, otherwise allocates a new array of a's runtime type.
     */
    public <T> T[] toArray(T a[]) {
        final long ticksArray[] = Binding.toArray(mArray);
        final int size = ticksArray.length;
        // Example: with 3 elements and a of length 5, slots 0 to 2 are filled, a[3] becomes null
        // and a[4] is left as it was; with a of length 2 a new array is built instead.
        if (a.length >= size) {
            for (int i = 0; i < size; ++i) {
                // The unchecked cast is not checked at run time, but storing an Interval into an
                // array whose component type cannot hold it throws ArrayStoreException.
                a[i] = (T)new Interval(ticksArray[i]);
            }
            if (a.length > size) {
                a[size] = null;
            }
            return a;
        }
        final Interval retArray[] = new Interval[size];
        for (int i = 0; i < size; ++i) {
            retArray[i] = new Interval(ticksArray[i]);
        }
        // If a is, for example, an Object[], the Interval[] is copied into a new array of that
        // runtime type so the caller gets the array type it passed.
        if (a.getClass() != retArray.getClass()) {
            return (T[])Arrays.copyOf(retArray, size, a.getClass());
        }
        return (T[])retArray;
    }

    public boolean containsAll (Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        // An empty collection is contained in any list, so true is returned without a native call.
        if (c.size() == 0) {
            return true;
        }
        long[] ticksArray = new long[c.size()];
        int i = 0;
        // Every element is checked before the native query, so a null or non-Interval anywhere
        // throws and nothing is asked of the native side.
        for (final Object e : c) {
            if (e == null) {
                throw new NullPointerException("Elements of the collection cannot be null");
            }
            if (!(e instanceof Interval)) {
                throw new ClassCastException("Elements of collection must be of type Interval");
            }
            ticksArray[i++] = ((Interval)e).getTicks();
        }
        return Binding.containsAll(mArray, ticksArray);
    }

    public boolean addAll (Collection<? extends Interval> c) {
        try {
            // The flag lets addAll(int, Collection) accept -1, which is handed to the native
            // addAll as the index; finally clears it even when checking throws, so a later
            // explicit negative index is still refused.
            calledFromAddAllWithIndex = true;
            return addAll (-1, c);
        }
        finally {
            calledFromAddAllWithIndex = false;
        }

    }

    public boolean addAll (int index, Collection<? extends Interval> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        if (!mIsVariableArray) {
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }
        // A negative index is refused unless the call came through addAll(Collection), which
        // passes -1; the upper bound is left to the native side.
        if (!calledFromAddAllWithIndex &&  index < 0) {
            throw new IndexOutOfBoundsException("index must be greater than -1");
        }

        long[] ticksArray = new long[c.size()];
        int i = 0;
        // All elements are checked before Binding.addAll runs, so a bad element throws while the
        // array is still unchanged.
        for (final Object e : c) {
            if (e == null) {
                throw new NullPointerException("Elements of the collection argument cannot be null");
            }
            if (!(e instanceof Interval)) {
                throw new ClassCastException("Elements of collection must be of type Interval");
            }
            ticksArray[i++] = ((Interval)e).getTicks();
        }
        return Binding.addAll(mArray, ticksArray, index);
    }

    public boolean removeAll (Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        if (!mIsVariableArray) {
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }

        // An empty collection still reaches the native removeAll; the returned boolean comes
        // straight from it.
        long[] ticksArray = new long[c.size()];
        int i = 0;
        for (final Object e : c) {
            if (e == null) {
                throw new NullPointerException("Elements of the collection cannot be null");
            }
            if (!(e instanceof Interval)) {
                throw new ClassCastException("Elements of collection must be of type Interval");
            }
            ticksArray[i++] = ((Interval)e).getTicks();
        }
        return Binding.removeAll(mArray, ticksArray);
    }

    public boolean retainAll (Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        if (!mIsVariableArray) {
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }

        // Retaining nothing empties the list: 4 stored elements are cleared and true is returned,
        // while an already empty array returns false because nothing changed.
        if (c.size() == 0) {
            if (this.size() == 0) {
                return false;
            }
            else {
                this.clear();
                return true;
            }
        }

        long[] ticksArray = new long[c.size()];
        int i = 0;
        for (final Object e : c) {
            if (e == null) {
                throw new NullPointerException("Elements of the collection cannot be null");
            }
            if (!(e instanceof Interval)) {
                throw new ClassCastException("Elements of collection must be of type Interval");
            }
            ticksArray[i++] = ((Interval)e).getTicks();
        }
        return Binding.retainAll(mArray, ticksArray);
    }

    public int lastIndexOf (Object o) {
        if (o == null) {
            throw new NullPointerException("object cannot be null");
        }
        if (!(o instanceof Interval)) {
            throw new ClassCastException("object must be of type Interval");
        }
        // The search is by tick value; null and non-Interval arguments throw instead of returning
        // -1.
        return Binding.lastIndexOf(mArray, ((Interval)o).getTicks());
    }

    public ListIterator <Interval> listIterator() {
        return new IntervalStorableArrayListIterator(this);
    }

    public ListIterator <Interval> listIterator (int index) {
        // index may equal size, which puts the iterator after the last element; with size 3 the
        // values 0 to 3 are accepted.
        if (index < 0 || index > this.size()) {
            throw new IndexOutOfBoundsException("index must be greater than -1");
        }
        return new IntervalStorableArrayListIterator(this, index);
    }

    public Iterator <Interval> iterator () {
        return new IntervalStorableArrayIterator(this);
    }

    public List<Interval> subList(int fromIndex, int toIndex) {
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
        return new StorableArraySubList<Interval>(this, 0, fromIndex, toIndex);
    }

    /**
     * Hands off to the superclass finalizer and adds no cleanup of its own.
     */
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
