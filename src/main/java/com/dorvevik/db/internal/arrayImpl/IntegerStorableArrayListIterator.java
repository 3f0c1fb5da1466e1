/*
 * Integer-typed list iterator over an IntegerStorableArray, starting at the front or at a given
 * position; the protected constructors keep creation within the package and subclasses.
 */
package com.dorvevik.db.internal.arrayImpl;

public class IntegerStorableArrayListIterator extends StorableArrayListIterator<Integer> {
	
	protected IntegerStorableArrayListIterator(IntegerStorableArray array) 
	{
		super(array);
	}

	protected IntegerStorableArrayListIterator(IntegerStorableArray array, int startPosition) 
	{
		super(array, startPosition);
	}
	
}
