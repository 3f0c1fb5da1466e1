package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.DateTime;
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
 * This class contains the actual implementation to allow for storing and editing of attributes of type DateTime
 *
 */
public class DateTimeStorableArray extends StorableArray<DateTime> {

    DateTimeStorableArray(StorableObject parent, SchemaField field) {
        super(parent, field);
    }

    DateTimeStorableArray(long arrayIntAsLong, Storable parent) {
        super(arrayIntAsLong, parent);
    }

    /**
     * Rebuilds a DateTime from ticks plus the kind code written to retParams[0], mapped back
     * through TimeKind.getTimeKind.
     */
    @Override
    protected DateTime getArrayItem(long arrayIntAsLong, int index) {
        int retParams[] = new int[1];
        long ticks = Binding.getArrayItem(arrayIntAsLong, index, retParams);
        return new DateTime(ticks, DateTime.TimeKind.getTimeKind(retParams[0]));
    }

    /**
     * Returns the replaced value, rebuilt from the returned ticks and the kind code in
     * retParams[0].
     */
    @Override
    protected DateTime setArrayItem(long arrayIntAsLong, int index, DateTime value) {
        int retParams[] = new int[1];
        // The kind is passed as getValue(), as in the other methods in this class.
        long ticks = Binding.setArrayItem(arrayIntAsLong, index, value.getTicks(), value.getKind().getValue(), retParams);
        return new DateTime(ticks, DateTime.TimeKind.getTimeKind(retParams[0]));
    }

    @Override
    protected void addArrayItem(long arrayIntLong, int index, DateTime element) {
        Binding.addArrayItem(mArray, index, element.getTicks(), element.getKind().getValue());
    }

    /**
     * Throws NullPointerException on null and ClassCastException on a non-DateTime value. The
     * native match uses ticks plus the kind code.
     */
    @Override
    protected int getArrayItemIndex(long arrayIntAsLong, Object object) {
        if (object == null)
            throw new NullPointerException("object cannot be null");

        if (!(object instanceof DateTime)) {
            throw new ClassCastException("object should be an instance of DateTime");
        }
        DateTime dateTimeObj = (DateTime) object;
        return Binding.getArrayItemIndex(mArray, dateTimeObj.getTicks(), dateTimeObj.getKind().getValue());
    }

    /**
     * Only variable-length arrays can shrink. Negative indexes are rejected here; the upper bound
     * is left to the native call.
     */
    @Override
    public DateTime remove(int index) {
        if (!mIsVariableArray) {
            //cannot change size of Fixed length Array
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }
        //validate index
        if (index < 0)
            throw new IndexOutOfBoundsException("index must be greater than -1");

        int[] retParams = new int[1];
        long ticks = Binding.remove(mArray, index, retParams);
        return new DateTime(ticks, DateTime.TimeKind.getTimeKind(retParams[0]));
    }

    /**
     * The flat array holds two longs per DateTime. For example, a length of 4 gives 2 DateTimes,
     * from (0,1) and (2,3).
     */
    @Override
    public Object[] toArray() {
        long[] ticksAndKindArray = Binding.toArray(mArray);
        int size = ticksAndKindArray.length / 2;
        Object[] retArray = new Object[size];
        for (int dateTimeArrayIndex = 0, i = 0; dateTimeArrayIndex < size; dateTimeArrayIndex++) {
            // The kind code is stored as a long and narrowed to int before TimeKind maps it.
            retArray[dateTimeArrayIndex] = new DateTime(ticksAndKindArray[i], DateTime.TimeKind.getTimeKind((int) ticksAndKindArray[i + 1]));
            i += 2;
        }
        return retArray;
    }

