/*
 * Iterator returned by DateStorableArray.iterator(); its public constructor only passes the array
 * to the superclass.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.Date;

public class DateStorableArrayIterator extends StorableArrayIterator<Date> {
	public DateStorableArrayIterator(DateStorableArray array) {
		super(array);
	}
}
