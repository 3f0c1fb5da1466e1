/*
 * Implements java.util.List over a list held by native code, which is reached only through the
 * static native methods of Binding. Each operation passes this object's internal handle to the
 * backend, plus the handles of any elements. An element's handle comes from its Referenceable
 * persistor, and results that come back as handles or wrappers are turned into proxy objects by
 * ObjectManager. The public constructors allocate a list through Binding.init, the ObjectId
 * constructor attaches to an existing persistent object, and the no-argument constructor does
 * neither. TreeListIterator and SubList keep only indexes and a locally tracked size, and delegate
 * each read and write to the list's own positional methods.
 */
package com.dorvevik.db.collections.specialized;

import com.dorvevik.db.ObjectId;
import com.dorvevik.db.PlacementConditions;
import com.dorvevik.db.internal.ObjectDetailsWrapper;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * The List ordering is maintained by the native backend. It supports retrieval and addition of
 * position-based elements.
 *
 * @param <T> the type of elements in the list
 */
public class TreeList<T extends Object> extends TreeBasedCollection<T> implements List<T>
{

    /**
     * Constructs object of TreeList type using default configuration or more accurately the configuration 
     * of owning Referenceable is used.
     * 
     * @param owningReferenceable is an {@link PlacementConditions#PlacementConditions(Object) object} supporting 
     * Referenceable interface.
     */
    public TreeList(Object owningReferenceable)
    {
        // allocate the memory and get the handle
        long[] retParams = new long[1];
        PlacementConditions conditions = new PlacementConditions(owningReferenceable);
        // init gives back two values: the handle as its result and a second value written into
        // retParams[0]. Both are handed to setObject. The -1 count and false short-reference flag
        // are this constructor's defaults.
        long object = Binding.init(conditions.getInternalHandle(), -1, false, retParams);
        setObject(object, retParams[0]);
    }
    
    /**
     * Constructs an object of TreeList type using specified (numberOfElements, useShortRefs)
     * 
     * @param owningReferenceable is an {@link PlacementConditions#PlacementConditions(Object) object} supporting Referenceable interface.
     * @param numberOfElements the number of elements passed to the backend; must not be negative.
     * @param useShortRefs specifies if the elements in this List will be pointers to shorter object 
     *                handles as compared to regular long ptrs.
     * @throws IllegalArgumentException if numberOfElements is negative
     */
    public TreeList(Object owningReferenceable, int numberOfElements, boolean useShortRefs)
    {
        // The count is checked here because the one-argument constructor uses -1 as its own
        // marker, so a negative value from a caller must be rejected before it reaches the
        // backend.
        if(numberOfElements < 0)
            throw new IllegalArgumentException("numberOfElements cannot be negative");

        // allocate the memory and get the handle
        long[] retParams = new long[1];
        PlacementConditions conditions = new PlacementConditions(owningReferenceable);
        // Same allocation path as the one-argument constructor, but the checked count and the
        // caller's reference width go to the backend.
        long object = Binding.init(conditions.getInternalHandle(), numberOfElements, useShortRefs, retParams);
        setObject(object, retParams[0]);
    }

    /**
     * default constructor
     */
    public TreeList()
    {
    }

    /**
     * constructor for an existing persistent object
     * @param oid the object id
     */
    protected TreeList(ObjectId oid)
    {
        // No backend allocation happens here; the object is bound to an already persistent list
        // through its id.
        super(oid);
    }

    /**
     * Returns the shape number of this class.
     */
    public static long getClassTypeNumber()
    {
        // Static because it describes the class, not a list instance, so no handle is needed.
        return Binding.getShapeNumber();
    }

    public int size()
    {
        // The size is asked of the backend on every call and is not cached on the Java side;
        // isEmpty and the iterators build on it.
        return Binding.size(getInternalHandle());
    }

    public boolean isEmpty()
    {
        return size() == 0;
    }