    /**
     * This follows the List.toArray(T[]) contract. It fills a in place when a is large enough, and
     * otherwise returns a new array typed like a.
     */
    @Override
    public <T> T[] toArray(T[] a) {
        long[] ticksAndKindArray = Binding.toArray(mArray);
        int size = ticksAndKindArray.length / 2;
        if (a.length >= size) {
            for (int dateTimeArrayIndex = 0, i = 0; dateTimeArrayIndex < size; dateTimeArrayIndex++) {
                a[dateTimeArrayIndex] = (T) new DateTime(ticksAndKindArray[i], DateTime.TimeKind.getTimeKind((int) ticksAndKindArray[i + 1]));
                i += 2;
            }
            // The slot right after the elements is set to null.
            if (a.length > size) {
                a[size] = null;
            }
            return a;
        }
        else {
            DateTime[] retArray = new DateTime[size];
            for (int dateTimeArrayIndex = 0, i = 0; dateTimeArrayIndex < size; dateTimeArrayIndex++) {
                retArray[dateTimeArrayIndex] = new DateTime(ticksAndKindArray[i], DateTime.TimeKind.getTimeKind((int) ticksAndKindArray[i + 1]));
                i += 2;
            }
            // The copy keeps a's runtime component type, for example Object[].
            if (a.getClass() != retArray.getClass()) {
                return Arrays.copyOf(retArray, size, (Class<? extends T[]>) a.getClass());
            }
            return (T[]) retArray;
        }
    }

    /**
     * An empty collection returns true with no native call. Null or non-DateTime elements throw.
     */
    @Override
    public boolean containsAll(Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        if (c.size() == 0) {
            return true;
        }
        // The packing is ticks, kind per element, so 3 DateTimes fill a long[6].
        long[] ticksAndKindArray = new long[c.size() * 2];
        int i = 0;
        for (Object e : c) {
            if (e == null)
                throw new NullPointerException("Elements of the collection cannot be null");
            else if (!(e instanceof DateTime)) {
                throw new ClassCastException("Elements of collection must be of type DateTime");
            }
            ticksAndKindArray[i] = ((DateTime) e).getTicks();
            i++;
            ticksAndKindArray[i] = ((DateTime) e).getKind().getValue();
            i++;
        }

        return Binding.containsAll(mArray, ticksAndKindArray);

    }

    /**
     * The flag lets the delegated call pass -1 as the append marker. The finally block resets it
     * so direct calls keep rejecting negative indexes.
     */
    @Override
    public boolean addAll(Collection<? extends DateTime> c) {
        try {
            calledFromAddAllWithIndex = true;
            return addAll(-1, c);
        }
        finally {
            calledFromAddAllWithIndex = false;
        }
    }

    /**
     * Order of checks: null collection, then fixed length, then index. A negative index is
     * accepted only through addAll(Collection).
     */
    @Override
    public boolean addAll(int index, Collection<? extends DateTime> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        if (!mIsVariableArray) {
            //cannot change size of Fixed length Array
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }
        if (!calledFromAddAllWithIndex && index < 0)
            throw new IndexOutOfBoundsException("index must be greater than -1");
        // All elements are validated while packing, so a bad one throws before the native array
        // changes.
        long[] ticksAndKindArray = new long[c.size() * 2];
        int i = 0;
        for (Object e : c) {
            if (e == null)
                throw new NullPointerException("Elements of the collection argument cannot be null");
            else if (!(e instanceof DateTime))
                throw new ClassCastException("Elements of collection must be of type DateTime");
            ticksAndKindArray[i] = ((DateTime) e).getTicks();
            i++;
            ticksAndKindArray[i] = ((DateTime) e).getKind().getValue();
            i++;
        }
        return Binding.addAll(mArray, ticksAndKindArray, index);
    }

    /**
     * Only variable-length arrays can shrink. Elements are sent as ticks and kind pairs.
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
        long[] ticksAndKindArray = new long[c.size() * 2];
        int i = 0;
        for (Object e : c) {
            if (e == null)
                throw new NullPointerException("Elements of the collection cannot be null");
            else if (!(e instanceof DateTime)) {
                throw new ClassCastException("Elements of collection must be of type DateTime");
            }
            ticksAndKindArray[i] = ((DateTime) e).getTicks();
            i++;
            ticksAndKindArray[i] = ((DateTime) e).getKind().getValue();
            i++;
        }
        return Binding.removeAll(mArray, ticksAndKindArray);
    }

    /**
     * An empty collection clears the array. The method returns true only if there was something to
     * remove, and makes no native call.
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
        long[] ticksAndKindArray = new long[c.size() * 2];
        int i = 0;
        for (Object e : c) {
            if (e == null)
                throw new NullPointerException("Elements of the collection cannot be null");
            else if (!(e instanceof DateTime)) {
                throw new ClassCastException("Elements of collection must be of type DateTime");
            }
            ticksAndKindArray[i] = ((DateTime) e).getTicks();
            i++;
            ticksAndKindArray[i] = ((DateTime) e).getKind().getValue();
            i++;
        }
        return Binding.retainAll(mArray, ticksAndKindArray);
    }

    /**
     * It throws on null or a non-DateTime value rather than returning -1.
     */
    @Override
    public int lastIndexOf(Object o) {
        if (o == null)
            throw new NullPointerException("object cannot be null");
        else if (!(o instanceof DateTime)) {
            throw new ClassCastException("object must be of type DateTime");
        }
        return Binding.lastIndexOf(mArray, ((DateTime) o).getTicks(), ((DateTime) o).getKind().getValue());
    }

