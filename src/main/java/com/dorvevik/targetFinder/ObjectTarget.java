package com.dorvevik.targetFinder;

import com.dorvevik.data.Instance;

/**
 * Object Target
 * <p>
 * The concept of an object 'target' provides a convenient handle to an object.
 * <p>
 * In an {@link ObjectTarget} the instance value of the target can be reset.
 */
public class ObjectTarget {

    /**
     * Handle to the native object target. Every method passes it to native code, and finalize
     * releases it once this object becomes unreachable.
     */
    private long mObjectTargetAsLong;


    /**
     * Constructor. For library use only.
     * @param objectTargetAsLong the long value representing the object target.
     * @see ObjectTarget
     */
    ObjectTarget(long objectTargetAsLong) {
        mObjectTargetAsLong = objectTargetAsLong;
    }

    /**
     * Gets the instance being targeted.
     * @return the instance, or null if not found.
     * @see Instance
     */
    public Instance getInstance() {
        long instanceAsLong = Binding.getObject(mObjectTargetAsLong);
        // Only a positive handle counts as a found instance. Zero and negative values both give
        // null.
        return (instanceAsLong > 0 ? (new Instance(instanceAsLong)) : null);
    }

    /**
     * Sets the instance being targeted.
     * @param instance the instance to target.
     * @see Instance
     */
    public void setInstance(Instance instance) {
        // A null instance throws NullPointerException here, before the native call is made.
        Binding.setObject(mObjectTargetAsLong, instance.getInstanceAsLong());
    }

    /**
     * Releases the native object target.
     */
    @Override
    public void finalize() {
        // The field is never cleared after close, so native code gets the same handle on any later
        // call.
        Binding.close(mObjectTargetAsLong);
    }


    /**
     * Object Target native bindings
     */
    static class Binding {
        private static native long getObject(long objectTargetAsLong);
        private static native void setObject(long objectTargetAsLong, long instanceAsLong);
        private static native void close(long objectTargetAsLong);
    }
}
