package com.dorvevik.db.collections.specialized;

import com.dorvevik.db.ObjectId;
import com.dorvevik.db.PlacementConditions;
import com.dorvevik.db.internal.ObjectDetailsWrapper;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;
import com.dorvevik.db.internal.ReferenceableObject;
import com.dorvevik.db.internal.collectionSupport.NamedMapEntryIterator;
import com.dorvevik.db.internal.collectionSupport.NamedMapKeyIterator;
import com.dorvevik.db.internal.collectionSupport.NamedMapValueIterator;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Persistent map associating String keys to Referenceable values.
 */
public class NamedMap<T extends Referenceable> extends ReferenceableObject implements Map<String, T> {
    /*
     * Constructor for use with the class-object mechanism.
     */
    protected NamedMap(ObjectId id) {
        super(id);
    }

    /*
     * Public no-argument constructor.
     */
    public NamedMap() {
        super();
    }

    /**
     * The owner only steers placement. Native init returns the new object's handle and writes a
     * second value into ret[0], and setObject needs both.
     */
    public NamedMap(Object owningReferenceable) {
        super();
        long ret[] = new long[1];
        PlacementConditions pc = new PlacementConditions(owningReferenceable);        
        long object = NamedMap.Binding.init(pc.getInternalHandle(), ret);
        setObject(object, ret[0]);
    }

    /*
     * Primary constructor for use by users.
     * 
     * @param numberOfBins - Initial number of bins for the hash table.
     */
    public NamedMap(Object owningReferenceable, int numberOfBins, int maxAverageDensity, int growthPercentage) {
        // The hash-table settings go to native init unchecked. Any range rule is enforced on the
        // native side, if anywhere.
        super();
        long ret[] = new long[1];
        PlacementConditions pc = new PlacementConditions(owningReferenceable);        
        long object = NamedMap.Binding.init(pc.getInternalHandle(), numberOfBins, maxAverageDensity, growthPercentage, ret);
        setObject(object, ret[0]);
    }

    @Override
    public int size() {
        return NamedMap.Binding.getSize(getInternalHandle());
    }

    @Override
    public boolean isEmpty() {
        // This reads the native size rather than keeping a Java-side count, so it always agrees
        // with size().
        return (NamedMap.Binding.getSize(getInternalHandle()) == 0);
    }

    @Override
    public boolean containsKey(Object key) {
        // Null keys are rejected with NullPointerException, which the Map contract permits. get,
        // remove and the key view behave the same way.
        if (key == null) {
            throw new NullPointerException();
        }
        if (key instanceof String == false) {
            throw new ClassCastException("Key must be of type String");
        }
        String k = (String) key;
        return NamedMap.Binding.containsKey(getInternalHandle(), k);
    }

    @Override
    public boolean containsValue(Object value) {
        // Null values are rejected. A match is looked up by the value's persistor handle, so the
        // value must already have one.
        if (value == null) {
            throw new NullPointerException();
        }
        if (value instanceof Referenceable == false) {
            throw new ClassCastException("Value must be of type Referenceable");
        }
        Referenceable obj = (Referenceable) value;
        return NamedMap.Binding.containsValue(getInternalHandle(), obj._$OBJY_getPersistor().getInternalHandle());
    }

    @Override
    public T get(Object key) {
        if (key == null) {
            throw new NullPointerException();
        }
        if (key instanceof String == false) {
            throw new ClassCastException("Key must be of type String");
        }
        String k = (String) key;
        
        // The native result is wrapped in a proxy typed as T. The cast is unchecked, so a wrong
        // stored type only fails where the caller uses it.
        return (T) ObjectManager.getProxyObject((NamedMap.Binding.get(getInternalHandle(), k)));
    }

