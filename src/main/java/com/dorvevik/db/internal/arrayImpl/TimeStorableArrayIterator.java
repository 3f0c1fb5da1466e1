/*
 * A forward iterator for TimeStorableArray that only narrows the argument type of
 * StorableArrayIterator.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.Time;

public class TimeStorableArrayIterator extends StorableArrayIterator<Time>
{
    public TimeStorableArrayIterator(TimeStorableArray array)
    {
        super(array);
    }
}
