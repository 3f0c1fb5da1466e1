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
	 * The key, value and entry views and the text, made on first use: a proxy is allocated without
	 * running constructors or field initializers.
	 */
	private transient volatile MapViews<K, V> mViews = null;

	private MapViews<K, V> views() {
		MapViews<K, V> v = mViews;
		return (v != null) ? v : (mViews = new MapViews<K, V>(this) {
			CollectionIterator<K> keys() {
				return new CollectionIterator<K>(Binding.getIterator(getInternalHandle()), HashMap.this);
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
