/*
 * List iterator created by the two listIterator methods of DateStorableArray; each constructor
 * only forwards to the superclass.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.Date;

public class DateStorableArrayListIterator extends StorableArrayListIterator<Date> {

	protected DateStorableArrayListIterator(DateStorableArray parentStorableArray) {
		super(parentStorableArray);
	}

	/**
	 * startPosition arrives already checked by listIterator(int) to lie from 0 to size().
	 */
	protected DateStorableArrayListIterator(DateStorableArray parentStorableArray, int startPosition) {
		super(parentStorableArray, startPosition);
	}

}
