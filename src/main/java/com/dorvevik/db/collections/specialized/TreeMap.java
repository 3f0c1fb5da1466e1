package com.dorvevik.db.collections.specialized;

import com.dorvevik.db.ObjectId;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.PlacementConditions;
import com.dorvevik.db.internal.ObjectDetailsWrapper;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * TreeMap is a tree based collection that implements java Map.
 * Keys and values are Referenceable objects; the keys are ordered by the tree, using the comparator when one is set.
 */
public class TreeMap<K, V> extends TreeBasedCollection<K> implements Map<K, V>
{
    /**
     * Native entry points for this map. Every call takes the map's internal handle. The comparison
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
        private native static <E> ObjectDetailsWrapper put(long handle, E key, long keyPersistorHandle, long valuePersistorHandle, Compare<?> comparator, int[] comparisonArray);
        private native static <E> boolean containsKey(long handle, E key, long keyPersistorHandle, Compare<?> comparator, int[] comparisonArray);
        private native static boolean containsKeyByLookupData(long handle, Object lookupVal, Compare<?> comparator, int[] comparisonArray);
        private native static boolean containsValue(long handle, long valuePersistorHandle);
        private native static <E> ObjectDetailsWrapper get(long handle, E key, long keyPersistorHandle, Compare<?> comparator, int[] comparisonArray);
        private native static ObjectDetailsWrapper get(long handle, Object lookupVal, Compare<?> comparator, int[] comparisonArray);
        private native static long getIterator(long handle);
        private native static <E> ObjectDetailsWrapper remove(long handle, E key, long keyPersistorHandle, Compare<?> comparator, int[] comparisonArray);
        private native static ObjectDetailsWrapper remove(long handle, Object lookupVal, Compare<?> comparator, int[] comparisonArray);
        private native static void clear(long handle);
    }

    /**
     * Create a new TreeMap
     * @param hostObjectForStorage the object to use as a container TreeMap will be created in the same database and container as the hostObject.
     */
    public TreeMap(Object hostObjectForStorage) {
        // One-slot out-parameter: the native init writes the capacity it actually achieved into
        // slot 0, and setObject records that capacity with the handle.
        long[] achievedCapacityArray = new long[1];
        PlacementConditions pc = new PlacementConditions(hostObjectForStorage);
        long intHandle = Binding.init(pc.getInternalHandle(), achievedCapacityArray);
        setObject(intHandle, achievedCapacityArray[0]);
    }

    /**
     *
     * @param hostObjectForStorage the object to use as a container TreeMap will be created in the same database and container as the hostObject.
     * @param initialCapacity Initial capacity (maybe 0) used for preallocation of space for TreeMap elements.
     * @param shouldAllocateShortReferences Pass true if and only if it is certain that any keys and values in this TreeMap
     * will always stay within the same segment as the TreeMap.
     */
    public TreeMap(Object hostObjectForStorage, int initialCapacity, boolean shouldAllocateShortReferences) {
        long[] achievedCapacityArray = new long[1];
        PlacementConditions pc = new PlacementConditions(hostObjectForStorage);
        long intHandle = Binding.init(pc.getInternalHandle(), initialCapacity, shouldAllocateShortReferences, achievedCapacityArray);
        setObject(intHandle, achievedCapacityArray[0]);
    }

    /**
    *
    * @param hostObjectForStorage the object to use as a container TreeMap will be created in the same database and container as the hostObject.
    * @param comparator the comparator used to order the keys; its comparison array size gives the number of indexes
    * @param initialCapacity Initial capacity (maybe 0) used for preallocation of space for TreeMap elements.
    * @param shouldAllocateShortReferences Pass true if and only if it is certain that any keys and values in this TreeMap
    * will always stay within the same segment as the TreeMap.
    * @param canAddNewComparisonArrays Pass true if this TreeMap can add comparison arrays after the Map has been created.
     */
    public TreeMap(Object hostObjectForStorage, Compare<K> comparator, int initialCapacity, boolean shouldAllocateShortReferences, boolean canAddNewComparisonArrays) {
        long[] achievedCapacityArray = new long[1];
        PlacementConditions pc = new PlacementConditions(hostObjectForStorage);
        long intHandle = Binding.init(pc.getInternalHandle(), comparator._$OBJY_getPersistor().getInternalHandle(), initialCapacity, shouldAllocateShortReferences, canAddNewComparisonArrays, comparator.getComparisonArraySize(), achievedCapacityArray);
        setObject(intHandle, achievedCapacityArray[0]);
    }

    public TreeMap(Object hostObjectForStorage, Compare<K> comparator) {
        long[] achievedCapacityArray = new long[1];
        PlacementConditions pc = new PlacementConditions(hostObjectForStorage);
        // Same as the full comparator constructor, but without the capacity and allocation flags
        // (as in TreeSet, the comparison array size is what is passed in the int slot).
        long intHandle = Binding.init(pc.getInternalHandle(), comparator._$OBJY_getPersistor().getInternalHandle(), comparator.getComparisonArraySize(), achievedCapacityArray);
        setObject(intHandle, achievedCapacityArray[0]);
    }

    /**
     * Creates no native object and sets no handle.
     */
    public TreeMap() {
    }

    /**
     * Creates a TreeMap for the given object id.
     */
    protected TreeMap(ObjectId id) {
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
        return (size() == 0);
    }

