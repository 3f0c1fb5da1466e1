/*
 * Typed iterator over a DateTimeStorableArray; all iteration behaviour comes from the generic
 * StorableArrayIterator.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.DateTime;

public class DateTimeStorableArrayIterator extends StorableArrayIterator<DateTime> {

    public DateTimeStorableArrayIterator(DateTimeStorableArray array){
        super(array);
    }
}
