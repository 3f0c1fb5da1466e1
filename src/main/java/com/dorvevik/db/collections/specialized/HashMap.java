package com.dorvevik.db.collections.specialized;

import com.dorvevik.db.ObjectId;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.PlacementConditions;
import com.dorvevik.db.internal.ObjectDetailsWrapper;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Persistent Map of Referenceable keys to Referenceable values. Keys are hashed natively unless a
 * Compare is set, in which case its hash is passed along.
 */
public final class HashMap<K, V> extends HashBasedCollection<K> implements Map<K, V> {

	public HashMap(Object owningReferenceable) {
		long[] retParams = new long[1];
		PlacementConditions conditions = new PlacementConditions(owningReferenceable);
		// Zero pages per bucket and a zero comparator handle request the native defaults.
		long object = Binding.init(conditions.getInternalHandle(), 0, 0, retParams);
		this.setObject(object, retParams[0]);
	}

	public HashMap(Object owningReferenceable, int pagesPerBucket) {
		if(pagesPerBucket < 0 ) throw new IllegalArgumentException("pagesPerBucket must be greater than 0");
		long[] retParams = new long[1];
		PlacementConditions conditions = new PlacementConditions(owningReferenceable);
		long object = Binding.init(conditions.getInternalHandle(), pagesPerBucket, 0, retParams);
		this.setObject(object, retParams[0]);
	}

	public HashMap(Object owningReferenceable, Compare<K> comp) {
		long[] retParams = new long[1];
		PlacementConditions conditions = new PlacementConditions(owningReferenceable);
		long object = Binding.init(conditions.getInternalHandle(), 0, comp._$OBJY_getPersistor().getInternalHandle(), retParams);
		this.setObject(object, retParams[0]);
	}

	public HashMap(Object owningReferenceable, Compare<K> comp, int pagesPerBucket) {
		if(pagesPerBucket < 0 ) throw new IllegalArgumentException("pagesPerBucket must be greater than 0");
		long[] retParams = new long[1];
		PlacementConditions conditions = new PlacementConditions(owningReferenceable);
		long object = Binding.init(conditions.getInternalHandle(), pagesPerBucket, comp._$OBJY_getPersistor().getInternalHandle(), retParams);
		this.setObject(object, retParams[0]);
	}

	/**
	 * Creates no native object.
	 */
	public HashMap() {}

	protected HashMap(ObjectId id) {
		super(id);
	}

	/**
	* An internal function not meant to be called in your Java program.
	*
	* @return the class type number of this collection class.
	*/
	public static long getClassTypeNumber()
	{
		return Binding.getShapeNumber();
	}

