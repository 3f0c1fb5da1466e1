package com.dorvevik.data;

/**
 * Wraps a native list handle owned by this object and closed on finalization.
 */
public class List extends Collection {
    
    /**
     * This contructor is used by this class internally and should not be called by the application.
     * 
     * @param asLong
     *            The reference to the data in native mode.
     * @hide
     */
    List(long asLong) {
        // Adopts an existing native handle, which finalize later closes.
        super(asLong);
    }
    
    /**
     * @hide
     */
    public long getListAsLong() {
        return mComponentAsLong;
    }
    static class Binding 
    {
        private static native long createList(long specAsLong);
        private static native long get(long listAsLong, int index);
        private static native void get(long listAsLong, int index, long variableAsLong);
        private static native int capacity(long listAsLong);
        private static native int fixedCapacity(long listAsLong);
        private static native int fixedSize(long listAsLong);
        private static native void reserve(long listAsLong, int capacity);
        private static native void add(long listAsLong, int index, long variableAsLong);
        private static native void remove(long listAsLong, int index);
        private static native void add(long listAsLong, long variableAsLong);
        private static native void close(long listAsLong);
    }

    public List(DataSpecification inputSpec) {
        // The superclass constructor has to run first, so the native handle is stored into
        // mComponentAsLong only afterwards, replacing whatever super set. If creation returns 0,
        // the exception leaves no usable List behind.
        super(1);
        mComponentAsLong = Binding.createList(inputSpec.getDataSpecificationAsLong());
        if (0 == mComponentAsLong)
            throw new com.dorvevik.db.ObjectivityException("Failure to instantiate a new List");
    }
    
    /**
     * Gets an element in the list at the given index.
     * 
     * @param index
     *            The index of the element to get in the list
     * @return The element in the list
     */
    public Variable get(int index) {
        // A 0 handle means nothing could be read at that index. It comes back as null, not as an
        // exception.
        long variableLong = Binding.get(mComponentAsLong, index);
        if (0 == variableLong)
            return null;
        else
            return new Variable(variableLong, true);
    }

    /**
     * Gets an element in the list at the given index. This method allows you to supply the Variable instance to be reused to
     * get the element from the list.
     * 
     * @param index
     *            The index of the element to get in the list
     * @param output
     *            The Variable instance where the element from the list will be stored
     */
    public void get(int index, Variable output) 
    {
        // Writes into the caller's Variable, so one Variable can be reused while iterating instead
        // of creating a wrapper per element.
        Binding.get(mComponentAsLong, index, output.getVariableAsLong());
    }

    /**
     * Gets the capacity of the list.
     * 
     * @return The capacity of the list
     */
    public int capacity() 
    {
        return Binding.capacity(mComponentAsLong);
    }
    

    /**
     * Returns the fixed capacity of the list.
     * 
     * @return The fixed capacity
     */
    public int fixedCapacity() 
    {
        return Binding.fixedCapacity(mComponentAsLong);
    }

    /**
     * Returns the fixed size of the list.
     * 
     * @return The fixed size
     */
    public int fixedSize() {
        return Binding.fixedSize(mComponentAsLong);
    }

    /**
     * Reserves a number of elements in the list.
     * 
     * @param capacity
     *            The number of elements to be reserved
     */
    public void reserve(int capacity) 
    {
        Binding.reserve(mComponentAsLong, capacity);
    }

    /**
     * Inserts the specified value into the list at the given index.
     * 
     * @param index
     *            The index where the value will be inserted into the list
     * @param value
     *            The value to insert into the list
     */
    public void add(int index, Variable value) 
    {
        // Inserts at the given index, whereas the one-argument add appends. Index bounds are left
        // to native code.
        Binding.add(mComponentAsLong, index, value.getVariableAsLong());
    }

    /**
     * Removes an element from the list at the given index.
     * 
     * @param index
     *            The index of the element to remove from the list
     */
    public void remove(int index) 
    {
        Binding.remove(mComponentAsLong, index);
    }

    /**
     * Adds the specified value to the end of the list.
     * 
     * @param value
     *            The value to add to the end of the list
     */
    public void add(Variable value) 
    {
        Binding.add(mComponentAsLong, value.getVariableAsLong());
    }

    /**
     * This method overrides the finalize and cleans up.
     */
    @Override
    protected void finalize() throws Throwable 
    {
        // Releases the native list when the object is collected. The handle is not zeroed here.
        Binding.close(mComponentAsLong);
    }

}
