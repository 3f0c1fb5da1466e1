/*
 * Iterator that ShortStorableArray.iterator() returns, adding nothing to StorableArrayIterator.
 */
package com.dorvevik.db.internal.arrayImpl;

public class ShortStorableArrayIterator extends StorableArrayIterator<Short> {
  protected ShortStorableArrayIterator(ShortStorableArray array) {
    super(array);
  }
}
