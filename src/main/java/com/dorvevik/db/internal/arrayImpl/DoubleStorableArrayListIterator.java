/*
 * Typed list iterator over a DoubleStorableArray; both constructors forward to
 * StorableArrayListIterator, the second with a start position.
 */
package com.dorvevik.db.internal.arrayImpl;

public class DoubleStorableArrayListIterator extends StorableArrayListIterator<Double> {

	public DoubleStorableArrayListIterator(DoubleStorableArray array) {
		super(array);
	}

	public DoubleStorableArrayListIterator(DoubleStorableArray array, int startPosition) {
		super(array, startPosition);
	}
}
