package com.dorvevik.db.collections.specialized;

import com.dorvevik.db.ObjectId;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.PlacementConditions;
import com.dorvevik.db.internal.ObjectDetailsWrapper;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * TreeSet is a tree based collection that implements java Set
 * It cannot have duplicate elements.  A particular element "e" may be added to a TreeSet "s" only if "s" doesn't already contain an element e2 such that "e.equals(e2)"
 */
public class TreeSet<T> extends TreeBasedCollection<T> implements Set<T>
{
    /**
     * Native entry points for this set. Every call takes the set's internal handle. The comparison
     * array may be null when there is no comparator or the comparator's array size is 0.
     */
    static class Binding
    {
        private native static long init(long handleToOwningReferenceable, long handleToComparator, int initialCapacity, long[] achievedCapacityArray);
        private native static long init(long handleToOwningReferenceable, long handleToComparator, int initialCapacity, boolean shouldAllocateShortReferences, boolean canAddNewComparisonArrays, int numIndexes, long[] achievedCapacityArray);
        private native static long init(long handleToOwningReferenceable, int initialCapacity, boolean shouldAllocateShortReferences, long[] achievedCapacityArray);
        private native static long init(long handleToOwningReferenceable, long[] achievedCapacityArray);
        private native static long getShapeNumber();

        private native static int size(long handle);
        private native static <E> boolean add(long handle,E element,long elementPersistorHandle, Compare<?> comparator, int[] comparisonArray);
        private native static <E> boolean contains(long handle,E object,long elementPersistorHandle, Compare<?> comparator, int[] comparisonArray);
        private native static <E> boolean containsByLookupData(long handle, Object lookupVal, Compare<?> comparator, int[] comparisonArray);
        private native static long getIterator(long handle);
        private native static long[] toArray(long handle);
        private native static <E> boolean remove(long handle, E object, long elementPersistorHandle, Compare<?> comparator,int[] comparisonArray);
        private native static <E> boolean remove(long handle, Object lookupVal, Compare<?> comparator,  int[] comparisonArray);
        private native static void clear(long handle);
        private native static ObjectDetailsWrapper get(long handle, Object lookupVal, Compare<?> comparator,   int[] comparisonArray);
    }

    /**
     * Create a new TreeSet
     * @param hostObjectForStorage the object to use as a container TreeSet will be created in the same database and container as the hostObject.
     */
    public TreeSet(Object hostObjectForStorage) {
        // One-slot out-parameter: the native init writes the capacity it actually achieved into
        // slot 0, and setObject records that capacity with the handle.
        long[] achievedCapacityArray = new long[1];
        // Placement comes from the host object, so the set is created in the host's database and
        // container.
        PlacementConditions pc = new PlacementConditions(hostObjectForStorage);
        long intHandle = Binding.init(pc.getInternalHandle(), achievedCapacityArray);
        setObject(intHandle, achievedCapacityArray[0]);
    }

    /**
     *
     * @param hostObjectForStorage the object to use as a container TreeSet will be created in the same database and container as the hostObject.
     * @param initialCapacity Initial capacity (maybe 0) used for preallocation of space for TreeSet elements.
     * @param shouldAllocateShortReferences Pass true if and only if it is certain that any elements in this TreeSet
     * will always stay within the same segment as the TreeSet.
     */
    public TreeSet(Object hostObjectForStorage, int initialCapacity, boolean shouldAllocateShortReferences) {
        long[] achievedCapacityArray = new long[1];
        PlacementConditions pc = new PlacementConditions(hostObjectForStorage);
        long intHandle = Binding.init(pc.getInternalHandle(), initialCapacity, shouldAllocateShortReferences, achievedCapacityArray);
        setObject(intHandle, achievedCapacityArray[0]);
    }

    /**
    *
    * @param hostObjectForStorage the object to use as a container TreeSet will be created in the same database and container as the hostObject.
    * @param comparator the comparator used to order the elements; its comparison array size gives the number of indexes
    * @param initialCapacity Initial capacity (maybe 0) used for preallocation of space for TreeSet elements.
    * @param shouldAllocateShortReferences Pass true if and only if it is certain that any elements in this TreeSet
    * will always stay within the same segment as the TreeSet.
    * @param canAddNewComparisonArrays Pass true if this TreeSet can add comparison arrays after the Set has been created.
     */
    public TreeSet(Object hostObjectForStorage, Compare<T> comparator, int initialCapacity, boolean shouldAllocateShortReferences, boolean canAddNewComparisonArrays) {
        long[] achievedCapacityArray = new long[1];
        PlacementConditions pc = new PlacementConditions(hostObjectForStorage);
        // The comparator's persistor handle is given to the native tree. Its comparison array size
        // becomes the number of indexes.
        long intHandle = Binding.init(pc.getInternalHandle(), comparator._$OBJY_getPersistor().getInternalHandle(), initialCapacity, shouldAllocateShortReferences, canAddNewComparisonArrays, comparator.getComparisonArraySize(),achievedCapacityArray);
        setObject(intHandle, achievedCapacityArray[0]);
    }

