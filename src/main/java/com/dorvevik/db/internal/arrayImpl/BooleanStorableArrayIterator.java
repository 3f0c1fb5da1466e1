/*
 * Iterator over a BooleanStorableArray that relies entirely on StorableArrayIterator.
 */
package com.dorvevik.db.internal.arrayImpl;

public class BooleanStorableArrayIterator extends StorableArrayIterator<Boolean> {

	public BooleanStorableArrayIterator(BooleanStorableArray array) {
		super(array);
	}
}
