/*
 * List iterator over a BooleanStorableArray, starting at index 0 or a given position, with all
 * behavior from StorableArrayListIterator.
 */
package com.dorvevik.db.internal.arrayImpl;

public final class BooleanStorableArrayListIterator extends StorableArrayListIterator<Boolean> {

	public BooleanStorableArrayListIterator(BooleanStorableArray array) {
		super(array);
	}

	public BooleanStorableArrayListIterator(BooleanStorableArray array, int startPosition) {
		super(array, startPosition);
	}

}
