/*
 * Exposes a database array of 16-bit values as a java.util.List<Short>, passing primitive shorts
 * to native code through its Binding. Each read boxes the returned short into a new Short, and
 * each write unboxes its argument, so null elements are refused with NullPointerException.
 * Size-changing methods reject fixed-length arrays. Bulk methods check and unbox every element
 * before making a single native call. Iterators and sublists are thin wrappers that are given this
 * instance.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.SchemaField;
import com.dorvevik.db.internal.Storable;
import com.dorvevik.db.internal.StorableArray;
import com.dorvevik.db.internal.StorableObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Dynamic Short array proxy of arbitrary size.
 * 
 * <p>
 * These proxies represent dynamic Short arrays in an Objectivity database.
 * <p>
 */

public class ShortStorableArray extends StorableArray<Short> {

  /**
   * Creates the proxy for the array in the given field of parent; createProxyInternal makes it
   * public.
   */
  ShortStorableArray(StorableObject parent, SchemaField field) {
    super(parent, field);
  }

  // used internally
  ShortStorableArray(long arrayIntAsLong, Storable parent) {
    // Wraps an existing native array handle under parent; getElementProxy uses it for inner
    // arrays.
    super(arrayIntAsLong, parent);
  }

  @Override
  protected Short getArrayItem(long arrayIntAsLong, int index) {
    // Every read boxes the native short into a fresh Short, so repeated reads give equal but
    // distinct objects.
    return new Short(Binding.getArrayItem(arrayIntAsLong, index));
  }

  @Override
  protected Short setArrayItem(long arrayIntAsLong, int index, Short value) {
    // A null value throws NullPointerException at shortValue() before any native call, and the
    // short the native call returns is boxed.
    return new Short(Binding.setArrayItem(arrayIntAsLong, index, value.shortValue()));
  }

  @Override
  protected void addArrayItem(long arrayIntLong, int index, Short element) {
    // The Short element is auto-unboxed for the native call, so a null element throws
    // NullPointerException.
    Binding.addArrayItem(mArray, index, element);
  }

  @Override
  protected int getArrayItemIndex(long arrayIntAsLong, Object object) {

    // No element of a short array can be null, so null is rejected outright instead of returning
    // -1; other types throw ClassCastException.
    if (object == null) {
      throw new NullPointerException("object cannot be null");
    } else if (object instanceof Short) {
      Short shortObj = (Short) object;
      return Binding.getArrayItemIndex(mArray, shortObj);
    }
    throw new ClassCastException("object should be an instance of Short");
  }

  @Override
  public Short remove(int index) {
    if (!mIsVariableArray) {
      throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
    }
    // Only the lower bound is checked here; the removed value comes back from native code as a
    // short and is boxed.
    if (index < 0) {
      throw new IndexOutOfBoundsException("index must be greater than -1");
    }
    return new Short(Binding.remove(mArray, index));
  }

  @Override
  public Object[] toArray() {
    short[] shortArray = Binding.toArray(mArray);
    int size = shortArray.length;
    Object[] retArray = new Object[size];
    for (int i = 0; i < size; i++) {
      retArray[i] = new Short(shortArray[i]);
    }
    return retArray;
  }

  @Override
  public <T> T[] toArray(T[] a) {
    short[] shortArray = Binding.toArray(mArray);
    int size = shortArray.length;
    // Example: 3 values written into an a of length 5 fill slots 0 to 2, set a[3] to null, and
    // return a; an a whose component type cannot hold Short fails with ArrayStoreException.
    if (a.length >= size) {
      for (int i = 0; i < size; i++) {
        a[i] = (T) new Short(shortArray[i]);
      }
      if (a.length > size) {
        a[size] = null;
      }
      return a;
    }

    // When a is too small, a new Short[] is built; if a is, say, an Object[] or Number[],
    // Arrays.copyOf makes a copy of that exact class, so the caller gets the runtime type it asked
    // for.
    Short[] retArray = new Short[size];
    for (int i = 0; i < size; i++) {
      retArray[i] = new Short(shortArray[i]);
    }
    if (a.getClass() != retArray.getClass()) {
      return (T[]) Arrays.copyOf(retArray, size, a.getClass());
    }
    return (T[]) retArray;
  }

  @Override
  public boolean containsAll(Collection<?> c) {
    if (c == null) {
      throw new NullPointerException("Collection argument cannot be null");
    }
    // An empty collection is contained trivially and skips the native call; a null or non-Short
    // element throws before anything is sent.
    if (c.size() == 0) {
      return true;
    }
    short[] array = new short[c.size()];
    int i = 0;
    for (Object e : c) {
      if (e == null) {
        throw new NullPointerException("Elements of the collection cannot be null");
      }
      if (!(e instanceof Short)) {
        throw new ClassCastException("Elements of collection must be of type Short");
      }
      array[i] = (Short) e;
      i++;
    }
    return Binding.containsAll(mArray, array);
  }

  @Override
  public boolean addAll(Collection<? extends Short> c) {
    try {
      // The flag lets the -1 position pass the index check in addAll(int, c), and finally clears
      // it even if that call throws.
      super.calledFromAddAllWithIndex = true;
      return addAll(-1, c);
    } finally {
      super.calledFromAddAllWithIndex = false;
    }
  }

