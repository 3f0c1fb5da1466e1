/*
 * Backs a StorableArray<Time> with native storage by passing each Time as its tick count plus its
 * kind's getValue() integer, and rebuilding it with Time.TimeKind.getTimeKind. A single value
 * comes back as a long return plus a one-slot int[] that the native call fills with the kind. Bulk
 * data travels as one long[] of tick/kind pairs, so n times take 2n slots. Collection methods
 * check null and element types while building that array, and the size-changing ones need
 * mIsVariableArray. It also returns Time-specific iterators.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Time;
import com.dorvevik.db.internal.SchemaField;
import com.dorvevik.db.internal.Storable;
import com.dorvevik.db.internal.StorableArray;
import com.dorvevik.db.internal.StorableObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class TimeStorableArray extends StorableArray<Time> {
 
   TimeStorableArray(StorableObject parent, SchemaField field)
   {
      super(parent, field);
   }
   
   TimeStorableArray(long arrayIntAsLong, Storable parent)
   {
      super(arrayIntAsLong, parent);
   }
    
    @Override
    protected Time getArrayItem(long arrayIntAsLong, int index) {
        int[] retParams = new int[1];
        long ticks = Binding.getArrayItem(arrayIntAsLong, index, retParams);
        return new Time(ticks, Time.TimeKind.getTimeKind(retParams[0]));
    }

    @Override
    protected Time setArrayItem(long arrayIntAsLong, int index, Time value) {
        int[] retParams = new int[1];
        // Sends the kind as getValue(), as add and search do, and reads it back through
        // getTimeKind.
        long ticks = Binding.setArrayItem(arrayIntAsLong, index, value.getTicks(), value.getKind().getValue(), retParams);
        return new Time(ticks, Time.TimeKind.getTimeKind(retParams[0]));
    }

    @Override
    protected void addArrayItem(long arrayIntLong, int index, Time element) {
        Binding.addArrayItem(mArray, index, element.getTicks(), element.getKind().getValue());
    }

    @Override
    protected int getArrayItemIndex(long arrayIntAsLong, Object object) {
        
        if (object == null)
        {
            throw new NullPointerException("object cannot be null");
        }
        else if (object instanceof Time)
        {
            Time timeObj = (Time) object;
            return Binding.getArrayItemIndex(mArray, timeObj.getTicks(), timeObj.getKind().getValue());
        }
        else
        {
            throw new java.lang.ClassCastException("object should be an instance of Time");
        }
    }

    @Override
    public Time remove(int index) {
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
        
        int[] retParams = new int[1];
        long ticks = Binding.remove(mArray, index, retParams);
        return new Time(ticks, Time.TimeKind.getTimeKind(retParams[0]));
    }    

    @Override
    public Object[] toArray()
    {
        long[] ticksAndKindArray = Binding.toArray(mArray);
        // There are two longs per element, with ticks at even index i and kind at i+1. Example: a
        // 6-slot result holds 3 times, read from slots 0/1, 2/3 and 4/5.
        int size = ticksAndKindArray.length/2;
        Object[] retArray = new Object[size];
        
        for (int timeArrayIndex = 0, i = 0; timeArrayIndex < size; timeArrayIndex++, i+=2)
        {
            // The kind travels as a long inside the pair array, so it is narrowed to int before
            // the lookup.
            retArray[timeArrayIndex] = new Time(ticksAndKindArray[i], Time.TimeKind.getTimeKind((int) ticksAndKindArray[i+1]));
        }
        
        return retArray;
    }
    
    @Override
    public <T> T[] toArray(T[] a)
    {
        long[] ticksAndKindArray = Binding.toArray(mArray);
        int size = ticksAndKindArray.length/2;
        
        // Follows the List.toArray contract: fill a if it is big enough and set the slot right
        // after the last element to null.
        if (a.length >= size)
        {
            for (int timeArrayIndex = 0, i = 0; timeArrayIndex < size; timeArrayIndex++, i+=2)
            {
                a[timeArrayIndex] = (T) new Time(ticksAndKindArray[i], Time.TimeKind.getTimeKind((int) ticksAndKindArray[i+1]));
            }
            
            if (a.length > size)
            {
                a[size] = null;
            }
            
            return a;
        }

        // a is too small, so a Time[] of exactly size elements is built and then retyped when a
        // has another array type. Example: an Object[0] with 2 elements yields an Object[2].
        Time[] retArray = new Time[size];
        
        for (int timeArrayIndex = 0, i = 0; timeArrayIndex < size; timeArrayIndex++, i+=2)
        {
            retArray[timeArrayIndex] = new Time(ticksAndKindArray[i], Time.TimeKind.getTimeKind((int) ticksAndKindArray[i+1]));
        }

        if (a.getClass() != retArray.getClass())
        {
            return (T[]) Arrays.copyOf(retArray, size, a.getClass());
        }
        else
        {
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
        
        // Sized at two slots per element and filled in pairs while each element is checked, so a
        // bad element throws partway through with nothing sent to the native side.
        long[] ticksAndKindArray = new long[c.size()*2];
        int i = 0;
        
        for (Object e : c)
        {
            if (e == null)
            {
                throw new java.lang.NullPointerException("Elements of the collection cannot be null");
            }
            else if (!(e instanceof Time))
            {
                throw new java.lang.ClassCastException("Elements of collection must be of type Time");
            }
            ticksAndKindArray[i] = ((Time)e).getTicks();
            i++;
            ticksAndKindArray[i] = ((Time)e).getKind().getValue();
            i++;
        }

        return Binding.containsAll(mArray, ticksAndKindArray);
    }
    
    @Override
    public boolean addAll (Collection<? extends Time> c)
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
    public boolean addAll (int index, Collection<? extends Time> c)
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
        
        long[] ticksAndKindArray = new long[c.size()*2];
        int i = 0;
        
        for (Object e : c)
        {
            if (e == null)
            {
                throw new java.lang.NullPointerException("Elements of the collection argument cannot be null");
            }
            else if (!(e instanceof Time))
            {
                throw new java.lang.ClassCastException("Elements of collection must be of type Time");
            }
            ticksAndKindArray[i] = ((Time)e).getTicks();
            i++;
            ticksAndKindArray[i] = ((Time)e).getKind().getValue();
            i++;
        }
        
        return Binding.addAll(mArray, ticksAndKindArray, index);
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

        long[] ticksAndKindArray = new long[c.size()*2];
        int i = 0;
        
        for (Object e : c)
        {
            if (e == null)
            {
                throw new java.lang.NullPointerException("Elements of the collection cannot be null");
            }
            else if (!(e instanceof Time))
            {
                throw new java.lang.ClassCastException("Elements of collection must be of type Time");
            }
            ticksAndKindArray[i] = ((Time)e).getTicks();
            i++;
            ticksAndKindArray[i] = ((Time)e).getKind().getValue();
            i++;
        }

        return Binding.removeAll(mArray, ticksAndKindArray);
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

        long[] ticksAndKindArray = new long[c.size()*2];
        int i = 0;
        
        for (Object e : c)
        {
            if (e == null)
            {
                throw new java.lang.NullPointerException("Elements of the collection cannot be null");
            }
            else if (!(e instanceof Time))
            {
                throw new java.lang.ClassCastException("Elements of collection must be of type Time");
            }
            ticksAndKindArray[i] = ((Time)e).getTicks();
            i++;
            ticksAndKindArray[i] = ((Time)e).getKind().getValue();
            i++;
        }

        return Binding.retainAll(mArray, ticksAndKindArray);
    }
    
    @Override
    public int lastIndexOf(Object o)
    {
        if (o == null)
        {
            throw new NullPointerException("object cannot be null");
        }
        else if (o instanceof Time)
        {
            return Binding.lastIndexOf(mArray, ((Time)o).getTicks(), ((Time)o).getKind().getValue());
        }
        else
        {
            throw new java.lang.ClassCastException("object must be of type Time");
        }
    }

    @Override
    public ListIterator<Time> listIterator()
    {
        return new TimeStorableArrayListIterator(this);
    }
    
    @Override
    public ListIterator<Time> listIterator(int index)
    {
        if ((index >= 0) && (index <= size()) )
        {
            return new TimeStorableArrayListIterator(this, index);
        }
        else
        {
            throw new IndexOutOfBoundsException("index must be greater than -1");
        }
    }
    
    @Override
    public Iterator<Time> iterator()
    {
        return new TimeStorableArrayIterator(this);
    }

    @Override
    public List<Time> subList(int fromIndex, int toIndex)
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
            return new StorableArraySubList<Time>(this, 0, fromIndex, toIndex);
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
    public static TimeStorableArray createProxyInternal(StorableObject parent, SchemaField field)
    {
       return new TimeStorableArray(parent, field);
    }

   static public StorableArray<Time> getElementProxy(StorableArray<StorableArray<Time>> array, long index)
   {
      long arrayIntAsLong = array.getInternalHandle();
      if (arrayIntAsLong != 0)
      {
         long varrayIntAsLong = array.getVariableArray(index);
         return new TimeStorableArray(varrayIntAsLong, array);
      }
      else
      {
         throw new ObjectivityException("Cannot have Variable array of arrays");
      }
   }

    /**
     * Native entry points taking the raw handle. A Time crosses as a long of ticks and an int
     * kind, single results return their kind in retParams[0], and lists cross as long[] tick/kind
     * pairs.
     */
    static class Binding {
        private native static long remove(long arrayIntAsLong, int index, int[] retParams);
        private native static long getArrayItem(long arrayIntAsLong, int index, int[] retParams);
        private native static void addArrayItem(long arrayIntAsLong, int index, long ticks, int kind);
        private native static int getArrayItemIndex(long arrayIntAsLong, long ticks, int kind);
        private native static long setArrayItem(long arrayIntAsLong, int index, long ticks, int kind, int[] retParams);
        private native static boolean containsAll(long arrayIntAsLong, long[] a);
        private native static boolean addAll(long arrayIntAsLong, long[] ticksAndKindArray, int index);
        private native static boolean removeAll(long arrayIntAsLong, long[] ticksAndKindArray);
        private native static boolean retainAll(long arrayIntAsLong, long[] ticksAndKindArray);
        private native static int lastIndexOf(long arrayIntAsLong, long ticks, int kind);
        private native static long[] toArray(long arrayIntAsLong);
    }

}