    public boolean contains(Object o)
    {
        // The argument must be Referenceable. Anything else, including null since instanceof is
        // false for null, ends in ClassCastException before the backend is called.
        long argumentPtrAsLong = 0;
        if(o instanceof Referenceable)
        {
            if(o != null)
            {
                Referenceable refObj = (Referenceable) o;
                argumentPtrAsLong = refObj._$OBJY_getPersistor().getInternalHandle();
            }
            return Binding.contains(getInternalHandle(), argumentPtrAsLong);
        } else
        {
            throw new ClassCastException("object should be an instance of Referenceable");
        }
    }

    public Iterator<T> iterator()
    {
        // The backend creates a native iterator and returns its handle, which CollectionIterator
        // pairs with this list.
        return new CollectionIterator<T>(Binding.getIterator(getInternalHandle()), this);
    }

    /**
     * returns an array representation of the collection
     * @return an array holding the proxy objects of all elements
     */
    public Object[] toArray()
    {
        // The backend returns one handle per element, and each is mapped to its proxy object in
        // the same position.
        long[] objectIntsAslongArray = Binding.toArray(getInternalHandle());
        int size = objectIntsAslongArray.length;

        Object[] retArray = new Object[size];

        for(int i = 0; i < size; i++)
        {
            retArray[i] = ObjectManager.getProxyObject(objectIntsAslongArray[i]);
        }
        return retArray;
    }

    public <T> T[] toArray(T[] a)
    {
        long[] objectIntsAslongArray = Binding.toArray(getInternalHandle());
        int size = objectIntsAslongArray.length;

        // When a is large enough it is filled in place and returned, so the caller keeps the same
        // array instance.
        if(a.length >= size)
        {
            for(int i = 0; i < size; i++)
            {
                a[i] = (T) ObjectManager.getProxyObject(objectIntsAslongArray[i]);
            }

            // Only the slot right after the last element is set to null, as List.toArray requires.
            if(a.length > size)
                a[size] = null;

            return a;
        }

        // Too small: a new array of a's component type and exact size is made.
        Object[] retArray = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);

        for(int i = 0; i < size; i++)
        {
            retArray[i] = ObjectManager.getProxyObject(objectIntsAslongArray[i]);
        }

