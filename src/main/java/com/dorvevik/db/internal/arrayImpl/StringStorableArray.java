/*
 * Backs a StorableArray<String> with native storage: reads, writes, searches and bulk operations
 * hand an array handle and plain String values to static native methods in Binding. The bulk
 * methods first check the collection for null, for null elements and for non-String elements, and
 * then copy it into a String[] for a single native call. remove, addAll, removeAll and retainAll
 * throw UnsupportedOperationException unless mIsVariableArray is set.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.SchemaField;
import com.dorvevik.db.internal.Storable;
import com.dorvevik.db.internal.StorableArray;
import com.dorvevik.db.internal.StorableObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class StringStorableArray extends StorableArray<String> {
 
   /**
    * Builds a proxy for the array held in field of parent; createProxyInternal is the public route
    * to it.
    */
   StringStorableArray(StorableObject parent, SchemaField field)
   {
      super(parent, field);
   }
   
   /**
    * Wraps an existing native array handle; getElementProxy uses this for one element of an array
    * of arrays.
    */
   StringStorableArray(long arrayIntAsLong, Storable parent)
   {
      super(arrayIntAsLong, parent);
   }
    
    @Override
    protected String getArrayItem(long arrayIntAsLong, int index) {
        return Binding.getArrayItem(arrayIntAsLong, index);
    }

    @Override
    protected String setArrayItem(long arrayIntAsLong, int index, String value) {
        return Binding.setArrayItem(arrayIntAsLong, index, value);
    }

    @Override
    protected void addArrayItem(long arrayIntAsLong, int index, String element) {
        Binding.addArrayItem(arrayIntAsLong, index, element);
    }

    @Override
    protected int getArrayItemIndex(long arrayIntAsLong, Object object) {
        
        if (object == null)
        {
            throw new NullPointerException("object cannot be null");
        }
        else if (object instanceof String) {
            String stringObj = (String) object;
            return Binding.getArrayItemIndex(mArray, stringObj);
        } else {
            throw new ClassCastException("object should be an instance of String");
        }
    }

    @Override
    public String remove(int index) {
        if (mIsVariableArray == false)
        {
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }
        else
        {
            if (index < 0)
            {
                throw new IndexOutOfBoundsException("index must be greater than -1");
            }
        }
        
        return Binding.remove(mArray, index);
    }    

    @Override
    public Object[] toArray()
    {
        return Binding.toArray(mArray);
    }
    
    @Override
    public <T> T[] toArray(T[] a)
    {
        // A String[] a goes to the native call, which fills it as List.toArray does; for another
        // array type, such as Object[], the elements come as a new String[] for the copy below.
        String[] retArray = a instanceof String[] ? Binding.toArray(mArray, (String[])a) : Binding.toArray(mArray);
        if (a.getClass() != String[].class)
        {
            // Copies the elements into a when they fit, nulling the slot right after the last one;
            // otherwise retypes the result to a's component type.
            if (a.length >= retArray.length)
            {
                System.arraycopy(retArray, 0, a, 0, retArray.length);
                if (a.length > retArray.length)
                {
                    a[retArray.length] = null;
                }
                // Example: a String[] of 5 slots stored as Object[5] with 3 elements receives them
                // in slots 0 to 2, and slot 3 is set to null.
                return a;
            }
            // Example: an Object[0] with 3 elements yields a new Object[3] holding the three
            // strings.
            return (T[]) Arrays.copyOf(retArray, retArray.length, a.getClass());
        }
        else
        {
            // a was an exact String[], so the result of the native fill is returned unchanged.
            return (T[])retArray;
        }
    }
    
    @Override
    public boolean containsAll(Collection<?> c)
    {
        if (c == null)
        {
            throw new NullPointerException("Collection argument cannot be null");
        }
        else if (c.size() == 0)
        {
            return true;
        }
        
        for (Object e : c)
        {
            if (e == null)
            {
                throw new java.lang.NullPointerException("Elements of the collection cannot be null");
            }
            else if (!(e instanceof String))
            {
                throw new java.lang.ClassCastException("Elements of collection must be of type String");
            }
        }

        // Each element has already been checked to be a String, so copyOf can retype the Object[]
        // from c.toArray() into a String[] for the native side.
        String[] stringArray = Arrays.copyOf(c.toArray(),c.toArray().length, String[].class);
        return Binding.containsAll(mArray, stringArray);
    }
    
    @Override
    public boolean addAll (Collection<? extends String> c)
    {
        try
        {
            calledFromAddAllWithIndex = true;
            return (addAll (-1, c));
        }
        finally
        {
            calledFromAddAllWithIndex = false;
        }
    }
    
    @Override
    public boolean addAll (int index, Collection<? extends String> c)
    {
        if (c == null)
        {
            throw new NullPointerException("Collection argument cannot be null");
        }
        else if (mIsVariableArray == false)
        {
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }
        else
        {
            if (calledFromAddAllWithIndex == false)
            {
                if (index < 0)
                {
                    throw new IndexOutOfBoundsException("index must be greater than -1");
                }
            }
        }
        
        for (Object e : c)
        {
            if (e == null)
            {
                throw new java.lang.NullPointerException("Elements of the collection argument cannot be null");
            }
            else if (!(e instanceof String))
            {
                throw new java.lang.ClassCastException("Elements of collection must be of type String");
            }
        }
        
        String[] stringArray = Arrays.copyOf(c.toArray(),c.toArray().length, String[].class);
        return Binding.addAll(mArray, stringArray, index);
    }
    
    @Override
    public boolean removeAll (Collection<?> c)
    {
        if (c == null)
        {
            throw new NullPointerException("Collection argument cannot be null");
        }
        else if (mIsVariableArray == false)
        {
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }

        for (Object e : c)
        {
            if (e == null)
            {
                throw new java.lang.NullPointerException("Elements of the collection cannot be null");
            }
            else if (!(e instanceof String))
            {
                throw new java.lang.ClassCastException("Elements of collection must be of type String");
            }
        }

        String[] stringArray = Arrays.copyOf(c.toArray(),c.toArray().length, String[].class);
        return Binding.removeAll(mArray, stringArray);
    }

    @Override
    public boolean retainAll(Collection<?> c)
    {
        if (c == null)
        {
            throw new NullPointerException("Collection argument cannot be null");
        }
        else if (mIsVariableArray == false)
        {
            throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
        }
        else if (c.size() == 0)
        {
            if (size() == 0)
            {
                return false;
            }
            else
            {
                clear();
                return true;
            }
        }

        for (Object e : c)
        {
            if (e == null)
            {
                throw new java.lang.NullPointerException("Elements of the collection cannot be null");
            }
            else if (!(e instanceof String))
            {
                throw new java.lang.ClassCastException("Elements of collection must be of type String");
            }
        }
        String[] stringArray = Arrays.copyOf(c.toArray(),c.toArray().length, String[].class);
        return Binding.retainAll(mArray, stringArray);    
    }
    
    @Override
    public int lastIndexOf(Object o)
    {
        if (o == null)
        {
            throw new NullPointerException("object cannot be null");
        }
        else if (o instanceof String)
        {
            return Binding.lastIndexOf(mArray, (String) o);
        }
        else
        {
            throw new ClassCastException("object must be of type String");
        }
    }

    @Override
    public List<String> subList(int fromIndex, int toIndex)
    {
        if (fromIndex < 0)
        {
            throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
        }
        else if (toIndex > size())
        {
            throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
        }
        else if (fromIndex > toIndex)
        {
            throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");
        }
        else
        {
            return new StorableArraySubList<String>(this, 0, fromIndex, toIndex);
        }
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Public factory around the package-private constructor for a field of parent.
     */
    public static StringStorableArray createProxyInternal(StorableObject parent, SchemaField field)
    {
       return new StringStorableArray(parent, field);
    }

   static public StorableArray<String> getElementProxy(StorableArray<StorableArray<String>> array, long index)
   {
      long arrayIntAsLong = array.getInternalHandle();
      if (arrayIntAsLong != 0)
      {
         long varrayIntAsLong = array.getVariableArray(index);
         return new StringStorableArray(varrayIntAsLong, array);
      }
      else
      {
         throw new ObjectivityException("Cannot have Variable array of arrays");
      }
   }

    /**
     * Native entry points; each one takes the raw array handle as a long, and elements cross as
     * Java Strings or String[].
     */
    static class Binding {
        private native static String remove(long arrayIntAsLong, int index);
        private native static String getArrayItem(long arrayIntAsLong, int index);
        private native static void addArrayItem(long arrayIntAsLong, int index, String element);
        private native static int getArrayItemIndex(long arrayIntAsLong, String stringObj);
        private native static String setArrayItem(long arrayIntAsLong, int index, String value);
        private native static boolean containsAll(long arrayIntAsLong, String[] a);
        private native static boolean addAll(long arrayIntAsLong, String[] a, int index);
        private native static boolean removeAll(long arrayIntAsLong, String[] a);
        private native static boolean retainAll(long arrayIntAsLong, String[] a);
        private native static int lastIndexOf(long arrayIntAsLong, String object);
        private native static String[] toArray(long arrayIntAsLong);
        private native static String[] toArray(long arrayIntAsLong, String[] a);
    }

}
