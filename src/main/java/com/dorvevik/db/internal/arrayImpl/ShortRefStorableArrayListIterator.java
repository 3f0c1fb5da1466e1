/*
 * List iterator over a ReferenceStorableArray that passes the array, and optionally a start
 * position, straight to StorableArrayListIterator.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.internal.Referenceable;

public class ShortRefStorableArrayListIterator<T extends Referenceable> extends StorableArrayListIterator<T> {

	protected ShortRefStorableArrayListIterator(ReferenceStorableArray<T> array) {
		super(array);
	}

	protected ShortRefStorableArrayListIterator(ReferenceStorableArray<T> array, int startPosition) {
		super(array, startPosition);
	}
}