    @Override
    public ListIterator<DateTime> listIterator() {
        return new DateTimeStorableArrayListIterator(this);
    }

    /**
     * index may equal size(), placing the cursor after the last element.
     */
    @Override
    public ListIterator<DateTime> listIterator(int index) {
        //validate index
        if (index < 0 || index > size()) {
            throw new IndexOutOfBoundsException("index must be greater than -1");
        }
        return new DateTimeStorableArrayListIterator(this, index);
    }

    @Override
    public Iterator<DateTime> iterator() {
        return new DateTimeStorableArrayIterator(this);
    }

    /**
     * The bounds follow List.subList. The returned view is backed by this array.
     */
    @Override
    public List<DateTime> subList(int fromIndex, int toIndex) {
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

    public static DateTimeStorableArray createProxyInternal(StorableObject parent, SchemaField field) {
        return new DateTimeStorableArray(parent, field);
    }

    /**
     * It needs a non-zero internal handle on the outer array; otherwise it throws. The new proxy's
     * parent is the outer array.
     */
    public static StorableArray<DateTime> getElementProxy(StorableArray<StorableArray<DateTime>> array, long index) {
        long arrayIntAsLong = array.getInternalHandle();
        if (arrayIntAsLong != 0L) {
            long varrayIntAsLong = array.getVariableArray(index);
            return new DateTimeStorableArray(varrayIntAsLong, array);
        }
        throw new ObjectivityException("Cannot have Variable array of arrays");
    }

    static class Binding {
        // Removes the item at position index and returns its ticks; its kind value
        // is written to retParams[0]. Used only for variable-length arrays.
        private static native long remove(long arrayInt, int index, int[] retParams);

        // Fetches the item at position index and returns its ticks; its kind value
        // is written to retParams[0].
        private static native long getArrayItem(long arrayInt, int index, int[] retParams);

        // Adds the value given by ticks and kind at position index.
        private static native void addArrayItem(long arrayInt, int index, long ticks, int kind);

        // Returns the position in the array where the value is found.
        private static native int getArrayItemIndex(long arrayInt, long ticks, int kind);

        // Sets the value at position index and returns the ticks of the previous value;
        // its kind value is written to retParams[0].
        private static native long setArrayItem(long arrayInt, int index, long ticks, int kind, int[] retParams);

        // Returns true if the array contains all DateTimes in ticksAndKindArray.
        // ticksAndKindArray holds a DateTime's ticks and kind values in each of
        // every two consecutive positions.
        private static native boolean containsAll(long arrayInt, long[] ticksAndKindArray);

        // Adds all elements of ticksAndKindArray at position index; an index of -1 appends them.
        // Used only for variable-length arrays.
        // ticksAndKindArray holds a DateTime's ticks and kind values in each of
        // every two consecutive positions.
        private static native boolean addAll(long arrayInt, long[] ticksAndKindArray, int index);

        // Removes all elements from the array that are in ticksAndKindArray.
        // Used only for variable-length arrays.
        // ticksAndKindArray holds a DateTime's ticks and kind values in each of
        // every two consecutive positions.
        private static native boolean removeAll(long arrayInt, long[] ticksAndKindArray);

        // Retains only those elements which are present in ticksAndKindArray.
        // Used only for variable-length arrays.
        // ticksAndKindArray holds a DateTime's ticks and kind values in each of
        // every two consecutive positions.
        private static native boolean retainAll(long arrayInt, long[] ticksAndKindArray);

        // Returns the index of the last occurrence of the specified element, or -1 if it is not found.
        private static native int lastIndexOf(long arrayInt, long ticks, int kind);

        // Returns a long[] that has a DateTime's ticks and kind values in
        // each of every two consecutive positions.
        private static native long[] toArray(long arrayInt);
    }
}