        if(a.getClass() != retArray.getClass())
        {
            return Arrays.copyOf(retArray, size, (Class<? extends T[]>) a.getClass());
        } else
        {
            return (T[]) retArray;
        }

    }

    public boolean add(T e)
    {
        long argumentPtrAsLong = 0;
        // A null element is allowed and reaches the backend as handle 0. A non-null element that
        // is not Referenceable is rejected before any backend call, so the list is left unchanged.
        if(e != null)
        {
            if(e instanceof Referenceable)
                argumentPtrAsLong = ((Referenceable) e)._$OBJY_getPersistor().getInternalHandle();
            else
                throw new ClassCastException("e must be of type Referenceable");
        }
        return Binding.add(getInternalHandle(), argumentPtrAsLong);
    }

    public boolean remove(Object o)
    {
        long argumentPtrAsLong = 0;
        // Unlike contains, null is accepted here and sent as handle 0, while other
        // non-Referenceable arguments throw ClassCastException.
        if(o != null && (!(o instanceof Referenceable)))
        {
            throw new ClassCastException("object should be an instance of Referenceable");
        }
        if(o != null)
        {
            Referenceable refObj = (Referenceable) o;
            argumentPtrAsLong = refObj._$OBJY_getPersistor().getInternalHandle();
        }
        return Binding.remove(getInternalHandle(), argumentPtrAsLong);
    }

    public boolean containsAll(Collection<?> c)
    {
        if(c == null)
        {
            throw new NullPointerException("Collection argument cannot be null");
        }
        // An empty argument answers true without a backend call, since every list contains all
        // elements of an empty collection.
        if(c.size() == 0)
            return true;

        // The inherited helper turns c into an array of element handles, and the backend then
        // tests all of them in one call.
        long[] array = generatePtrAsLongWithClassCast(c, true);
        return Binding.containsAll(getInternalHandle(), array);

    }

    public boolean addAll(Collection<? extends T> c)
    {
        long[] array = generatePtrAsLong(c, true);
        return Binding.addAll(getInternalHandle(), array);
    }

    public boolean addAll(int index, Collection<? extends T> c)
    {
        long[] array = generatePtrAsLong(c, true);
        // Same conversion as addAll(Collection); the backend overload that also takes the index
        // inserts the handles starting at that position.
        return Binding.addAll(getInternalHandle(), array, index);
    }

    public boolean removeAll(Collection<?> c)
    {
        if(c == null)
        {
            throw new NullPointerException("Collection argument cannot be null");
        }
        long[] array = generatePtrAsLongWithClassCast(c, true); // check each
        // element
        return Binding.removeAll(getInternalHandle(), array);
    }

    public boolean retainAll(Collection<?> c)
    {
        if(c == null)
        {
            throw new NullPointerException("Collection argument cannot be null");
        }
        // An empty argument means every element must go, so clear is used directly. The result is
        // true only if something was removed: for example, a list of size 3 is cleared and true is
        // returned, while a list of size 0 returns false without touching the backend.
        if(c.size() == 0)
        {
            if(this.size() == 0)
                return false;
            else
            {
                clear();
                return true;
            }
        }

        long[] array = generatePtrAsLongWithClassCast(c, true); // check each
        // element
        return Binding.retainAll(getInternalHandle(), array);

    }

    public void clear()
    {
        Binding.clear(getInternalHandle());
    }

    public T get(int index)
    {
        // The index is not checked on the Java side. It goes straight to the backend, whose
        // returned wrapper is turned into a proxy.
        return (T) ObjectManager.getProxyObject(Binding.get(getInternalHandle(), index));
    }

    public T set(int index, T o)
    {
        long argumentPtrAsLong = 0;
        if(o != null)
        {
            if(o instanceof Referenceable)
                argumentPtrAsLong = ((Referenceable) o)._$OBJY_getPersistor().getInternalHandle();
            else
                throw new ClassCastException("o must be of type Referenceable");
        }
        // The wrapper the backend returns for this position is converted to a proxy and becomes
        // set's result.
        return (T) ObjectManager.getProxyObject(Binding.set(getInternalHandle(), index, argumentPtrAsLong));
    }

    public void add(int index, T element)
    {
        long argumentPtrAsLong = 0;
        if(element != null)
        {
            if(element instanceof Referenceable)
                argumentPtrAsLong = ((Referenceable) element)._$OBJY_getPersistor().getInternalHandle();
            else
                throw new ClassCastException("element must be of type Referenceable");
        }
        // The backend's boolean result is dropped because List.add(int, E) returns nothing.
        Binding.add(getInternalHandle(), index, argumentPtrAsLong);
    }

    public T remove(int index)
    {
        // The int index selects the Binding.remove(long, int) overload. A long argument would
        // instead select the remove-by-handle overload.
        return (T) ObjectManager.getProxyObject(Binding.remove(getInternalHandle(), index));
    }

    public int indexOf(Object o)
    {
        long argumentPtrAsLong = 0;
        if(o != null && (!(o instanceof Referenceable)))
        {
            throw new ClassCastException("object should be an instance of Referenceable");
        }
        if(o != null)
        {
            Referenceable refObj = (Referenceable) o;
            argumentPtrAsLong = refObj._$OBJY_getPersistor().getInternalHandle();
        }
        // Null is sent as handle 0, so the backend searches for an empty slot the same way it
        // stores a null added with add.
        return Binding.indexOf(getInternalHandle(), argumentPtrAsLong);
    }

    public int lastIndexOf(Object o)
    {
        long argumentPtrAsLong = 0;
        if(o != null && (!(o instanceof Referenceable)))
        {
            throw new ClassCastException("object should be an instance of Referenceable");
        }
        if(o != null)
        {
            Referenceable refObj = (Referenceable) o;
            argumentPtrAsLong = refObj._$OBJY_getPersistor().getInternalHandle();
        }
        return Binding.lastIndexOf(getInternalHandle(), argumentPtrAsLong);
    }

    public ListIterator<T> listIterator()
    {
        return new TreeListIterator<T>();
    }

    public ListIterator<T> listIterator(int index)
    {
        // The cursor may sit just after the last element, so for a list of size 4 the indexes 0
        // through 4 are accepted.
        if(index < 0 || index > this.size())
            throw new IndexOutOfBoundsException("Index " + index + " is out of bounds" + " 0:" + this.size());
        return new TreeListIterator<T>(index);
    }

    public List<T> subList(int fromIndex, int toIndex)
    {
        if(fromIndex < 0)
            throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
        if(toIndex > this.size())
            throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
        if(fromIndex > toIndex)
            throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");

        // A base offset of 0 makes the view's offset equal to fromIndex. For example, subList(2,
        // 5) gives offset 2 and size 3, so view index 0 reads list index 2.
        return new SubList(this, 0, fromIndex, toIndex);
    }

    private class SubList extends AbstractList<T>
    {
        /**
         * This is kept locally and changed only by this view's own add, addAll and remove. Changes
         * made directly on the list do not update it.
         */
        int size;
        // absolute position of this view's first element in the parent TreeList
        private final int offset;
        private final TreeList<T> parent;

        SubList(TreeList<T> parent, int offset, int fromIndex, int toIndex)
        {
            this.parent = parent;
            // Offsets accumulate across nested views. For example, subList(2, 5) followed by
            // subList(1, 2) on that view gives offset 3 and size 1.
            this.offset = offset + fromIndex;
            this.size = toIndex - fromIndex;
        }

        private void rangeCheck(int index)
        {
            if(index < 0 || index >= size)
                throw new IndexOutOfBoundsException(outOfBoundsMsg(index));
        }

        private void rangeCheckForAdd(int index)
        {
            if(index < 0 || index > size)
                throw new IndexOutOfBoundsException(outOfBoundsMsg(index));
        }

        private String outOfBoundsMsg(int index)
        {
            return "Index: " + index + ", Size: " + size;
        }

        public T get(int index)
        {
            rangeCheck(index);

            // Every access is checked against the view's size and then shifted by offset before
            // reaching the list.
            return parent.get(index + offset);
        }

        public T set(int index, T o)
        {
            rangeCheck(index);

            return parent.set(index + offset, o);
        }

        public void add(int index, T o)
        {
            rangeCheckForAdd(index);
            parent.add(index + offset, o);

            // The size grows after the insert succeeds, so later range checks include the new
            // element.
            size++;
        }

        public boolean addAll(int index, Collection<? extends T> c)
        {
            rangeCheckForAdd(index);
            int cSize = c.size();
            // An empty collection changes nothing and returns false without reaching the list.
            if(cSize == 0)
                return false;
            parent.addAll(offset + index, c);

            size += cSize;
            return true;
        }

        public T remove(int index)
        {
            rangeCheck(index);

            T result = parent.remove(offset + index);
            size--;
            return result;

        }

        public Object[] toArray()
        {
            // The array is filled through this view's iterator, so elements appear in view order
            // starting at index 0.
            Object[] answer = (Object[]) Array.newInstance(Object.class, this.size());
            Iterator<T> itr = this.iterator();
            for(int i = 0; itr.hasNext(); i++)
                answer[i] = itr.next();
            return answer;
        }

        public <T> T[] toArray(T[] a)
        {
            int size = size();
            if(a.length < size)
                a = (T[]) Array.newInstance(a.getClass().getComponentType(), size);
            Iterator<?> itr = this.iterator();
            for(int i = 0; i < size; i++)
                a[i] = (T) itr.next();
            if(a.length > size)
            {
                a[size] = null;
            }

            return a;
        }

        public List<T> subList(int fromIndex, int toIndex)
        {

            if(fromIndex < 0) // do runtime error check
                throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
            if(toIndex > size)
                throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
            if(fromIndex > toIndex)
                throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");
            // The nested view is built on the list itself, with this view's offset as its base, so
            // its accesses go straight to the TreeList.
            return new SubList(this.parent, this.offset, fromIndex, toIndex);

        }

        public Iterator<T> iterator()
        {
            // Iteration is the list iterator started at index 0.
            return listIterator(0);
        }

        public ListIterator<T> listIterator(final int ind)
        {
            rangeCheckForAdd(ind);
            return new ListIterator<T>()
            {
                int cursor = ind;
                // Index of element to be returned by subsequent call to next.
                int lastRet = -1; // Index of last element returned; -1 if no such

                public boolean hasNext()
                {
                    // size is read from the enclosing view on each call, so inserts and removals
                    // done through this iterator move the end bound with them.
                    return cursor != size;
                }

                public T next()
                {
                    int i = cursor;
                    if(i >= size)
                        throw new NoSuchElementException();
                    cursor = i + 1;
                    // lastRet records which element was returned, so a following remove or set
                    // knows its target. get adds the view's offset.
                    return get(lastRet = i);
                }

                public boolean hasPrevious()
                {
                    return cursor != 0;
                }

                public T previous()
                {
                    int i = cursor - 1;
                    if(i < 0)
                        throw new NoSuchElementException();
                    cursor = i;
                    return get(lastRet = i);
                }

                public int nextIndex()
                {
                    return cursor;
                }

                public int previousIndex()
                {
                    return cursor - 1;
                }

                public void remove()
                {
                    if(lastRet < 0)
                        throw new IllegalStateException();
                    // After the removal the later elements shift down one place, so the cursor
                    // moves back to lastRet. For example, if next returned index 2 and the cursor
                    // was 3, the cursor becomes 2. Resetting lastRet stops a second remove or set
                    // until next or previous is called again.
                    SubList.this.remove(lastRet);
                    cursor = lastRet;
                    lastRet = -1;
                }

                public void set(T e)
                {
                    if(lastRet < 0)
                        throw new IllegalStateException();
                    SubList.this.set(lastRet, e);
                }

                public void add(T e)
                {
                    int i = cursor;
                    // The element goes in before the cursor, and the cursor moves past it, so next
                    // still returns the element it would have returned without the insert.
                    SubList.this.add(i, e);
                    cursor = i + 1;
                    lastRet = -1;
                }
            };
        }

        public int size()
        {
            return size;
        }

    }

    /**
     * Only the lower bound and the order of the indexes are checked here; the backend's result
     * tells whether anything was removed.
     */
    public boolean removeRange(int fromIndex, int toIndex)
    {
        if(fromIndex < 0)
            throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
        if(fromIndex > toIndex)
            throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");

        return Binding.removeRange(getInternalHandle(), fromIndex, toIndex);

    }
    
    public class TreeListIterator<R extends T> implements ListIterator<R>
    {
        
        /**
         * mCur is the index the next call to next returns, mLastRet is the index last returned or
         * -1, and mSize is a snapshot of the list size.
         */
        int mCur;
        int mLastRet = -1;
        int mSize;
        
        public TreeListIterator()
        {
            // mCur starts at its default of 0, so iteration begins at the first element.
            mSize = TreeList.this.size();
        }
        
        public TreeListIterator(int startPosition)
        {
            mCur = startPosition;
            mSize = TreeList.this.size();
        }


        @Override
        public boolean hasNext()
        {
            // This compares with the snapshot, not the live size, so only changes made through
            // this iterator are reflected.
            return mCur != mSize;
        }

        @Override
        public R next()
        {
            int i = mCur;
            if (i >= mSize)
            {
                throw new NoSuchElementException();
            }

            mCur = i + 1;
            // Each step is a positional get on the enclosing list, which asks the backend for that
            // index.
            return (R) TreeList.this.get(mLastRet = i);
        }


        @Override
        public void remove()
        {
            if (mLastRet < 0)
            {
                throw new IllegalStateException();
            }
            // The cursor moves back because later elements shift down. mSize drops by one so that
            // hasNext still stops at the real end.
            TreeList.this.remove(mLastRet);
            mCur = mLastRet;
            mLastRet = -1;
            mSize --;
            
        }

        @Override
        public boolean hasPrevious()
        {
            return mCur != 0;
        }

        @Override
        public R previous()
        {
            int i = mCur - 1;
            if (i < 0)
            {
                throw new NoSuchElementException();
            }
            
            mCur = i;
            // Unlike next, the cursor stays on the returned index. For example, a cursor of 2
            // makes previous return index 1 and leaves the cursor at 1, and a following remove
            // deletes index 1 and keeps the cursor at 1.
            return (R) TreeList.this.get(mLastRet = i);

        }

        @Override
        public int nextIndex()
        {
            return mCur;
        }

        @Override
        public int previousIndex()
        {
            return mCur - 1;
        }

        @Override
        public void set(R t)
        {
            if (mLastRet < 0)
            {
                throw new IllegalStateException();
            }
            
            // Replacing an element changes neither the cursor nor the size, so mLastRet stays
            // valid for another set.
            TreeList.this.set(mLastRet, t);

        }

        @Override
        public void add(R t)
        {
            int i = mCur;
            // Inserts before the cursor, steps past the new element and grows the snapshot.
            // Clearing mLastRet blocks remove and set until the next move.
            TreeList.this.add(i, t);
            mCur = i + 1;
            mLastRet = -1;
            mSize ++;
        }
        
    }    
    /* (non-Javadoc)
     * @see java.util.AbstractCollection#toString()
     */
    public String toString()
    {
        // The output is built through the backend iterator, for example "[]" when empty or "[a,
        // b]" for two elements. An element that is this list prints as a placeholder instead of
        // calling toString on itself again.
        Iterator<T> it = iterator();
        if (! it.hasNext())
            return "[]";

        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (;;) {
            T t = it.next();
            sb.append(t == this ? "(this Collection)" : t);
            if (! it.hasNext())
                return sb.append(']').toString();
            sb.append(',').append(' ');
        }
    }

    /**
     * Thin static bridge to the native backend. Apart from init, whose first argument is a
     * placement handle, every method takes the list's handle first. The overloads of add and
     * remove are told apart only by whether an int index or a long element handle is passed.
     */
    static class Binding
    {
        private static native long getShapeNumber();

        /**
         * retParams must have at least one slot, because the backend writes a second result into
         * it alongside the returned handle.
         */
        private static native long init(long id, int numberOfElements, boolean useShortRefs, long[] retParams);

        private static native boolean add(long id, long argument);

        private static native boolean add(long id, int index, long argument);

        private static native boolean addAll(long id, long[] argument);

        private static native boolean addAll(long id, long[] argument, int index);

        private static native int indexOf(long id, long argument);

        private static native int lastIndexOf(long id, long argument);

        private static native boolean removeRange(long id, int fromIndex, int toIndex);

        private static native ObjectDetailsWrapper set(long id, int index, long argument);

        private static native ObjectDetailsWrapper remove(long id, int index);

        private static native boolean remove(long id, long argument);

        private static native int size(long id);

        private static native boolean contains(long id, long argument);

        private static native long getIterator(long id);

        private static native long[] toArray(long id);

        private static native boolean containsAll(long id, long[] ptrAsLong);

        private static native boolean removeAll(long id, long[] ptrAsLong);

        private static native boolean retainAll(long id, long[] ptrAsLong);

        private static native boolean clear(long id);

        private static native ObjectDetailsWrapper get(long id, int index);

    }

}
