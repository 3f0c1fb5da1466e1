/*
 * A list iterator for TimeStorableArray. Its protected constructors narrow the argument type and
 * pass it, with any start position, on to StorableArrayListIterator.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.Time;

public class TimeStorableArrayListIterator extends StorableArrayListIterator<Time>
{
    protected TimeStorableArrayListIterator(TimeStorableArray array)
    {
        super(array);
    }
    
    protected TimeStorableArrayListIterator(TimeStorableArray array, int startPosition)
    {
        super(array, startPosition);
    }
}