    @Override
    public T put(String key, T value) {
        if (key == null) {
            throw new NullPointerException();
        }
        if (key instanceof String == false) {
            throw new ClassCastException("Key must be of type String");
        }
        // A null value fails this instanceof test, so it is reported as ClassCastException, not
        // NullPointerException.
        if (value instanceof Referenceable == false) {
            throw new ClassCastException("Value must be of type Referenceable");
        }
        // The native put returns the replaced mapping, which comes back to the caller as a proxy.
        ObjectDetailsWrapper ret = NamedMap.Binding.put(getInternalHandle(), key, value._$OBJY_getPersistor().getInternalHandle());
        return (T) ObjectManager.getProxyObject(ret);
    }

    @Override
    public T remove(Object key) {
        if (key == null) {
            throw new NullPointerException();
        }
        if (key instanceof String == false) {
            throw new ClassCastException("Key must be of type String");
        }
        String k = (String) key;
        ObjectDetailsWrapper ret = NamedMap.Binding.remove(getInternalHandle(), k);
        return (T) ObjectManager.getProxyObject(ret);
    }

    @Override
    public void putAll(Map<? extends String, ? extends T> m) {
        // Entries are stored one at a time and nothing is rolled back. If a later entry fails its
        // check, the earlier ones stay in the map.
        if (m == null) {
            throw new NullPointerException("Map argument cannot be null");
        }
        
        Set<?> set = m.entrySet();
        Map.Entry<? extends String, ? extends T> entry;
        Iterator<?> itr = set.iterator();
        
        while (itr.hasNext()) {
            entry = (Map.Entry<? extends String, ? extends T>)itr.next();
            if (entry.getKey() == null) {
                throw new NullPointerException("key entry cannot be null");
            }
            if (entry.getValue() == null) {
                throw new NullPointerException("value entry cannot be null");
            }
            if (entry.getKey() instanceof String == false) {
                throw new NullPointerException("key entry must be of type String");
            }
            if (entry.getValue() instanceof Referenceable == false) {
                throw new NullPointerException("value entry must be of type Referenceable");
            }
            
            // Going through put means each entry replaces any existing mapping for its key and
            // gets put's value check.
            put((String)entry.getKey(), (T)entry.getValue());
        }
    }

    @Override
    public void clear() {
        NamedMap.Binding.clear(getInternalHandle());
    }

    /*
     * See comments at: keySet() in java Map interface. Only accessible when in Map
     * interface, since it's a private class of Map.
     */
    private final class NamedMapKeySet extends AbstractSet<String> {
        /**
         * This view stores nothing itself. Every call reads or changes the persistent map, so
         * changes show up both ways.
         */
        public Iterator<String> iterator() {
            return new NamedMapKeyIterator<>(NamedMap.this);
        }

        public int size() {
            return NamedMap.this.size();
        }

        public boolean contains(Object o) {
            return containsKey(o);
        }

        public boolean remove(Object o) {
            // This reports true only when remove hands back a non-null proxy for the old value.
            return NamedMap.this.remove(o) != null;
        }

        public void clear() {
            NamedMap.this.clear();
        }
    }

    /**
     * The view is created lazily. If two threads race, two equal views may be built, which does no
     * harm because a view holds only the outer map.
     */
    transient volatile Set<String> mKeySet = null;

    @Override
    public Set<String> keySet() {
        Set<String> ks = mKeySet;
        return (ks != null) ? ks : (mKeySet = new NamedMapKeySet());
    }

    /*
     * See comments at: values() in java Map interface. Only accessible when in Map
     * interface, since it's a private class of Map.
     */
    private final class Values extends AbstractCollection<T> {
        /**
         * Iteration runs over the native values through NamedMapValueIterator. It inherits no
         * removal support from this class.
         */
        public Iterator<T> iterator() {
            return new NamedMapValueIterator<>(NamedMap.this);
        }

        public int size() {
            return NamedMap.this.size();
        }

        public boolean contains(Object o) {
            return NamedMap.this.containsValue(o);
        }

        public void clear() {
            NamedMap.this.clear();
        }
    }

    /**
     * This is cached lazily like mKeySet. Any duplicate instance is interchangeable.
     */
    transient volatile Collection<T> values = null;

