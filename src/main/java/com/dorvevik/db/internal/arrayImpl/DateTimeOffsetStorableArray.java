package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.DateTimeOffset;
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
 * This class contains the actual implementation to allow for storing and editing of attributes of type DateTimeOffset
 *
 */
public class DateTimeOffsetStorableArray extends StorableArray<DateTimeOffset> {

    DateTimeOffsetStorableArray(StorableObject parent, SchemaField field) {
        super(parent, field);
    }

    DateTimeOffsetStorableArray(long arrayIntAsLong, Storable parent) {
        super(arrayIntAsLong, parent);
    }

    /**
     * Rebuilds one element from the pair the native side splits: ticks as the return value and
     * offsetMinutes written to retParams[0].
     */
    @Override
    protected DateTimeOffset getArrayItem(long arrayIntAsLong, int index) {
        // A one-slot array lets the native call hand back the int offset alongside the long it
        // returns.
        int retParams[] = new int[1];
        long ticks = Binding.getArrayItem(arrayIntAsLong, index, retParams);
        return new DateTimeOffset(ticks, retParams[0]);
    }

    /**
     * Returns the value that was replaced, rebuilt from the ticks returned and the offset written
     * to retParams[0].
     */
    @Override
    protected DateTimeOffset setArrayItem(long arrayIntAsLong, int index, DateTimeOffset value) {
        int retParams[] = new int[1];
        long ticks = Binding.setArrayItem(arrayIntAsLong, index, value.getTicks(), value.getOffsetMinutes(), retParams);
        return new DateTimeOffset(ticks, retParams[0]);
    }

    @Override
    protected void addArrayItem(long arrayIntLong, int index, DateTimeOffset element) {
        Binding.addArrayItem(mArray, index, element.getTicks(), element.getOffsetMinutes());
    }

    /**
     * Rejects null with NullPointerException and non-DateTimeOffset values with ClassCastException
     * before the native lookup, which matches on the ticks and offset pair only.
     */
    @Override
    protected int getArrayItemIndex(long arrayIntAsLong, Object object) {
        if (object == null)
            throw new NullPointerException("object cannot be null");

        if (!(object instanceof DateTimeOffset)) {
            throw new ClassCastException("object should be an instance of DateTimeOffset");
        }
        DateTimeOffset dateTimeOffsetObj = (DateTimeOffset)object;
        return Binding.getArrayItemIndex(mArray, dateTimeOffsetObj.getTicks(), dateTimeOffsetObj.getOffsetMinutes());
    }

    /**
     * Only variable-length arrays can shrink. A negative index is rejected here; the upper bound
     * is left to the native call.
     */
    @Override
    public DateTimeOffset remove(int index) {
        if (!mIsVariableArray) {
            //cannot change size of Fixed length Array
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }
        //validate index
        if (index < 0)
            throw new IndexOutOfBoundsException("index must be greater than -1");

        // The removed element comes back split: ticks as the return value and the offset in
        // retParams[0].
        int[] retParams = new int[1];
        long ticks = Binding.remove(mArray, index, retParams);
        return new DateTimeOffset(ticks, retParams[0]);
    }

    /**
     * The native array is flat, with two longs per element. For example, a length of 6 yields 3
     * DateTimeOffsets, read from positions (0,1), (2,3) and (4,5).
     */
    @Override
    public Object[] toArray() {
        long[] ticksAndOffsetArray = Binding.toArray(mArray);
        int size = ticksAndOffsetArray.length / 2;
        Object[] retArray = new Object[size];
        // i walks the flat array two slots per element while dateTimeOffsetArrayIndex walks the
        // result one slot per element.
        for (int dateTimeOffsetArrayIndex = 0, i = 0; dateTimeOffsetArrayIndex < size; dateTimeOffsetArrayIndex++) {
            // The offset is stored as a long in the flat array and narrowed back to int here.
            retArray[dateTimeOffsetArrayIndex] = new DateTimeOffset(ticksAndOffsetArray[i], (int)ticksAndOffsetArray[i + 1]);
            i += 2;
        }
        return retArray;
    }

    /**
     * This follows the List.toArray(T[]) contract. If a is big enough, it is filled in place.
     * Otherwise a new array is returned with a's runtime component type.
     */
    @Override
    public <T> T[] toArray(T[] a) {
        long[] ticksAndOffsetArray = Binding.toArray(mArray);
        int size = ticksAndOffsetArray.length / 2;
        if (a.length >= size) {
            for (int dateTimeOffsetArrayIndex = 0, i = 0; dateTimeOffsetArrayIndex < size; dateTimeOffsetArrayIndex++) {
                a[dateTimeOffsetArrayIndex] = (T)new DateTimeOffset(ticksAndOffsetArray[i], (int)ticksAndOffsetArray[i + 1]);
                i += 2;
            }
            // Only the slot of a just past the last element is nulled. For example, size 2 with
            // a.length 5 clears slot 2.
            if (a.length > size) {
                a[size] = null;
            }
            return a;
        }
        else {
            DateTimeOffset[] retArray = new DateTimeOffset[size];
            for (int dateTimeOffsetArrayIndex = 0, i = 0; dateTimeOffsetArrayIndex < size; dateTimeOffsetArrayIndex++) {
                retArray[dateTimeOffsetArrayIndex] = new DateTimeOffset(ticksAndOffsetArray[i], (int)ticksAndOffsetArray[i + 1]);
                i += 2;
            }
            // Arrays.copyOf keeps a's component type, so a caller passing Object[] gets Object[]
            // back rather than DateTimeOffset[].
            if (a.getClass() != retArray.getClass()) {
                return Arrays.copyOf(retArray, size, (Class<? extends T[]>)a.getClass());
            }
            return (T[])retArray;
        }
    }

