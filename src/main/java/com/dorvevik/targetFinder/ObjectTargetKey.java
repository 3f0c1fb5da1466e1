package com.dorvevik.targetFinder;

import com.dorvevik.data.Attribute;
import com.dorvevik.data.Variable;

/**
 * Object Target Key
 * <p>
 * A key is a set of attribute values that identify an instance.
 */
public class ObjectTargetKey {

    /**
     * Handle to the native key. Unlike the other classes here, this one has no finalize, so
     * nothing releases it.
     */
    private long mObjectTargetKeyAsLong;


    /**
     * Constructor. For library use only.
     * @param objectTargetKeyAsLong the long value representing the object target key.
     * @see ObjectTarget
     */
    ObjectTargetKey(long objectTargetKeyAsLong) {
        mObjectTargetKeyAsLong = objectTargetKeyAsLong;
    }

    /**
     * Gets the long value for binding (internal use only).
     * @return the internal long value
     */
    long getObjectTargetKeyAsLong() {
        // Package-private so that TargetFinder can pass the native key to its lookup without
        // exposing the handle.
        return mObjectTargetKeyAsLong;
    }

    /**
     * Sets a value in the key.
     * @param attributeName the name of the attribute whose value is being set
     * @param attributeValue the value to set
     */
    public void set(String attributeName, Variable attributeValue) {
        // Only the value's native handle crosses to native code. A null attributeValue throws
        // NullPointerException before the call.
        Binding.set(mObjectTargetKeyAsLong, attributeName, attributeValue.getVariableAsLong());
    }

    /**
     * Sets a value in the key.
     * @param attribute the attribute whose value is being set
     * @param attributeValue the value to set
     */
    public void set(Attribute attribute, Variable attributeValue) {
        // A null attribute or value throws NullPointerException before anything is set in the key.
        Binding.set(mObjectTargetKeyAsLong, attribute.getAttributeAsLong(), attributeValue.getVariableAsLong());
    }

    /**
     * Object Target key native bindings
     */
    static class Binding {
        private static native void set(long objectTargetKeyAsLong, String attributeName, long variableAsLong);
        private static native void set(long objectTargetKeyAsLong, long attributeAsLong, long variableAsLong);
    }
}
