/*
 * List iterator that listIterator() returns; it adds nothing to StorableArrayListIterator beyond
 * fixing the array type, and it passes through any start position.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.internal.Referenceable;

public class ReferenceStorableArrayListIterator<T extends Referenceable> extends StorableArrayListIterator<T> {

	protected ReferenceStorableArrayListIterator(ReferenceStorableArray<T> array) {
		super(array);
	}

	protected ReferenceStorableArrayListIterator(ReferenceStorableArray<T> array, int startPosition) {
		super(array, startPosition);
	}
}