    /**
     * An empty collection is always contained, so it returns true without a native call. Nulls and
     * foreign types throw before anything is sent.
     */
    @Override
    public boolean containsAll(Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        if (c.size() == 0) {
            return true;
        }
        // Two slots per element, so c.size() of 3 needs a long[6] laid out as ticks, offset,
        // ticks, offset, and so on.
        long[] ticksAndOffsetArray = new long[c.size() * 2];
        int i = 0;
        for (Object e : c) {
            if (e == null)
                throw new NullPointerException("Elements of the collection cannot be null");
            else if (!(e instanceof DateTimeOffset)) {
                throw new ClassCastException("Elements of collection must be of type DateTimeOffset");
            }
            ticksAndOffsetArray[i] = ((DateTimeOffset)e).getTicks();
            i++;
            ticksAndOffsetArray[i] = ((DateTimeOffset)e).getOffsetMinutes();
            i++;
        }

        return Binding.containsAll(mArray, ticksAndOffsetArray);

    }

    /**
     * The flag set here lets the delegated call pass index -1, which the native addAll treats as
     * append. The finally block clears the flag even if an exception is thrown, so a later direct
     * addAll(int, ...) call still validates its index.
     */
    @Override
    public boolean addAll(Collection<? extends DateTimeOffset> c) {
        try {
            calledFromAddAllWithIndex = true;
            return addAll(-1, c);
        }
        finally {
            calledFromAddAllWithIndex = false;
        }
    }

    /**
     * Checks run in order: null collection, then fixed length, then index. A negative index is
     * accepted only through addAll(Collection), as the append marker.
     */
    @Override
    public boolean addAll(int index, Collection<? extends DateTimeOffset> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        if (!mIsVariableArray) {
            //cannot change size of Fixed length Array
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }
        if (!calledFromAddAllWithIndex && index < 0)
            throw new IndexOutOfBoundsException("index must be greater than -1");
        // Every element is checked while packing, so a bad element throws before the native array
        // is changed.
        long[] ticksAndOffsetArray = new long[c.size() * 2];
        int i = 0;
        for(Object e : c) {
            if (e == null)
                throw new NullPointerException("Elements of the collection argument cannot be null");
            else if (!(e instanceof DateTimeOffset))
                throw new ClassCastException("Elements of collection must be of type DateTimeOffset");
            ticksAndOffsetArray[i] = ((DateTimeOffset)e).getTicks();
            i++;
            ticksAndOffsetArray[i] = ((DateTimeOffset)e).getOffsetMinutes();
            i++;
        }
        return Binding.addAll(mArray, ticksAndOffsetArray, index);
    }

    /**
     * Only variable-length arrays can shrink. Elements are packed as ticks and offset pairs for
     * the native match.
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        if (!mIsVariableArray) {
            //cannot change size of Fixed length Array
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }
        long[] ticksAndOffsetArray = new long[c.size() * 2];
        int i = 0;
        for(Object e : c) {
            if (e == null)
                throw new NullPointerException("Elements of the collection cannot be null");
            else if (!(e instanceof DateTimeOffset)) {
                throw new ClassCastException("Elements of collection must be of type DateTimeOffset");
            }
            ticksAndOffsetArray[i] = ((DateTimeOffset)e).getTicks();
            i++;
            ticksAndOffsetArray[i] = ((DateTimeOffset)e).getOffsetMinutes();
            i++;
        }
        return Binding.removeAll(mArray, ticksAndOffsetArray);
    }

    /**
     * An empty collection means removing everything. The method returns false if nothing changed,
     * and otherwise clears the array and returns true, without calling the native side.
     */
    @Override
    public boolean retainAll(Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        if (!mIsVariableArray) {
            //cannot change size of Fixed length Array
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }
        if (c.size() == 0) {
            if (this.size() == 0) {
                return false;
            }
            else {
                this.clear();
                return true;
            }
        }
        long[] ticksAndOffsetArray = new long[c.size() * 2];
        int i = 0;
        for(Object e : c) {
            if (e == null)
                throw new NullPointerException("Elements of the collection cannot be null");
            else if (!(e instanceof DateTimeOffset)) {
                throw new ClassCastException("Elements of collection must be of type DateTimeOffset");
            }
            ticksAndOffsetArray[i] = ((DateTimeOffset)e).getTicks();
            i++;
            ticksAndOffsetArray[i] = ((DateTimeOffset)e).getOffsetMinutes();
            i++;
        }
        return Binding.retainAll(mArray, ticksAndOffsetArray);
    }

