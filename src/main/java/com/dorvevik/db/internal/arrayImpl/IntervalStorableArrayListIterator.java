/*
 * Binds the generic storable-array list iterator to Interval elements, starting either at the
 * front or at a position that the caller has already range-checked.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.Interval;

public class IntervalStorableArrayListIterator extends StorableArrayListIterator<Interval>{
    protected IntervalStorableArrayListIterator (IntervalStorableArray array) {
        super(array);
    }

    protected IntervalStorableArrayListIterator (IntervalStorableArray array, int startPosition) {
        super(array, startPosition);
    }
}
