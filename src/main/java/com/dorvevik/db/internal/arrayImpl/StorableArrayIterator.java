/*
 * Walks a StorableArray forward by index, reading each element with get and comparing against a
 * size cached at construction. mLastRet holds the index last returned, or -1 when nothing may be
 * removed; remove lowers the cached size by one.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.internal.StorableArray;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class StorableArrayIterator<T> implements Iterator<T>
{
    StorableArray<T> mTheArray;
    int mCur, mLastRet, mSize;

    public StorableArrayIterator(StorableArray<T> array)
    {
        mLastRet = -1;
        mTheArray = array;
        mSize = mTheArray.size();
    }

    public boolean hasNext()
    {
        return mCur != mSize;
    }

    public T next()
    {
        if (mCur >= mSize)
            throw new NoSuchElementException();
        
        int i = mCur;
        mCur = mCur + 1;
        return mTheArray.get(mLastRet = i);
    }

    public void remove()
    {
        if (mLastRet < 0)
            throw new IllegalStateException();

        mTheArray.remove(mLastRet);

        // Steps back so that the element which slid into the removed slot is returned next.
        mCur = mLastRet;
        mLastRet = -1;
        mSize--;
    }
}
