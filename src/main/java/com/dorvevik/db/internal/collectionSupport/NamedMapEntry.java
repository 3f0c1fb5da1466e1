package com.dorvevik.db.internal.collectionSupport;

import java.util.Map;

/**
 * A key/value pair of a named map, as handed out by NamedMapEntryIterator. The entry is a snapshot:
 * it is not written back to the map.
 */
public class NamedMapEntry<T> implements Map.Entry<String, T>
{
    private final String mKey;
    private final T mValue;

    public NamedMapEntry(String key, T value)
    {
        mKey = key;
        mValue = value;
    }

    @Override
    public String getKey()
    {
        return mKey;
    }

    @Override
    public T getValue()
    {
        return mValue;
    }

    /**
     * Not supported; use NamedMap.put to change a mapping.
     */
    @Override
    public T setValue(T value)
    {
        throw new UnsupportedOperationException();
    }
}
