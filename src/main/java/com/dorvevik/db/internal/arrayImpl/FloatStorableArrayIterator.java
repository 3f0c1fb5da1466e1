/*
 * Float-typed iterator over a FloatStorableArray; all of its behavior is inherited.
 */
package com.dorvevik.db.internal.arrayImpl;

public class FloatStorableArrayIterator extends StorableArrayIterator<Float> 
{

	public FloatStorableArrayIterator (FloatStorableArray array) 
	{
		super(array);
	}

}
