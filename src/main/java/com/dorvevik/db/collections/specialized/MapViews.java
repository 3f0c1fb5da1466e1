package com.dorvevik.db.collections.specialized;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The key, value and entry views of a stored map (HashMap, TreeMap) and its text. The views store
 * nothing themselves: they read through the map's native iterator and change the map through its
 * own methods.
 */
abstract class MapViews<K, V> {
    private final Map<K, V> map;

    MapViews(Map<K, V> map) {
        this.map = map;
    }

    /**
     * A new native iterator over the map: it yields the keys; currentValue gives the value paired
     * with the current key.
     */
    abstract CollectionIterator<K> keys();

    /*
     * See comments at: keySet() in java Map interface.
     */
    final Set<K> keySet = new AbstractSet<K>() {
        public Iterator<K> iterator() {
            return keys();
        }

        public int size() {
            return map.size();
        }

        public boolean contains(Object o) {
            return map.containsKey(o);
        }

        public boolean remove(Object o) {
            return map.remove(o) != null;
        }

        public void clear() {
            map.clear();
        }
    };

    /*
     * See comments at: values() in java Map interface.
     */
    final Collection<V> values = new AbstractCollection<V>() {
        @SuppressWarnings("unchecked")
        public Iterator<V> iterator() {
            final CollectionIterator<K> itr = keys();
            return new Iterator<V>() {
                public boolean hasNext() {
                    return itr.hasNext();
                }

                public V next() {
                    itr.next();
                    return (V) itr.currentValue();
                }

                public void remove() {
                    itr.remove();
                }
            };
        }

        public int size() {
            return map.size();
        }

        public boolean contains(Object o) {
            return map.containsValue(o);
        }

        public void clear() {
            map.clear();
        }
    };

    /*
     * See comments at: entrySet() in java Map interface.
     */
    final Set<Map.Entry<K, V>> entrySet = new AbstractSet<Map.Entry<K, V>>() {
        @SuppressWarnings("unchecked")
        public Iterator<Map.Entry<K, V>> iterator() {
            final CollectionIterator<K> itr = keys();
            return new Iterator<Map.Entry<K, V>>() {
                public boolean hasNext() {
                    return itr.hasNext();
                }

                public Map.Entry<K, V> next() {
                    K key = itr.next();
                    return new AbstractMap.SimpleImmutableEntry<K, V>(key, (V) itr.currentValue());
                }

                public void remove() {
                    itr.remove();
                }
            };
        }

        /**
         * Membership means the stored value for the entry's key equals the entry's value.
         */
        public boolean contains(Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            V obj = map.get(e.getKey());
            return obj != null && obj.equals(e.getValue());
        }

        public boolean remove(Object o) {
            if (!contains(o)) {
                return false;
            }
            map.remove(((Map.Entry<?, ?>) o).getKey());
            return true;
        }

        public int size() {
            return map.size();
        }

        public void clear() {
            map.clear();
        }
    };

    /**
     * The map as text: {key=value, ...}.
     */
    @Override
    public String toString() {
        Iterator<Map.Entry<K, V>> i = entrySet.iterator();
        if (!i.hasNext()) {
            return "{}";
        }

        StringBuilder sb = new StringBuilder();
        sb.append('{');
        for (;;) {
            Map.Entry<K, V> e = i.next();
            sb.append(e.getKey());
            sb.append('=');
            sb.append(e.getValue());
            if (!i.hasNext()) {
                return sb.append('}').toString();
            }
            sb.append(',').append(' ');
        }
    }
}