    public TreeSet(Object hostObjectForStorage, Compare<T> comparator) {
        long[] achievedCapacityArray = new long[1];
        PlacementConditions pc = new PlacementConditions(hostObjectForStorage);
        // Same as the full comparator constructor, but without the capacity and allocation flags.
        long intHandle = Binding.init(pc.getInternalHandle(), comparator._$OBJY_getPersistor().getInternalHandle(), comparator.getComparisonArraySize(),achievedCapacityArray);
        setObject(intHandle, achievedCapacityArray[0]);
    }

    /**
     * Creates no native object and sets no handle.
     */
    public TreeSet() {
    }

    /**
     * Creates a TreeSet for the given object id.
     */
    protected TreeSet(ObjectId id) {
        // Wraps an existing persistent set by id; no native init is called.
        super(id);
    }
    public static long getClassTypeNumber() {
        return Binding.getShapeNumber();
    }
    @Override
    public int size() {
        return Binding.size(getInternalHandle());
    }

    @Override
    public boolean isEmpty() {
        // Costs one native size call.
        return (size() == 0);
    }

    @Override
    public boolean contains(Object o) {
        // Null is rejected before any comparator work is done.
        if (o == null) {
            throw new NullPointerException("argument cannot be null");
        }
        Compare<T> comp = getComparator();
        int[] comparisonArray = null;
        // this only works if we have a comparator AND the user is also giving us the key we are looking for
        if (!(o instanceof Referenceable)) {
            // Without a comparator, a plain key cannot be compared with stored elements.
            if ( comp == null) {
                throw new ObjectivityException("You must have a custom comparator to use this function");
            }
            // The array is filled from the key only when the comparator declares a nonzero size;
            // otherwise null is passed.
            int compLen = comp.getComparisonArraySize();
            if (compLen > 0) {
                comparisonArray = comp.setComparisonArrayFromKey(o);
            }
            return Binding.containsByLookupData(getInternalHandle(), o, getComparator(), comparisonArray);
        }
        else {
            // A Referenceable argument is looked up as an element through its persistor handle.
            // Here a comparator is optional.
            T ob = (T) o;
            if (comp != null) {
                int compLen = comp.getComparisonArraySize();
                if (compLen > 0) {
                    comparisonArray = comp.setComparisonArrayFromObject(ob);
                }
            }
            return Binding.contains(getInternalHandle(), ob, ((Referenceable)ob)._$OBJY_getPersistor().getInternalHandle(), getComparator(), comparisonArray);
        }
    }

    @Override
    public Iterator<T> iterator() {
        // The native iterator is wrapped together with this set, so the iterator stays tied to it.
        return new CollectionIterator<>(Binding.getIterator(getInternalHandle()), this);
    }
    @Override
    public Object[] toArray() {
        // The native side returns one handle per element, and each becomes a proxy. An empty set
        // gives a length-0 array.
        long[] objectIntsAslongArray = Binding.toArray(getInternalHandle());
        int size = objectIntsAslongArray.length;
        Object[] retArray = new Object[size];
        for (int i = 0; i < size; i++) {
            retArray[i] = ObjectManager.getProxyObject(objectIntsAslongArray[i]);
        }
        return retArray;
    }

    @Override
    public <T> T[] toArray(T[] a) {
        long[] objectIntsAslongArray = Binding.toArray(getInternalHandle());
        int size = objectIntsAslongArray.length;
        // Fits in the caller's array: only the slot right after the last element is set to null.
        if (a.length >= size) {
            for (int i = 0; i < size; i++) {
                a[i] = (T) ObjectManager.getProxyObject(objectIntsAslongArray[i]);
            }
            if (a.length > size) {
                a[size] = null;
            }
            return a;
        } else {
            // Too small: a new array of the same component type and exact size is made. For
            // example, 3 elements and a.length 1 give a new array of length 3.
            Object[] retArray = (Object[])Array.newInstance(a.getClass().getComponentType(), size);
            for (int i = 0; i < size; i++) {
                retArray[i] = ObjectManager.getProxyObject(objectIntsAslongArray[i]);
            }
            if (a.getClass() != retArray.getClass()) {
                return (T [])Arrays.copyOf(retArray, size, a.getClass());
            } else {
                return (T [])retArray;
            }
        }
    }

