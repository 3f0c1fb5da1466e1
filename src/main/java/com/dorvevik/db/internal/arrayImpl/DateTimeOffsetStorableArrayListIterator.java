package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.DateTimeOffset;

/**
 * This class is the list iterator of the DateTimeOffset array.
 *
 */
public class DateTimeOffsetStorableArrayListIterator extends StorableArrayListIterator<DateTimeOffset> {
    /**
     * Starts before the first element. Behaviour comes from StorableArrayListIterator.
     */
    protected DateTimeOffsetStorableArrayListIterator(DateTimeOffsetStorableArray array) {
        super(array);
    }

    /**
     * startPosition is expected to be checked by the caller, as listIterator(int) does against
     * 0..size().
     */
    protected DateTimeOffsetStorableArrayListIterator(DateTimeOffsetStorableArray array, int startPosition) {
        super(array, startPosition);
    }
}