    @Override
    public Collection<T> values() {
        Collection<T> vs = values;
        return (vs != null) ? vs : (values = new Values());
    }

    /*
     * See comments at: entrySet() in java Map interface. Only accessible when in Map
     * interface, since it's a private class of Map.
     */
    private final class NamedEntrySet extends AbstractSet<Map.Entry<String, T>> {
        public Iterator<Map.Entry<String, T>> iterator() {
            return new NamedMapEntryIterator<>(NamedMap.this);
        }

        /**
         * Membership means the stored value for the entry's key equals the entry's value. The key
         * goes through get, so a null or non-String key throws rather than returning false.
         */
        public boolean contains(Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<String, T> e = (Map.Entry<String, T>) o;
            T obj = NamedMap.this.get(e.getKey());
            if (obj != null && obj.equals(e.getValue())) {
                return true;
            }

            return false;
        }

        /**
         * The lookup and the removal are two separate native calls. The entry is removed only if
         * the current value equals the given one at lookup time.
         */
        public boolean remove(Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<String, T> e = (Map.Entry<String, T>) o;
            T obj = NamedMap.this.get(e.getKey());
            if (obj != null && obj.equals(e.getValue())) {
                NamedMap.this.remove(e.getKey());
                return true;
            }

            return false;
        }

        public int size() {
            return NamedMap.this.size();
        }

        public void clear() {
            NamedMap.this.clear();
        }
    }

    /**
     * This is not volatile, unlike the other view caches. A racing thread may build its own
     * NamedEntrySet, which is equivalent.
     */
    transient private Set<Entry<String, T>> mEntrySet = null;

    @Override
    public Set<Map.Entry<String, T>> entrySet() {
        Set<Map.Entry<String, T>> es = mEntrySet;
        return (es != null) ? es : (mEntrySet = new NamedEntrySet());
    }

    /**
     * Get the ShapeNumber for this object.
     * 
     * @return the ShapeNumber.
     */
    public static long getClassTypeNumber() {
        // This static method hides the one on the superclass. Callers get the shape number of the
        // type they name.
        return Binding.getShapeNumber();
    }

    public static NamedMap<?> createProxyForId(ObjectId id) {
        // This is a raw-typed factory over the protected id constructor. The element type is not
        // known here.
        return new NamedMap(id);
    }

    /*
     * Puts a Referenceable into the container with the given name, bypassing the
     * check against duplicate keys. It is the user's responsibility to ensure that
     * there are no duplicate keys.
     */
    public boolean add(String key, T value) {
        if (key == null) {
            throw new NullPointerException();
        }
        if (key instanceof String == false) {
            throw new ClassCastException("Key must be of type String");
        }
        // As in put, a null value ends up as ClassCastException.
        if (value instanceof Referenceable == false) {
            throw new ClassCastException("Value must be of type Referenceable");
        }
        // The boolean comes straight from the native add. Skipping the duplicate-key check means a
        // key may end up mapped more than once.
        return NamedMap.Binding.add(getInternalHandle(), key, value._$OBJY_getPersistor().getInternalHandle());
    }

    /*
     * Puts a Referenceable into the container with the given name, bypassing the
     * check against duplicate keys and removeDeleted. It is the user's
     * responsibility to ensure that there are no duplicate keys.
     */
    public boolean forceAdd(String key, T value) {
        if (key == null) {
            throw new NullPointerException();
        }
        if (key instanceof String == false) {
            throw new ClassCastException("Key must be of type String");
        }
        if (value instanceof Referenceable == false) {
            throw new ClassCastException("Value must be of type Referenceable");
        }
        // The native call also skips removeDeleted, unlike add.
        return NamedMap.Binding.forceAdd(getInternalHandle(), key, value._$OBJY_getPersistor().getInternalHandle());
    }

    /*
     * Returns maxAverageDensity, numberOfBins and growthPercentage to the default
     * values.
     */
    public boolean clearParameters() {
        return NamedMap.Binding.clearParameters(getInternalHandle());
    }