  @Override
  public boolean addAll(int index, Collection<? extends Short> c) {
    if (c == null) {
      throw new NullPointerException("Collection argument cannot be null");
    }
    if (!mIsVariableArray) {
      throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
    }
    // Checks run as null collection, fixed length, then negative index unless the flag is set; any
    // null or non-Short element aborts before the native call, leaving the array unchanged.
    if (!super.calledFromAddAllWithIndex && index < 0) {
      throw new IndexOutOfBoundsException("index must be greater than -1");
    }
    short[] array = new short[c.size()];
    int i = 0;
    for (Object e : c) {
      if (e == null) {
        throw new NullPointerException("Elements of the collection argument cannot be null");
      }
      if (!(e instanceof Short)) {
        throw new ClassCastException("Elements of collection must be of type Short");
      }
      array[i] = (Short) e;
      i++;
    }
    return Binding.addAll(mArray, array, index);
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    if (c == null) {
      throw new NullPointerException("Collection argument cannot be null");
    }
    if (!mIsVariableArray) {
      throw new UnsupportedOperationException("method not supported for chaging size of fixed-length array");
    }
    // There is no empty-collection shortcut here, so an empty short[] still goes to the native
    // call.
    short[] array = new short[c.size()];
    int i = 0;
    for (Object e : c) {
      if (e == null) {
        throw new NullPointerException("Elements of the collection cannot be null");
      }
      if (!(e instanceof Short)) {
        throw new ClassCastException("Elements of collection must be of type Short");
      }
      array[i] = (Short) e;
      i++;
    }
    return Binding.removeAll(mArray, array);
  }

  @Override
  public boolean retainAll(Collection<?> c) {
    if (c == null) {
      throw new NullPointerException("Collection argument cannot be null");
    }
    if (!mIsVariableArray) {
      throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
    }
    // Retaining nothing clears a non-empty array and returns true, or returns false if the array
    // is already empty, with no native call either way.
    if (c.size() == 0) {
      if (size() == 0) {
        return false;
      }
      clear();
      return true;
    }
    short[] array = new short[c.size()];
    int i = 0;
    for (Object e : c) {
      if (e == null) {
        throw new NullPointerException("Elements of the collection cannot be null");
      }
      if (!(e instanceof Short)) {
        throw new ClassCastException("Elements of collection must be of type Short");
      }
      array[i] = (Short) e;
      i++;
    }
    return Binding.retainAll(mArray, array);
  }

  @Override
  public int lastIndexOf(Object o) {
    // As in indexOf, null is rejected rather than searched for, since no element can be null.
    if (o == null) {
      throw new NullPointerException("object cannot be null");
    } else if (o instanceof Short) {
      return Binding.lastIndexOf(mArray, (Short) o);
    }
    throw new ClassCastException("object must be of type Short");
  }

  @Override
  public ListIterator<Short> listIterator() {
    return new ShortStorableArrayListIterator(this);
  }

  @Override
  public ListIterator<Short> listIterator(int index) {
    // index ranges from 0 to size() inclusive, so size 4 accepts 4, the position after the last
    // element, but not 5.
    if (index < 0 || index > this.size()) {
      throw new IndexOutOfBoundsException("index must be greater than -1");
    }
    return new ShortStorableArrayListIterator(this, index);
  }

  @Override
  public Iterator<Short> iterator() {
    return new ShortStorableArrayIterator(this);
  }

  @Override
  public List<Short> subList(int fromIndex, int toIndex) {
    // Allowed ranges satisfy 0 <= fromIndex <= toIndex <= size(); equal indexes give an empty
    // view.
    if (fromIndex < 0) {
      throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
    }
    if (toIndex > this.size()) {
      throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
    }
    if (fromIndex > toIndex) {
      throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");
    }
    return new StorableArraySubList<Short>(this, 0, fromIndex, toIndex);
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  static public ShortStorableArray createProxyInternal(StorableObject parent, SchemaField field) {
    return new ShortStorableArray(parent, field);
  }

  /**
   * An outer array whose handle is 0 raises ObjectivityException; otherwise the inner handle at
   * index becomes a new proxy owned by the outer array.
   */
  static public StorableArray<Short> getElementProxy(StorableArray<StorableArray<Short>> array, long index) {
    long arrayIntAsLong = array.getInternalHandle();
    if (arrayIntAsLong != 0) {
      long varrayIntAsLong = array.getVariableArray(index);
      return new ShortStorableArray(varrayIntAsLong, array);
    }
    throw new ObjectivityException("Cannot have Variable array of arrays");
  }

  /**
   * Native bridge on primitive shorts; the bulk calls take a short[] that the callers have already
   * checked and unboxed.
   */
  static class Binding {
    // remove item from array
    private static native short remove(long arrayHandle, int index);

    // get item from array
    private static native short getArrayItem(long arrayHandle, int index);

    // add item to array
    private static native void addArrayItem(long arrayHandle, int index, short item);

    // get index of item in array
    private static native int getArrayItemIndex(long arrayHandle, short item);

    // set item in array
    private static native short setArrayItem(long arrayHandle, int index, short item);

    private static native boolean containsAll(long arrayHandle, short[] items);

    private static native boolean addAll(long arrayHandle, short[] items, int index);

    private static native boolean removeAll(long arrayHandle, short[] items);

    private static native boolean retainAll(long arrayHandle, short[] items);

    private static native int lastIndexOf(long arrayHandle, short item);

    private static native short[] toArray(long arrayHandle);
  }
}
