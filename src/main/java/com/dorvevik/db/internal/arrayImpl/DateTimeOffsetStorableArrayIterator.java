package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.DateTimeOffset;

/**
 * This class handles iteration of the DateTimeOffset array: one item per call to next(), until all items are exhausted.
 *
 */
public class DateTimeOffsetStorableArrayIterator extends StorableArrayIterator<DateTimeOffset> {

    /**
     * All iteration behaviour comes from StorableArrayIterator; this subclass only fixes the
     * element type.
     */
    public DateTimeOffsetStorableArrayIterator(DateTimeOffsetStorableArray array) {
        super(array);
    }
}
