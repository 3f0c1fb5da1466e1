/*
 * Adds backward movement, set and add to StorableArrayIterator, sharing its cursor, last-returned
 * index and cached size. add inserts at the cursor and moves the cursor past the new element, so a
 * following next() does not return it.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.internal.StorableArray;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public class StorableArrayListIterator<T> extends StorableArrayIterator<T> implements ListIterator<T>
{
    public StorableArrayListIterator(StorableArray<T> array)
    {
        super(array);
    }
    
    public StorableArrayListIterator(StorableArray<T> array, int startPosition)
    {
        super(array);
        // startPosition is not checked here; TimeStorableArray.listIterator checks that it lies in
        // 0..size() before calling.
        mCur = startPosition;
    }
    
    public boolean hasPrevious() {
        return mCur != 0;
    }

    public T previous() {
        int i = mCur - 1;
        if (i < 0)
            throw new NoSuchElementException();
        
        mCur = i;
        // After previous(), mLastRet equals the new cursor, so set or remove acts on the element
        // just returned.
        return mTheArray.get(mLastRet = i);
    }

    public int nextIndex() {
        return mCur;
    }

    public int previousIndex() {
        return mCur - 1;
    }

    public void set(T t) {
        if (mLastRet < 0)
            throw new IllegalStateException();
        
        mTheArray.set(mLastRet, t);
    }

    public void add(T t) {
        int i = mCur;
        mTheArray.add(i, t);
        mCur = i + 1;
        // As in ListIterator, an add blocks set and remove until next or previous is called again.
        mLastRet = -1;
        mSize++;
    }
}