    @Override
    public boolean containsKey(Object key) {
        if (key == null) {
            throw new NullPointerException("argument cannot be null");
        }
        Compare<K> comp = getComparator();
        int[] comparisonArray = null;
        // A key that is not Referenceable can only be found through the comparator.
        if (!(key instanceof Referenceable)) {
            if (comp == null) {
                throw new ObjectivityException("You must have a custom comparator to use this function");
            }
            if (comp.getComparisonArraySize() > 0) {
                comparisonArray = comp.setComparisonArrayFromKey(key);
            }
            return Binding.containsKeyByLookupData(getInternalHandle(), key, comp, comparisonArray);
        }
        else {
            K k = (K) key;
            if (comp != null && comp.getComparisonArraySize() > 0) {
                comparisonArray = comp.setComparisonArrayFromObject(k);
            }
            return Binding.containsKey(getInternalHandle(), k, ((Referenceable)k)._$OBJY_getPersistor().getInternalHandle(), comp, comparisonArray);
        }
    }

    @Override
    public boolean containsValue(Object value) {
        if (value == null) {
            throw new NullPointerException("argument cannot be null");
        }
        if (!(value instanceof Referenceable)) {
            throw new ClassCastException("Value must be of type Referenceable");
        }
        return Binding.containsValue(getInternalHandle(), ((Referenceable)value)._$OBJY_getPersistor().getInternalHandle());
    }

    @Override
    public V get(Object key) {
        if (key == null) {
            throw new NullPointerException("argument cannot be null");
        }
        Compare<K> comp = getComparator();
        int[] comparisonArray = null;
        ObjectDetailsWrapper wrap;
        if (!(key instanceof Referenceable)) {
            if (comp == null) {
                throw new ObjectivityException("You must have a custom comparator to use this function");
            }
            if (comp.getComparisonArraySize() > 0) {
                comparisonArray = comp.setComparisonArrayFromKey(key);
            }
            wrap = Binding.get(getInternalHandle(), key, comp, comparisonArray);
        }
        else {
            K k = (K) key;
            if (comp != null && comp.getComparisonArraySize() > 0) {
                comparisonArray = comp.setComparisonArrayFromObject(k);
            }
            wrap = Binding.get(getInternalHandle(), k, ((Referenceable)k)._$OBJY_getPersistor().getInternalHandle(), comp, comparisonArray);
        }
        // A missing key comes back as a null proxy.
        return (V) ObjectManager.getProxyObject(wrap);
    }

    @Override
    public V put(K key, V value) {
        if (key == null) {
            throw new NullPointerException("argument cannot be null");
        }
        // Keys and values are stored by persistor handle, so both must be Referenceable.
        if (!(key instanceof Referenceable)) {
            throw new ClassCastException("key must be of type Referenceable");
        }
        if (!(value instanceof Referenceable)) {
            throw new ClassCastException("Value must be of type Referenceable");
        }
        Compare<K> comp = getComparator();
        int[] comparisonArray = null;
        if (comp != null && comp.getComparisonArraySize() > 0) {
            comparisonArray = comp.setComparisonArrayFromObject(key);
        }
        // The native put returns the replaced value, which comes back to the caller as a proxy.
        ObjectDetailsWrapper ret = Binding.put(getInternalHandle(), key, ((Referenceable)key)._$OBJY_getPersistor().getInternalHandle(),
                ((Referenceable)value)._$OBJY_getPersistor().getInternalHandle(), comp, comparisonArray);
        return (V) ObjectManager.getProxyObject(ret);
    }

    @Override
    public V remove(Object key) {
        if (key == null) {
            throw new NullPointerException("argument cannot be null");
        }
        Compare<K> comp = getComparator();
        int[] comparisonArray = null;
        ObjectDetailsWrapper ret;
        // Same dispatch as containsKey: a lookup key needs a comparator, a Referenceable key does not.
        if (!(key instanceof Referenceable)) {
            if (comp == null) {
                throw new ObjectivityException("You must have a custom comparator to use this function");
            }
            if (comp.getComparisonArraySize() > 0) {
                comparisonArray = comp.setComparisonArrayFromKey(key);
            }
            ret = Binding.remove(getInternalHandle(), key, comp, comparisonArray);
        }
        else {
            K k = (K) key;
            if (comp != null && comp.getComparisonArraySize() > 0) {
                comparisonArray = comp.setComparisonArrayFromObject(k);
            }
            ret = Binding.remove(getInternalHandle(), k, ((Referenceable)k)._$OBJY_getPersistor().getInternalHandle(), comp, comparisonArray);
        }
        return (V) ObjectManager.getProxyObject(ret);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        // Entries are stored one at a time and nothing is rolled back.
        if (m == null) {
            throw new NullPointerException("Map argument cannot be null");
        }
        for (Map.Entry<? extends K, ? extends V> entry : m.entrySet()) {
            if (entry.getKey() == null) {
                throw new NullPointerException("key entry cannot be null");
            }
            if (entry.getValue() == null) {
                throw new NullPointerException("value entry cannot be null");
            }
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void clear() {
        Binding.clear(getInternalHandle());
    }

    /**
     * The key, value and entry views and the text, made on first use: a proxy is allocated without
     * running constructors or field initializers.
     */
    private transient volatile MapViews<K, V> mViews = null;

    private MapViews<K, V> views() {
        MapViews<K, V> v = mViews;
        return (v != null) ? v : (mViews = new MapViews<K, V>(this) {
            CollectionIterator<K> keys() {
                return new CollectionIterator<K>(Binding.getIterator(getInternalHandle()), TreeMap.this);
            }
        });
    }

    @Override
    public Set<K> keySet() {
        return views().keySet;
    }

    @Override
    public Collection<V> values() {
        return views().values;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return views().entrySet;
    }

    @Override
    public String toString() {
        return views().toString();
    }
}
