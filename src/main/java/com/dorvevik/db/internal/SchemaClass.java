/*
 * Wraps a native schema class handle created from a class name and an optional superclass name,
 * and reads shape and class numbers through it.
 */
package com.dorvevik.db.internal;

public class SchemaClass {

    long mClassWrapper;

    public SchemaClass(String name, String superclassName) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        // A null superclassName is accepted, as the root class ooObj uses.
        mClassWrapper = Binding.setup(name, superclassName);
    }

    public long getClassWrapper() {
        return mClassWrapper;
    }

    public int getShapeNumber() {
        return Binding.getShapeNumber(mClassWrapper);
    }
    public long getClassNumber() {
        return Binding.getClassNumber(mClassWrapper);
    }
    long getShapeInt() {
        return Binding.getShapeInt(mClassWrapper);
    }

    static class Binding {
        private static native long setup(String name, String superclassName);
        private static native int getShapeNumber(long classWrapper);
        private static native long getClassNumber(long classWrapper);
        private static native long getShapeInt(long classWrapper);
    }
}
