/*
 * Iterator returned by ByteStorableArray.iterator(); it only passes the array to its superclass.
 */
package com.dorvevik.db.internal.arrayImpl;

public class ByteStorableArrayIterator extends StorableArrayIterator<Byte> {
	protected ByteStorableArrayIterator(ByteStorableArray parentStorableArray) {
		super(parentStorableArray);
		
	}

}
