/*
 * Typed iterator over an EmbeddedStorableArray; its protected constructor is reached through
 * iterator(), and all iteration is inherited.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.internal.Embeddable;

public class EmbeddedStorableArrayIterator<T extends Embeddable> extends StorableArrayIterator<T> {

	protected EmbeddedStorableArrayIterator(EmbeddedStorableArray<T> array) {
		super(array);
	}
}
