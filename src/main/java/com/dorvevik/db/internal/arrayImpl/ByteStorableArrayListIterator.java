/*
 * List iterator created by the two listIterator methods of ByteStorableArray; each constructor
 * only forwards to the superclass.
 */
package com.dorvevik.db.internal.arrayImpl;

public class ByteStorableArrayListIterator extends StorableArrayListIterator<Byte> {

	protected ByteStorableArrayListIterator(ByteStorableArray parentStorableArray) {
		super(parentStorableArray);
	}

	/**
	 * listIterator(int) has already checked that startPosition lies from 0 to size().
	 */
	protected ByteStorableArrayListIterator(ByteStorableArray parentStorableArray, int startPosition) {
		super(parentStorableArray, startPosition);
	}

}