    /*
     * Returns the value of maxAverageDensity for this container.
     */
    public int getMaxAverageDensity() {
        return NamedMap.Binding.getMaxAverageDensity(getInternalHandle());
    }

    /*
     * Returns the value of numberOfBins for this container.
     */
    public int getNumberOfBins() {
        return NamedMap.Binding.getNumberOfBins(getInternalHandle());
    }

    /*
     * Returns the value of the growth percentage for this container.
     */
    public int getGrowthPercentage() {
        return NamedMap.Binding.getGrowthPercentage(getInternalHandle());
    }

    /*
     * Prints statistics about the hash table.
     */
    public void printStatistics() {
        // Nothing is returned. Whatever statistics output exists is produced by the native side.
        NamedMap.Binding.getStatistics(getInternalHandle());
    }

    /*
     * Rehashes the table with the given number of bins.
     */
    public void rehash(int numberOfBins) {
        // The bin count goes to the native rehash unchecked.
        NamedMap.Binding.rehash(getInternalHandle(), numberOfBins);
    }

    /*
     * @return whether referential integrity is enabled
     */
    public boolean getReferentialIntegrityEnabled() {
        return NamedMap.Binding.refEnable(getInternalHandle());
    }

    /*
     * Enables or disables referential integrity.
     * 
     * @param value the new setting
     */
    public void setReferentialIntegrityEnabled(boolean value) {
        NamedMap.Binding.setRefEnable(getInternalHandle(), value);
    }

    /*
     * Returns a string representation of this map. The string representation
     * consists of a list of key+value mappings in the order returned by the map's
     * entrySet view's iterator, enclosed in braces ("{}"). Adjacent mappings are
     * separated by the characters ", " (comma and space). Each key+value mapping is
     * rendered as the key followed by an equals sign ("=") followed by the
     * associated value. Keys and values are converted to strings as by String.
     * 
     * return a string representation of this map
     */
    @Override
    public String toString() {
        // The output follows the native entry iterator's order. Two mappings print as "{a=x,
        // b=y}", and an empty map prints "{}".
        Iterator<Map.Entry<String, T>> i = entrySet().iterator();
        if (!i.hasNext()) {
            return "{}";
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        for (;;) {
            Map.Entry<String, T> e = i.next();
            String key = e.getKey();
            T value = e.getValue();
            sb.append(key);
            sb.append('=');
            // Values are appended through their own toString, so what prints depends on the proxy
            // class.
            sb.append(value);
            if (!i.hasNext()) {
                return sb.append('}').toString();
            }
            sb.append(',').append(' ');
        }
    }

    /**
     * Binding class for C++ functionality. Not for users.
     */
    static class Binding {
        // Constructors
        private native static long init(long conditions, long[] retParams);

        /**
         * Every method below takes the handle from getInternalHandle as h. Values are passed as
         * persistor handles, never as Java objects.
         */
        private native static long init(long conditions, int numberOfBins, int maxAverageDensity, int growthPercentage, long[] retParams);

        // Methods
        private native static int getSize(long h);

        private native static boolean containsKey(long h, String k);

        private native static boolean containsValue(long h, long v);

        private native static ObjectDetailsWrapper get(long h, String k);

        private native static ObjectDetailsWrapper put(long h, String k, long v);

        private native static ObjectDetailsWrapper remove(long h, String k);

        private native static void clear(long h);

        private native static long getShapeNumber();

        private native static boolean add(long h, String k, long v);

        private native static boolean forceAdd(long h, String k, long v);

        private native static boolean clearParameters(long h);

        private native static int getMaxAverageDensity(long h);

        private native static int getNumberOfBins(long h);

        private native static int getGrowthPercentage(long h);

        private native static void getStatistics(long h);

        private native static void rehash(long h, int n);

        private native static boolean refEnable(long h);

        private native static void setRefEnable(long h, boolean state);
    }
}
