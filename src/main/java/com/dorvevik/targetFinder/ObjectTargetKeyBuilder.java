package com.dorvevik.targetFinder;

import com.dorvevik.data.Attribute;
import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 *  Object Target Key Builder
 * <p>
 * A builder is used to create a key (see {@link ObjectTargetKey}).
 * The builder uses a chained-call interface to set the
 * attribute values that make up the key.
 * <p>
 * Here is an example of creating an ObjectTargetKeyBuilder
 * <pre>
 * {@code
 *
 * // Get the container of relevant instances
 * Container container = db.findContainer("Oscar Awards");
 * ...
 * // Get the movie class and refresh it
 * com.dorvevik.data.Class movieClass = db.findClass("Movie", container);
 * movieClass.refresh();
 * Attribute nameAttr = movieClass.findAttribute("name");
 * Attribute yearAttr = movieClass.findAttribute("year");
 * ...
 * // Create the key builder
 * ObjectTargetKeyBuilder builder = new ObjectTargetKeyBuilder(movieClass);
 *
 * // set the key values and build the key
 * ObjectTargetKey key = builder.add(nameAttr, ddb.newVariable("Titanic")).
 *                               add(yearAttr, ddb.newVariable(1997)).
 *                               build();
 * }
 * </pre>
 * The key is then passed to the TargetFinder to get the object target.
 * <p>
 * @see ObjectTargetKey
 * @see TargetFinder
 *
 */
public class ObjectTargetKeyBuilder {

    static {
        // Starts the native library when the class loads, so it runs before any native builder
        // method.
        Objy.startup();
    }

    /**
     * Handle to the native builder. It stays nonzero because both constructors throw if native
     * code returns 0.
     */
    private long mTargetKeyBuilderAsLong;


    /**
     * Constructor
     * @param targetClassName the name of the class associated with the ObjectTargetKeyBuilder.
     */
    public ObjectTargetKeyBuilder(String targetClassName) {
        // Zero from native code means construction failed. The constructor throws, so no builder
        // ever holds a zero handle.
        mTargetKeyBuilderAsLong = Binding.targetKeyBuilder(targetClassName);
        if(mTargetKeyBuilderAsLong == 0) throw new ObjectivityException("Error constructing ObjectTargetKeyBuilder");
    }

    /**
     * Constructor
     * @param targetClass the class associated with the ObjectTargetKeyBuilder.
     */
    public ObjectTargetKeyBuilder(com.dorvevik.data.Class targetClass) {
        // Same zero check as the name-based constructor.
        mTargetKeyBuilderAsLong = Binding.targetKeyBuilder(targetClass.getClassAsLong());
        if(mTargetKeyBuilderAsLong == 0) throw new ObjectivityException("Error constructing ObjectTargetKeyBuilder");
    }

    /**
     * Adds a value that will be part of a key.  Returns this builder so calls can be chained.
     * @param attributeName the name of the attribute whose value is being set
     * @param attributeValue the value of the attribute.
     * @return the ObjectTargetKeyBuilder with this data item appended
     */
    public ObjectTargetKeyBuilder add(String attributeName, Variable attributeValue) {
        // Returns the same builder rather than a copy, so every chained add goes into the one
        // native builder.
        Binding.add(mTargetKeyBuilderAsLong, attributeName, attributeValue.getVariableAsLong());
        return this;
    }

    /**
     * Adds a value that will be part of a key.  Returns this builder so calls can be chained.
     * @param attribute attribute whose value is being set
     * @param attributeValue the value of the attribute.
     * @return the ObjectTargetKeyBuilder with this data item appended
     */
    public ObjectTargetKeyBuilder add(Attribute attribute, Variable attributeValue) {
        // A null attribute or value throws NullPointerException before the native add.
        Binding.add(mTargetKeyBuilderAsLong, attribute.getAttributeAsLong(), attributeValue.getVariableAsLong());
        return this;
    }

    /**
     * Builds the key
     * @return the key, or null if it could not be built
     */
    public ObjectTargetKey build() {
        // Building does not release the builder. It is freed only by finalize.
        long objectTargetKeyAsLong = Binding.build(mTargetKeyBuilderAsLong);
        // Only zero means failure here, while TargetFinder and ObjectTarget treat every
        // non-positive value as not found.
        return (objectTargetKeyAsLong != 0 ? (new ObjectTargetKey(objectTargetKeyAsLong)) : null);
    }

    /**
     * Releases the native key builder.
     */
    @Override
    public void finalize() {
        Binding.close(mTargetKeyBuilderAsLong);
    }


    /**
     * ObjectTargetKeyBuilder native bindings
     */
    static class Binding {
        private static native long targetKeyBuilder(String className);
        private static native long targetKeyBuilder(long classAsLong);
        private static native void add(long targetKeyBuilderAsLong, String attributeName, long variableAsLong);
        private static native void add(long targetKeyBuilderAsLong, long attributeAsLong, long variableAsLong);
        private static native long build(long targetKeyBuilderAsLong);
        private static native void close(long targetKeyBuilderAsLong);
    }
}
