/*
 * List iterator over an EmbeddedStorableArray of Embeddable elements, starting at the front or at
 * a given position; all traversal logic comes from StorableArrayListIterator.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.internal.Embeddable;

public class EmbeddedStorableArrayListIterator<T extends Embeddable> extends StorableArrayListIterator<T> {

	protected EmbeddedStorableArrayListIterator(EmbeddedStorableArray<T> array)
	{
		super(array);
	}

	protected EmbeddedStorableArrayListIterator(EmbeddedStorableArray<T> array, int startPosition) 
	{
		super(array, startPosition);
	}

}
