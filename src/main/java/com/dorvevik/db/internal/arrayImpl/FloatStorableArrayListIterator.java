/*
 * Float-typed list iterator over a FloatStorableArray, starting at the front or at a given
 * position; all traversal logic comes from StorableArrayListIterator.
 */
package com.dorvevik.db.internal.arrayImpl;

public class FloatStorableArrayListIterator extends StorableArrayListIterator<Float> {
	
	public FloatStorableArrayListIterator(FloatStorableArray array) 
	{
		super(array);
	}

	public FloatStorableArrayListIterator(FloatStorableArray array, int startPosition) 
	{
		super(array, startPosition);
	}
	
}
