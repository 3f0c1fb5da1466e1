/*
 * Wraps a native data specification handle that describes a value's logical type, encoding,
 * storage and size. It also exposes related specifications for keys, elements, identifiers and
 * enumerations, plus an associated class. Getters that return another wrapper map a zero native
 * handle to null. Equality compares handles and then asks the native side. hashCode folds the
 * scalar properties together with the key, element and enumeration specifications when they are
 * present, recursing into nested specifications; finalize closes the handle.
 */
package com.dorvevik.data;

import com.dorvevik.db.Objy;

public class DataSpecification
{
    /**
     * Set once by the constructor and passed to every native call; no check for zero is made here.
     */
    private long mDataSpecAsLong;
    static {
        Objy.startup();
    }
    public DataSpecification(long dataSpecLong)
    {
        this.mDataSpecAsLong = dataSpecLong;
    }
    public long getDataSpecificationAsLong() { return mDataSpecAsLong; }

    public LogicalType getLogicalType()
    {
        // The native int is converted to the LogicalType enum through LogicalType.getLogicalType.
        return LogicalType.getLogicalType(Binding.getLogicalType(mDataSpecAsLong));
    }
    /**
     * Encoding and storage come back as raw ints rather than as enum constants.
     */
    public int getEncoding()
    {
        return Binding.getEncoding(mDataSpecAsLong);
    }
    public int getStorage()
    {
        return Binding.getStorage(mDataSpecAsLong);
    }
    public int getFixedStorageSize()
    {
        return Binding.getFixedStorageSize(mDataSpecAsLong);
    }

    public Class getAssociatedClass()
    {
        long result = Binding.getAssociatedClass(mDataSpecAsLong);
        if (result == 0) return null;
        else return new Class(result);
    }

    public String getAssociatedClassName()
    {
        return Binding.getAssociatedClassName(mDataSpecAsLong);
    }

    public DataSpecification getKeySpecification()
    {
        long result = Binding.getKeySpecification(mDataSpecAsLong);
        if (result == 0) return null;
        else return new DataSpecification(result);
    }
    public DataSpecification getElementSpecification()
    {
        long result = Binding.getElementSpecification(mDataSpecAsLong);
        if (result == 0) return null;
        else return new DataSpecification(result);
    }

    public DataSpecification getIdentifierSpecification()
    {
        long result = Binding.getIdentifierSpecification(mDataSpecAsLong);
        if (result == 0) return null;
        else return new DataSpecification(result);
    }
    public EnumerationSpecification getEnumerationSpecification()
    {
        long result = Binding.getEnumerationSpecification(mDataSpecAsLong);
        if (result == 0) return null;
        else return new EnumerationSpecification(result);
    }

    public String getInverseAttributeName()
    {
        String result = Binding.getInverseAttributeName(mDataSpecAsLong);
        // A null name from the native side becomes an empty string, so callers always get a
        // non-null result.
        if (result == null) return "";
        return result;
    }

    public boolean isCompatibleWith(DataSpecification required,  boolean checkClass)
    {
        // required must not be null, since its handle is read before the native call.
        return Binding.isCompatibleWith(mDataSpecAsLong, required.getDataSpecificationAsLong(), checkClass);
    }

    public boolean isCompatibleWith(DataSpecification required)
    {
        // Defaults checkClass to false.
        return isCompatibleWith(required, false);
    }



    /**
     *  Overrides the equals method.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        // Requires the exact runtime class on both sides.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final DataSpecification other = (DataSpecification) obj;
        // The same handle short-circuits the native comparison.
        if ( mDataSpecAsLong == other.getDataSpecificationAsLong() ) return true;

        if ( Binding.isEqual(mDataSpecAsLong, other.getDataSpecificationAsLong()) ) return true;

        return false;
    }

    /**
     *  Overrides the hashCode method.
     */
    @Override
    public int hashCode() {
        // Uses the raw native logical type int directly, with no enum conversion.
        final int logicalTypeIntAsHash = Binding.getLogicalType(mDataSpecAsLong);
        final int encodingIntAsHash = getEncoding();
        final int storageIntAsHash = getStorage();
        final int fixedStorageSizeAsHash = getFixedStorageSize();
        final int associatedClassNameAsHash = Binding.getAssociatedClassName(mDataSpecAsLong).hashCode();
        // Nested specifications add to the hash only when present; the identifier specification
        // and the inverse attribute name are not part of it.
        final DataSpecification keyDataSpecification= getKeySpecification();
        final DataSpecification elementDataSpecification= getElementSpecification();
        final EnumerationSpecification keyEnumSpecification= getEnumerationSpecification();

        // Uses the same 31-multiplier scheme; for example, logical type 2 and encoding 1 give
        // 1*31+2 = 33 and then 33*31+1 = 1024 for the first two steps.
        int hash = 1;
        hash = hash * 31 + logicalTypeIntAsHash;
        hash = hash * 31 + encodingIntAsHash;
        hash = hash * 31 + storageIntAsHash;
        hash = hash * 31 + fixedStorageSizeAsHash;
        hash = hash * 31 + associatedClassNameAsHash;
        if ( keyDataSpecification != null) { hash = hash * 31 + keyDataSpecification.hashCode(); }
        if ( elementDataSpecification != null) { hash = hash * 31 + elementDataSpecification.hashCode(); }
        if ( keyEnumSpecification != null) { hash = hash * 31 + keyEnumSpecification.hashCode(); }
        return hash;
    }

    private void close()
    {
        Binding.close(mDataSpecAsLong);
    }

    @Override
    protected void finalize() throws Throwable
    {
        try {
            // Calling close inside try, with super.finalize in finally, keeps the superclass
            // finalizer running even if close throws.
            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * Native entry points, each taking the specification handle as its first argument.
     */
    static class Binding
    {
        private native static String getInverseAttributeName(long mDataSpecAsLong);
        private native static String getAssociatedClassName(long mDataSpecAsLong);

        private native static boolean isEqual(long mDataSpecAsLong, long other);

        private native static int getLogicalType(long mDataSpecAsLong);
        private native static int getEncoding(long mDataSpecAsLong);
        private native static int getStorage(long mDataSpecAsLong);
        private native static int getFixedStorageSize(long mDataSpecAsLong);
        private native static long getAssociatedClass(long mDataSpecAsLong);
        private native static long getKeySpecification(long mDataSpecAsLong);
        private native static long getElementSpecification(long mDataSpecAsLong);
        private native static long getIdentifierSpecification(long mDataSpecAsLong);
        private native static long getEnumerationSpecification(long mDataSpecAsLong);
        private native static boolean isCompatibleWith(long mDataSpecAsLong, long required, boolean checkClass);
        private native static void close(long mDataSpecAsLong);
    }
}
