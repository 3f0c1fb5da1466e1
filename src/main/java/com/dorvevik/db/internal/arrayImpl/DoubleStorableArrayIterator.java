/*
 * Typed iterator over a DoubleStorableArray; all iteration comes from StorableArrayIterator.
 */
package com.dorvevik.db.internal.arrayImpl;

public class DoubleStorableArrayIterator extends StorableArrayIterator<Double> {

	public DoubleStorableArrayIterator(DoubleStorableArray array){
		super(array);
	}
}