	@Override
	public int size() {
		return Binding.size(getInternalHandle());
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	* Returns true if this map contains the specified key.
	* If a Compare has been set, it supplies the hash value; a key that is not
	* Referenceable can only be looked up with a Compare.
	* @exception NullPointerException if the specified key is null.
	*/
	@SuppressWarnings("unchecked")
	@Override
	public boolean containsKey(Object key) {
		if(key == null) throw new NullPointerException("argument cannot be null");
		Compare<K> compare = getComparator();
		int hashCode = 0;

		// a transient lookup value can only be found through the comparator
		if(!(key instanceof Referenceable))
		{
			if( compare == null) throw new ObjectivityException("You must have a custom comparator to use this function") ;
			hashCode = compare.hash(key);
			return Binding.containsKeyByLookupData(getInternalHandle(), key, compare, hashCode);
		}

		Referenceable object = (Referenceable) key;

		if(compare != null)
			hashCode = compare.hash(object);

		return Binding.containsKey(getInternalHandle(), object, object._$OBJY_getPersistor().getInternalHandle(), compare, hashCode);
	}

	@Override
	public boolean containsValue(Object value) {
		if(value == null) throw new NullPointerException("argument cannot be null");
		if(!(value instanceof Referenceable))
			throw new ClassCastException("Value must be of type Referenceable");
		return Binding.containsValue(getInternalHandle(), ((Referenceable)value)._$OBJY_getPersistor().getInternalHandle());
	}

	/**
	* Returns the value mapped to the specified key, or null. A key that is not
	* Referenceable is a lookup value and needs the custom comparator.
	* @exception NullPointerException if the specified key is null.
	*/
	@SuppressWarnings("unchecked")
	@Override
	public V get(Object key) {
		if(key == null) throw new NullPointerException("argument cannot be null");
		Compare<K> compare = getComparator();
		int hashCode = 0;
		ObjectDetailsWrapper ret;

		if(!(key instanceof Referenceable))
		{
			if( compare == null) throw new ObjectivityException("You must have a custom comparator to use this function") ;
			hashCode = compare.hash(key);
			ret = Binding.get(getInternalHandle(), key, compare, hashCode);
		}
		else
		{
			Referenceable object = (Referenceable) key;
			if(compare != null)
				hashCode = compare.hash(object);
			ret = Binding.get(getInternalHandle(), object, object._$OBJY_getPersistor().getInternalHandle(), compare, hashCode);
		}
		// Returns a proxy for whatever the native get returns; a missing key gives null.
		return (V) ObjectManager.getProxyObject(ret);
	}

	/**
	* Associates the specified value with the specified key.
	* @return the previous value mapped to the key, or null.
	* @exception NullPointerException if the specified key is null.
	* @exception ClassCastException if the key or the value is not Referenceable.
	*/
	@SuppressWarnings("unchecked")
	@Override
	public V put(K key, V value) {
		if(key == null) throw new NullPointerException("argument cannot be null");
		if(!(key instanceof Referenceable))
			throw new ClassCastException("key must be of type Referenceable");
		if(!(value instanceof Referenceable))
			throw new ClassCastException("Value must be of type Referenceable");
		int hashCode = 0;
		Compare<K> compare = getComparator();

		if(compare != null)
			hashCode = compare.hash(key);

		ObjectDetailsWrapper ret = Binding.put(getInternalHandle(), key, ((Referenceable)key)._$OBJY_getPersistor().getInternalHandle(),
				((Referenceable)value)._$OBJY_getPersistor().getInternalHandle(), compare, hashCode);
		return (V) ObjectManager.getProxyObject(ret);
	}

	/**
	* Removes the mapping for the specified key, if it is present.
	* @return the value that was mapped to the key, or null.
	* @exception NullPointerException if the specified key is null.
	* @exception ClassCastException if the specified key is not Referenceable.
	*/
	@SuppressWarnings("unchecked")
	@Override
	public V remove(Object key) {
		if(key == null) throw new NullPointerException("argument cannot be null");
		// As in HashSet.remove, no transient lookup values are accepted.
		if(!(key instanceof Referenceable)) throw new ClassCastException("argument must be of type Referenceable");
		Referenceable object = (Referenceable) key;
		int hashCode = 0;
		Compare<K> compare = getComparator();

		if(compare != null)
			hashCode = compare.hash(object);
		ObjectDetailsWrapper ret = Binding.remove(getInternalHandle(), object, object._$OBJY_getPersistor().getInternalHandle(), compare, hashCode);
		return (V) ObjectManager.getProxyObject(ret);
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> m) {
		if(m == null) throw new NullPointerException("Map argument cannot be null");
		// Entries are stored one at a time and nothing is rolled back.
		for (Map.Entry<? extends K, ? extends V> entry : m.entrySet()) {
			if(entry.getKey() == null) throw new NullPointerException("key entry cannot be null");
			if(entry.getValue() == null) throw new NullPointerException("value entry cannot be null");
			put(entry.getKey(), entry.getValue());
		}
	}

	/**
	* Removes all of the mappings from this map.
	*/
	@Override
	public void clear() {
		Binding.clear(this.getInternalHandle());
	}

	/**
	 * The native iterator yields the keys; currentValue gives the value paired with the current key.
	 */
	private CollectionIterator<K> newIterator() {
		return new CollectionIterator<K>(Binding.getIterator(getInternalHandle()), this);
	}

	/*
	 * See comments at: keySet() in java Map interface. The view stores nothing itself.
	 */
	private final class KeySet extends AbstractSet<K> {
		public Iterator<K> iterator() {
			return newIterator();
		}

		public int size() {
			return HashMap.this.size();
		}

		public boolean contains(Object o) {
			return containsKey(o);
		}

		public boolean remove(Object o) {
			return HashMap.this.remove(o) != null;
		}

		public void clear() {
			HashMap.this.clear();
		}
	}

	transient volatile Set<K> mKeySet = null;

	@Override
	public Set<K> keySet() {
		Set<K> ks = mKeySet;
		return (ks != null) ? ks : (mKeySet = new KeySet());
	}

	/*
	 * See comments at: values() in java Map interface.
	 */
	private final class Values extends AbstractCollection<V> {
		@SuppressWarnings("unchecked")
		public Iterator<V> iterator() {
			final CollectionIterator<K> itr = newIterator();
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
			return HashMap.this.size();
		}

		public boolean contains(Object o) {
			return HashMap.this.containsValue(o);
		}

		public void clear() {
			HashMap.this.clear();
		}
	}

	transient volatile Collection<V> values = null;

	@Override
	public Collection<V> values() {
		Collection<V> vs = values;
		return (vs != null) ? vs : (values = new Values());
	}

	/*
	 * See comments at: entrySet() in java Map interface.
	 */
	private final class EntrySet extends AbstractSet<Map.Entry<K, V>> {
		@SuppressWarnings("unchecked")
		public Iterator<Map.Entry<K, V>> iterator() {
			final CollectionIterator<K> itr = newIterator();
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
			V obj = HashMap.this.get(e.getKey());
			return obj != null && obj.equals(e.getValue());
		}

		public boolean remove(Object o) {
			if (!(o instanceof Map.Entry)) {
				return false;
			}
			Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
			V obj = HashMap.this.get(e.getKey());
			if (obj != null && obj.equals(e.getValue())) {
				HashMap.this.remove(e.getKey());
				return true;
			}
			return false;
		}

		public int size() {
			return HashMap.this.size();
		}

		public void clear() {
			HashMap.this.clear();
		}
	}

	transient private Set<Map.Entry<K, V>> mEntrySet = null;

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		Set<Map.Entry<K, V>> es = mEntrySet;
		return (es != null) ? es : (mEntrySet = new EntrySet());
	}

