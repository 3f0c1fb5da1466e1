/*
 * Wraps a native enum-definition handle obtained from a Parameter and forwards each query to the
 * static natives in Binding, mapping symbolic names to integer values and back and listing names
 * by index.
 */
package com.dorvevik.db.configuration;

/**
 * EnumDefinition is a class which represents an enum definition in the schema of a group 
 * it can be contained within a Parameter. 
 */
public class EnumDefinition {
    /**
     * Set once by the package-private constructor and never reassigned; every method passes it to
     * the natives unchanged.
     */
    private long mEnumDefinitionPtr;

    EnumDefinition(long ptrAsLong) {
        mEnumDefinitionPtr = ptrAsLong;
    }

    public String getName() {
        return Binding.getName(mEnumDefinitionPtr);
    }

    public long getNumberOfValues() {
        return Binding.getNumberOfValues(mEnumDefinitionPtr);
    }

    public int getValue(String symbolicName) {
        return Binding.getValue(mEnumDefinitionPtr, symbolicName);
    }

    public String getSymbolicName(int value) {
        return Binding.getSymbolicName(mEnumDefinitionPtr, value);
    }

    public String getSymbolicNameByIndex(long index) {
        return Binding.getSymbolicNameByIndex(mEnumDefinitionPtr, index);
    }

    static class Binding {
        static native String getName(long handle);
        static native long getNumberOfValues(long handle);
        static native int getValue(long handle, String symbolicName);
        static native String getSymbolicName(long handle, int value);
        static native String getSymbolicNameByIndex(long handle, long index);
    }
    
}
