/*
 * Binds the generic storable-array list iterator to Long elements, starting either at the front or
 * at a given position.
 */
package com.dorvevik.db.internal.arrayImpl;

public class LongStorableArrayListIterator extends StorableArrayListIterator<Long> {
    public LongStorableArrayListIterator (LongStorableArray array) {
        super(array);
    };

    public LongStorableArrayListIterator (LongStorableArray array, int startPosition) {
        super(array, startPosition);
    }
}
