/*
 * Integer-typed iterator over an IntegerStorableArray; the protected constructor limits creation
 * to this package and subclasses.
 */
package com.dorvevik.db.internal.arrayImpl;

public class IntegerStorableArrayIterator extends StorableArrayIterator<Integer> 
{

	protected IntegerStorableArrayIterator (IntegerStorableArray array) 
	{
		super(array);
	}

}
