package com.dorvevik.data;

/**
 * Wraps a native map handle owned by this object and closed on finalization.
 */
public class Map extends Collection {
    /**
     * This contructor is used by this class internally and should not be called by the application.
     * @hide
     */
    Map(long asLong) {
        super(asLong);
    }
    
    /**
     * @hide
     */
    long getMapAsLong() {
        return mComponentAsLong;
    }
    
    static class Binding 
    {
        private static native long createMap(long inputSpecAsLong);
        private static native void close(long mapAsLong);
        private static native long keys(long mapAsLong);
        private static native long getValue(long mapAsLong, long keyAsLong);
        private static native boolean containsKey(long mapAsLong, long keyAsLong);
        private static native boolean remove(long mapAsLong, long keyAsLong);
        private static native boolean put(long mapAsLong, long keyAsLong, long valueAsLong);
    }
  
    /**
     * Constructor.
     * 
     * @param inputSpec
     *            The {@link DataSpecification} for what this Map contains.
     */
    public Map(DataSpecification inputSpec) {
        // As with List, the handle can only be stored after the superclass constructor has run. A
        // 0 result throws, so no Map without a native map escapes.
        super(1);
        mComponentAsLong = Binding.createMap(inputSpec.getDataSpecificationAsLong());
        if (0 == mComponentAsLong)
            throw new com.dorvevik.db.ObjectivityException("Failure to instantiate a new Map");
    }
    
    /**
     * Put a new key/value pair into the map.
     * 
     * @param key
     *            The key.
     * @param value
     *            The value with which to associate the key.
     * @return The result reported by the native map
     */
    public boolean put(Variable key, Variable value) 
    {
        // Both Variables must be non-null, since their handles are read directly. The boolean is
        // whatever the native map reports.
        return Binding.put(mComponentAsLong, key.getVariableAsLong(), value.getVariableAsLong());
    }
    
    /**
     * Removes the key/value pair identified by the given key from the Map.
     * 
     * @param key
     *            The key.
     * @return The result reported by the native map
     */
    public boolean remove(Variable key) 
    {
        return Binding.remove(mComponentAsLong, key.getVariableAsLong());
    }

    /**
     * Determines if the supplied key is found in the map
     * 
     * @param key
     *            The key to check for existence in the map
     * @return {@code true} if the key is found; {@code false} if not found
     */
    public boolean containsKey(Variable key) {
        return Binding.containsKey(mComponentAsLong, key.getVariableAsLong());
    }

    /**
     * Gets the value associated with the given key, or null if none could be retrieved.
     * 
     * @param key
     *            The key for which to get the current associated value.
     * @return The value associated with the key or null
     */
    public Variable getValue(Variable key) {
        // Lenient form: a 0 handle becomes null instead of an exception.
        long variableLong = Binding.getValue(mComponentAsLong, key.getVariableAsLong());
        if (0 == variableLong) {
            return null;
        } else {
            return new Variable(variableLong, true);
        }
    }
    
    /**
     * Gets the value associated with the given key. This will be null if the value is null.
     * 
     * @param key
     *            The key for which to get the current associated value.
     * @return The value associated with the key or null if the value is null
     * @exception com.dorvevik.db.ObjectivityException
     *                No value could be retrieved for the key
     */
    public Variable get(Variable key) {
        // Strict form of getValue. A 0 handle throws, while a handle holding a null value comes
        // back as null, so null here means the stored value itself is null.
        long variableLong = Binding.getValue(mComponentAsLong, key.getVariableAsLong());
        if (0 != variableLong) {
            Variable retval = new Variable(variableLong, true);
            if (retval.isNull()) {
                return null;
            } else {
                return retval;
            }
        } else {
            throw new com.dorvevik.db.ObjectivityException("Failure getting or adding a value for the given key");
        }
    }
    
    /**
     * Gets the sequence of keys in this Map.
     * 
     * @return Get the sequence of keys for this Map
     */
    public Sequence keys() {
        // Keys come back as a Sequence. A failed read throws instead of returning null.
        long seqLong = Binding.keys(mComponentAsLong);
        if (0 != seqLong)
            return new Sequence(seqLong);
        else
            throw new com.dorvevik.db.ObjectivityException("Failure retrieving the Map's keys");
    }

    /**
     * @hide
     */
    @Override
    protected void finalize() throws Throwable {
        Binding.close(mComponentAsLong);
    }
}
