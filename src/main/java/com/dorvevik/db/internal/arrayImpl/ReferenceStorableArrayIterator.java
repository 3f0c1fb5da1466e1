/*
 * Binds StorableArrayIterator to a ReferenceStorableArray and adds no behaviour of its own.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.internal.Referenceable;

public class ReferenceStorableArrayIterator<T extends Referenceable> extends StorableArrayIterator<T> {
	protected ReferenceStorableArrayIterator(ReferenceStorableArray<T> array) {
		super(array);
	}
}