    @Override
    public boolean add(T e) {
        if (e == null) {
            throw new NullPointerException("argument cannot be null");
        }
        // A persistor handle is required to store an element, so non-Referenceable values are
        // refused before the tree is touched.
        if (!(e instanceof Referenceable)){
            throw new ClassCastException("e must be of type Referenceable");
        }
        Compare<T> comp = getComparator();
        int[] comparisonArray = null;
        int compLen = 0;
        // Three paths: comparator with a filled array, comparator with a null array (size 0), or
        // no comparator with both null.
        if (comp != null) {
            compLen = comp.getComparisonArraySize();
            if (compLen > 0 ) {
                comparisonArray = comp.setComparisonArrayFromObject(e);
                return Binding.add(getInternalHandle(), e,((Referenceable)e)._$OBJY_getPersistor().getInternalHandle(), comp, comparisonArray);
            } else {
                return Binding.add(getInternalHandle(), e,((Referenceable)e)._$OBJY_getPersistor().getInternalHandle(), comp, null);
            }
        } else {
            return Binding.add(getInternalHandle(), e,((Referenceable)e)._$OBJY_getPersistor().getInternalHandle(), null, null);
        }
    }



    @Override
    public boolean remove(Object o) {
        // Same dispatch as contains: a key needs a comparator, an element does not.
        if (o == null) {
            throw new NullPointerException("argument cannot be null");
        }
        Compare<T> comp = getComparator();
        int[] comparisonArray = null;
        // this only works if we have a comparator AND the user is also giving us the key we are looking for
        if (!(o instanceof Referenceable)) {
            if (comp == null) {
                throw new ObjectivityException("You must have a custom comparator to use this function");
            }
            int compLen = comp.getComparisonArraySize();

            if (compLen > 0) {
                    comparisonArray = comp.setComparisonArrayFromKey(o);
            }
            // This key overload carries no persistor handle.
            return Binding.remove(getInternalHandle(), o, getComparator(), comparisonArray);
        }
        else {
            T ob = (T)o;
            if (comp != null) {
                int compLen = comp.getComparisonArraySize();
                if (compLen > 0) {
                    comparisonArray = comp.setComparisonArrayFromObject(ob);
                }
            }
            return Binding.remove(getInternalHandle(), ob, ((Referenceable)ob)._$OBJY_getPersistor().getInternalHandle(), getComparator(), comparisonArray);
        }
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        // Stops at the first missing element. An empty c gives true. A null or key element goes
        // through contains and can throw there.
        for (Object e : c)
            if (!contains(e))
                return false;
        return true;

    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        boolean modified = false;
        // Every element is attempted even after a false. Elements added before a failing add stay
        // in the set.
        for (T t : c)
            if (add(t))
                modified = true;
        return modified;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        boolean modified = false;
        // Membership is decided by c.contains, and removal goes through the iterator. An empty c
        // removes every element.
        CollectionIterator<T> it = (CollectionIterator<T>) iterator();
        try {
            while (it.hasNext()) {
                if (!c.contains(it.next())) {
                    it.remove();
                    modified = true;
                }
            }
        } finally {
            it.close();
        }
        return modified;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        if (c == null) {
            throw new NullPointerException("Collection argument cannot be null");
        }
        boolean modified = false;
        CollectionIterator<T> it = (CollectionIterator<T>) iterator();
        try {
            while (it.hasNext()) {
                // The inverse of retainAll: elements found in c are removed through the iterator.
                if (c.contains(it.next())) {
                    it.remove();
                    modified = true;
                }
            }
        } finally {
            it.close();
        }

        return modified;
    }

    @Override
    public void clear() {
        Binding.clear(getInternalHandle());
    }

    /**
     * Lookup by key only. A comparator is required even when the value is Referenceable.
     */
    public T get(Object lookupVal) {
        if (lookupVal == null) {
            throw new NullPointerException("argument cannot be null");
        }
        Compare<T> comp = getComparator();
        int[] comparisonArray = null;
        if (comp == null) {
            throw new ObjectivityException("You must have a custom comparator to use this function");
        }
        int compLen = comp.getComparisonArraySize();
        if (compLen > 0) {
            comparisonArray = comp.setComparisonArrayFromKey(lookupVal);
        }
        ObjectDetailsWrapper wrap = Binding.get(getInternalHandle(), lookupVal, comp, comparisonArray);
        // The native result is turned into a proxy.
        return (T)ObjectManager.getProxyObject(wrap);
    }

    @Override
    public String toString() {
        // Output looks like "[a, b]". An element that is this set prints as "(this Collection)",
        // so it does not recurse. The iterator is closed on every way out.
        CollectionIterator<T> it = (CollectionIterator<T>) iterator();
        try {
            if (! it.hasNext())
                return "[]";

            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (;;) {
                T e = it.next();
                sb.append(e == this ? "(this Collection)" : e);
                if (! it.hasNext())
                    return sb.append(']').toString();
                sb.append(',').append(' ');
            }
        } finally {
            it.close();
        }
    }
}