	@Override
	public String toString() {
		Iterator<Map.Entry<K, V>> i = entrySet().iterator();
		if (! i.hasNext())
			return "{}";

		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (;;) {
			Map.Entry<K, V> e = i.next();
			sb.append(e.getKey());
			sb.append('=');
			sb.append(e.getValue());
			if (! i.hasNext())
				return sb.append('}').toString();
			sb.append(',').append(' ');
		}
	}

	static class Binding {
		private static native long getShapeNumber();
		/**
		 * Native setup: pagesPerBucket 0 and comparator 0 select the defaults, and retParams
		 * receives an extra output value.
		 */
		private static native long init(long owningReferenceable, int pagesPerBucket, long comparator, long[] retParams);
		private static native <E> ObjectDetailsWrapper put(long collection, E key, long keyPtr, long valuePtr, Compare<?> compare, int hashCode);
		private static native int size(long collection);
		private static native <E> boolean containsKey(long collection, E key, long keyPtr, Compare<?> compare, int hashCode);
		private static native boolean containsKeyByLookupData(long collection, Object lookupValue, Compare<?> compare, int hashCode);
		private static native boolean containsValue(long collection, long valuePtr);
		private static native <E> ObjectDetailsWrapper get(long collection, E key, long keyPtr, Compare<?> compare, int hashCode);
		private static native ObjectDetailsWrapper get(long collection, Object lookupValue, Compare<?> compare, int hashCode);
		private static native long getIterator(long collection);
		private static native <E> ObjectDetailsWrapper remove(long collection, E key, long keyPtr, Compare<?> compare, int hashCode);
		private static native void clear(long collection);
	}
}
