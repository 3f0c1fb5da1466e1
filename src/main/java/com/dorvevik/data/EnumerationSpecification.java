package com.dorvevik.data;

import com.dorvevik.db.Objy;

/**
 * Wraps a native enumeration specification held as a long handle. This object owns the handle and
 * releases it on finalization.
 */
public class EnumerationSpecification {
    private long mEnumSpecAsLong;
    static
    {
        //Start up the Objy DB if it hasn't been already
        Objy.startup();
    }
    
    /**
    * Constructor
    * @hide
    */
    EnumerationSpecification(long asLong) {
        // Adopts an existing native handle. Ownership passes to this object, since finalize will
        // close it.
        mEnumSpecAsLong = asLong;
    }
    
    /**
     * Get the reference to the data value stored in native mode.
     * 
     * @return long The reference to the data
     * @hide
     */
    long getAsLong() {
        return mEnumSpecAsLong;
    }
    
    static class Binding 
    {
        private static native boolean isEqual(long enumSpec1, long enumSpec2);
        private static native String getLabelByIndex(long enumSpecAsLong, int index);
        private static native String getLabel(long enumSpecAsLong, long value);
        private static native long getValue(long enumSpecAsLong, String label);
        private static native int getNumberOfValues(long enumSpecAsLong);
        private static native long create();
        private static native void close(long asLong);
    }
    
    public EnumerationSpecification() {
        mEnumSpecAsLong = Binding.create();
    }
    
    public int getNumberOfValues() {
        return Binding.getNumberOfValues(mEnumSpecAsLong);
    }
    
    /**
     * A zero handle means the label could not be resolved. That case is reported as an exception,
     * never as null.
     */
    public Variable getValue(String label) { 
        long variableLong = Binding.getValue(mEnumSpecAsLong, label);
        if (variableLong == 0) {
            throw new com.dorvevik.db.ObjectivityException("couldn\'t get the label\'s value");
        }
        return new Variable(variableLong, true);
    }
    
    public String getLabel(Variable value) { 
        return Binding.getLabel(mEnumSpecAsLong, value.getVariableAsLong());
    }
    
    /**
     * Gets the label at the given index within this Enumeration Spec.
     * 
     * @param index
     *            The index of the label to return
     * @return The label at the given index
     */
    public String getLabelByIndex(int index) { 
        return Binding.getLabelByIndex(mEnumSpecAsLong, index);
    }
    
    
    @Override
    public boolean equals(Object obj)
    {
        //check for null
        if (null == obj)
            return false;
        
        // now make sure it is of the same class
        if (getClass() != obj.getClass())
            return false;
        
        // Identical handles are equal without a native call. Otherwise the native side compares
        // contents, so two distinct handles can still be equal.
        EnumerationSpecification other = (EnumerationSpecification)obj;
        
        //check if the handles are the same
        if (mEnumSpecAsLong == other.getAsLong())
            return true;
        
        // otherwise, compare in native mode
        if (Binding.isEqual(mEnumSpecAsLong, other.getAsLong()))
          return true;
        else
            return false;
        
    }
    
    /**
     * Folds every label and its value, in index order, using the usual 31 multiplier and letting
     * int overflow wrap. An empty specification hashes to 1. Each entry costs two native calls and
     * creates one Variable.
     */
    @Override public int hashCode() {
        int result = 1;
        for (int index = 0; index < getNumberOfValues(); index++) {
            String label = getLabelByIndex(index);
            Variable value = getValue(label);
            result = 31 * result + label.hashCode();
            result = 31 * result + value.hashCode();
        }
        return result;
    }

    private void close() {
        Binding.close(mEnumSpecAsLong);
    }
    
    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }
}
