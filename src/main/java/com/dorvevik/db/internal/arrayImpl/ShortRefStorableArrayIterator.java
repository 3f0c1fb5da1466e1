/*
 * Iterator over a ReferenceStorableArray with a public constructor, adding no behaviour to
 * StorableArrayIterator.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.internal.Referenceable;

public class ShortRefStorableArrayIterator<T extends Referenceable> extends StorableArrayIterator<T> {
	public ShortRefStorableArrayIterator(ReferenceStorableArray<T> array) {
		super(array);
	}
}
