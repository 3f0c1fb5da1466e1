/*
 * Binds the generic storable-array iterator to Interval elements and adds no behaviour of its own.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.Interval;

public class IntervalStorableArrayIterator extends StorableArrayIterator<Interval>  {
    public IntervalStorableArrayIterator (IntervalStorableArray array) {
        super(array);
    }
}
