package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.internal.StorableArray;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;

/**
 * Live view of the range [offset + fromIndex, offset + toIndex) of a StorableArray. Reads and
 * writes go straight to the parent array; the callers check the bounds before creating the view.
 */
public class StorableArraySubList<T> extends AbstractList<T>
{
    /**
     * The size is tracked locally and only changes through this view's own add, addAll and
     * remove, so changes made directly on the parent are not reflected.
     */
    int size;
    // absolute position of this view's first element in the parent array
    private final int offset;
    private final StorableArray<T> parent;

    public StorableArraySubList(StorableArray<T> parent, int offset, int fromIndex, int toIndex)
    {
        this.parent = parent;
        // A nested subList passes its own offset in, so the offsets add up.
        this.offset = offset + fromIndex;
        this.size = toIndex - fromIndex;
    }

    private void rangeCheck(int index)
    {
        if(index < 0 || index >= size)
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index));
    }

    private void rangeCheckForAdd(int index)
    {
        if(index < 0 || index > size)
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index));
    }

    private String outOfBoundsMsg(int index)
    {
        return "Index: " + index + ", Size: " + size;
    }

    public T get(int index)
    {
        rangeCheck(index);

        return parent.get(index + offset);
    }

    public T set(int index, T o)
    {
        rangeCheck(index);

        return parent.set(index + offset, o);
    }

    public void add(int index, T o)
    {
        rangeCheckForAdd(index);
        parent.add(index + offset, o);

        size++;
    }

    public boolean addAll(int index, Collection<? extends T> c)
    {
        rangeCheckForAdd(index);
        int cSize = c.size();
        if(cSize == 0)
            return false;
        parent.addAll(offset + index, c);

        // The view grows by the size read before the call, on the assumption that the parent
        // inserted every element of c.
        size += cSize;
        return true;
    }

    public T remove(int index)
    {
        rangeCheck(index);

        T result = parent.remove(offset + index);
        size--;
        return result;
    }

    public List<T> subList(int fromIndex, int toIndex)
    {
        if(fromIndex < 0)
            throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
        if(toIndex > size)
            throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
        if(fromIndex > toIndex)
            throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");
        // The nested view is made directly on the parent array with this view's offset.
        return new StorableArraySubList<T>(this.parent, this.offset, fromIndex, toIndex);
    }

    public int size()
    {
        return size;
    }
}