    /**
     * Like the other lookups, it throws on null or a non-DateTimeOffset value instead of returning
     * -1.
     */
    @Override
    public int lastIndexOf(Object o) {
        if (o == null)
            throw new NullPointerException("object cannot be null");
        else if (!(o instanceof DateTimeOffset)) {
            throw new ClassCastException("object must be of type DateTimeOffset");
        }
        return Binding.lastIndexOf(mArray, ((DateTimeOffset) o).getTicks(), ((DateTimeOffset) o).getOffsetMinutes());
    }

    @Override
    public ListIterator<DateTimeOffset> listIterator() {
        return new DateTimeOffsetStorableArrayListIterator(this);
    }

    /**
     * index may equal size(), which places the cursor after the last element as List.listIterator
     * allows.
     */
    @Override
    public ListIterator<DateTimeOffset> listIterator(int index) {
        //validate index
        if (index < 0 || index > size()) {
            throw new IndexOutOfBoundsException("index must be greater than -1");
        }
        return new DateTimeOffsetStorableArrayListIterator(this, index);
    }

    @Override
    public Iterator<DateTimeOffset> iterator() {
        return new DateTimeOffsetStorableArrayIterator(this);
    }

    /**
     * The bounds follow List.subList: 0 <= fromIndex <= toIndex <= size(). The view is backed by
     * this array, not a copy.
     */
    @Override
    public List<DateTimeOffset> subList(int fromIndex, int toIndex) {
        if (fromIndex < 0)
            throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
        if (toIndex > this.size())
            throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
        if (fromIndex > toIndex)
            throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");
        return new StorableArraySubList<>(this, 0, fromIndex, toIndex);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public static DateTimeOffsetStorableArray createProxyInternal(StorableObject parent, SchemaField field) {
        return new DateTimeOffsetStorableArray(parent, field);
    }

    /**
     * Builds a proxy for the nested array at index. It needs the outer array's internal handle to
     * be non-zero; otherwise it throws.
     */
    public static StorableArray<DateTimeOffset> getElementProxy(StorableArray<StorableArray<DateTimeOffset>> array,
            long index) {
        long arrayIntAsLong = array.getInternalHandle();
        if (arrayIntAsLong != 0L) {
            // The element proxy records the outer array as its parent Storable.
            long varrayIntAsLong = array.getVariableArray(index);
            return new DateTimeOffsetStorableArray(varrayIntAsLong, array);
        }
        throw new ObjectivityException("Cannot have Variable array of arrays");
    }

    static class Binding
    {
        // Removes the item at position index and returns its ticks; its offsetMinutes
        // value is written to retParams[0]. Used only for variable-length arrays.
        private static native long remove(long arrayInt, int index, int[] retParams);

        // Fetches the item at position index and returns its ticks; its offsetMinutes
        // value is written to retParams[0].
        private static native long getArrayItem(long arrayInt, int index, int[] retParams);

        // Adds the value given by ticks and offsetMinutes at position index.
        private static native void addArrayItem(long arrayInt, int index, long ticks, int offsetMinutes);

        // Returns the position in the array where the value is found.
        private static native int getArrayItemIndex(long arrayInt, long ticks, int offsetMinutes);

        // Sets the value at position index and returns the ticks of the previous value;
        // its offsetMinutes value is written to retParams[0].
        private static native long setArrayItem(long arrayInt, int index, long ticks, int offsetMinutes, int[] retParams);

        // Returns true if the array contains all DateTimeOffsets in ticksAndOffsetArray.
        // ticksAndOffsetArray holds a DateTimeOffset's ticks and offsetMinutes values in each
        // of every two consecutive positions.
        private static native boolean containsAll(long arrayInt, long[] ticksAndOffsetArray);

        // Adds all elements of ticksAndOffsetArray at position index; an index of -1 appends them.
        // Used only for variable-length arrays.
        // ticksAndOffsetArray holds a DateTimeOffset's ticks and offsetMinutes values in each
        // of every two consecutive positions.
        private static native boolean addAll(long arrayInt, long[] ticksAndOffsetArray, int index);

        // Removes all elements from the array that are in ticksAndOffsetArray.
        // Used only for variable-length arrays.
        // ticksAndOffsetArray holds a DateTimeOffset's ticks and offsetMinutes values in each
        // of every two consecutive positions.
        private static native boolean removeAll(long arrayInt, long[] ticksAndOffsetArray);

        // Retains only those elements which are present in ticksAndOffsetArray.
        // Used only for variable-length arrays.
        // ticksAndOffsetArray holds a DateTimeOffset's ticks and offsetMinutes values in each
        // of every two consecutive positions.
        private static native boolean retainAll(long arrayInt, long[] ticksAndOffsetArray);

        // Returns the index of the last occurrence of the specified element, or -1 if it is not found.
        private static native int lastIndexOf(long arrayInt, long ticks, int offsetMinutes);

        // Returns a long[] that has a DateTimeOffset's ticks and offsetMinutes values in
        // each of every two consecutive positions.
        private static native long[] toArray(long arrayInt);
    }
}
