/*
 * List iterator that ShortStorableArray.listIterator returns, optionally starting at a position
 * that method has already range-checked.
 */
package com.dorvevik.db.internal.arrayImpl;

public class ShortStorableArrayListIterator extends StorableArrayListIterator<Short> {
  protected ShortStorableArrayListIterator(ShortStorableArray array) {
    super(array);
  }

  protected ShortStorableArrayListIterator(ShortStorableArray array, int startPosition) {
    super(array, startPosition);
  }
}
