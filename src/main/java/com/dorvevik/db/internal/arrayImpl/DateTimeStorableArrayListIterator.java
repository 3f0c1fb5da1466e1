/*
 * Typed list iterator over a DateTimeStorableArray that hands everything to the generic
 * StorableArrayListIterator.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.DateTime;

public class DateTimeStorableArrayListIterator extends StorableArrayListIterator<DateTime> {

	protected DateTimeStorableArrayListIterator(DateTimeStorableArray array) {
		super(array);
	}

	/**
	 * startPosition is passed on here without any check.
	 */
	protected DateTimeStorableArrayListIterator(DateTimeStorableArray array, int startPosition) {
		super(array, startPosition);
	}

}
