/*
 * Exposes a native collection of splits as an Iterable. getCount and getSplit query the handle,
 * and each iterator walks the indexes from zero up to the count read when the iterator was
 * created.
 */
package com.dorvevik.statement;

import com.dorvevik.db.Objy;

import java.util.Iterator;

public class Splits implements java.lang.Iterable<Split> {

    private long mSplitsAsLong;

    public Splits(long splitsAsLong)
    {
        mSplitsAsLong = splitsAsLong;
    }

    public int getCount()
    {
        return Binding.getCount(mSplitsAsLong);
    }

    public Split getSplit(int index)
    {
        long splitAsLong = Binding.getSplit(mSplitsAsLong, index);
        return new Split(splitAsLong);
    }

    static {
        Objy.startup();
    }

    static class Binding {
        private native static int getCount(long splits);
        private native static long getSplit(long splits, int index);
    }

    @Override
    public Iterator<Split> iterator()
    {
        // The count is read once here, so an existing iterator does not see later changes in the
        // native count.
        return new SplitsIterator(getCount());
    }

    class SplitsIterator implements Iterator<Split>
    {
        int split_count;
        int current_index = 0;

        public SplitsIterator(int total_count) 
        {
            split_count = total_count;
        }

        public boolean hasNext()
        {
            return current_index < split_count;
        }

        public Split next()
        {
            Split current_split = null;
            // Past the end, next returns null instead of throwing NoSuchElementException, so loops
            // should rely on hasNext.
            if(current_index < split_count)
                current_split = getSplit(current_index++);          // ordinal position within this Splits
            return current_split;
        }

        public void remove() 
        {
            throw new UnsupportedOperationException("Remove is not supported through the Splits interface.");
        }
    }
}
