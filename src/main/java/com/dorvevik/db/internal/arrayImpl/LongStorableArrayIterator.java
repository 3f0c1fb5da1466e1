/*
 * Binds the generic storable-array iterator to Long elements, adding no behaviour of its own.
 */
package com.dorvevik.db.internal.arrayImpl;

public class LongStorableArrayIterator extends StorableArrayIterator<Long>  {
    public LongStorableArrayIterator (LongStorableArray array) {
        super(array);
    }
}
