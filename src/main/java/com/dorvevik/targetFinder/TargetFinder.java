package com.dorvevik.targetFinder;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 *  Target Finder
 * <p>
 * The Target Finder looks up {@link ObjectTarget} objects by key and keeps them in a cache.
 * Use the Target Finder and other associated classes to:
 * <ul>
 * <li>Create one or more {@link ObjectTargetKeyBuilder} objects.
 * <li>Use the builders to create one or more {@link ObjectTargetKey} objects.
 * <li>Use the ObjectTargetKey objects with the TargetFinder to get object targets.
 * <li>Resolve the targets to populate the {@link ObjectTarget} objects.
 * <li>Get the instances out of the object targets.
 * </ul>
 * <p>
 * Here is a basic example of creating and calling a TargetFinder.
 * <pre>
 * {@code
 *
 * // Get the container of object targets
 * Container container = db.findContainer("Oscar Awards");
 * ...
 * // Get the movie class and refresh it
 * com.dorvevik.data.Class movieClass = db.findClass("Movie", container);
 * movieClass.refresh();
 * Attribute nameAttr = movieClass.findAttribute("name");
 *
 * // Create the key builder
 * ObjectTargetKeyBuilder builder = new ObjectTargetKeyBuilder(movieClass);
 * // set the key value
 * ObjectTargetKey key = builder.add(nameAttr, ddb.newVariable("Titanic")).build();
 * ...
 * // get the target for the key
 * TargetFinder finder = new TargetFinder();
 * ObjectTarget myTarget = finder.getObjectTarget(key);
 * ...
 * // resolve the targets
 * finder.resolveTargets();
 * ...
 * }
 * </pre>
 *
 * @see ObjectTarget
 * @see ObjectTargetKey
 * @see ObjectTargetKeyBuilder
 */
public class TargetFinder {

    static {
        // Starts the native library when the class loads, so it runs before init in either
        // constructor.
        Objy.startup();
    }

    /**
     * The default cache size
     */
    private final static long DEFAULT_CACHE_SIZE = 10000;

    /**
     * Handle to the native finder. It stays nonzero because both constructors throw if init
     * returns 0.
     */
    private long mTargetFinderAsLong;


    /**
     * Constructor:
     * <p>NOTE: the initial cache size is set to a default value of 10,000.
     */
    public TargetFinder() {
        // A zero handle from init means failure, so the constructor throws instead of keeping an
        // unusable finder.
        mTargetFinderAsLong = Binding.init(DEFAULT_CACHE_SIZE);
        if(mTargetFinderAsLong == 0) throw new ObjectivityException("Error constructing TargetFinder");
    }

    /**
     * Constructor
     * @param cacheSize the initial size of the cache
     */
    public TargetFinder(long cacheSize) {
        // The cacheSize is passed to native code as given. Which values it accepts is decided
        // there.
        mTargetFinderAsLong = Binding.init(cacheSize);
        if(mTargetFinderAsLong == 0) throw new ObjectivityException("Error constructing TargetFinder");
    }

    /**
     * Gets the {@link ObjectTarget} that matches the given {@link ObjectTargetKey}.
     * @param targetKey the key with which to perform the search
     * @return the object target, or null if not found.
     */
    public ObjectTarget getObjectTarget(ObjectTargetKey targetKey) {
        // A null targetKey throws NullPointerException before the native lookup.
        long objectTargetAsLong = Binding.getObjectTarget(mTargetFinderAsLong, targetKey.getObjectTargetKeyAsLong());
        // Only a positive handle gives an ObjectTarget. Each non-null result wraps its handle in a
        // new Java object.
        return (objectTargetAsLong > 0 ? new ObjectTarget(objectTargetAsLong) : null);
    }

    /**
     * Resolves the targets held by this finder.
     */
    public void resolveTargets() {
        // As in the class example, targets are looked up first and then resolved, after which
        // ObjectTarget.getInstance returns the instance.
        Binding.resolveTargets(mTargetFinderAsLong);
    }

    /**
     * Clears the target cache in the TargetFinder
     */
    public void clearCache() {
        Binding.clearCache(mTargetFinderAsLong);
    }

    /**
     * Releases the native target finder.
     */
    @Override
    public void finalize() {
        // Releases the native finder once this object becomes unreachable.
        Binding.close(mTargetFinderAsLong);
    }


    /**
     * Target Finder native bindings
     */
    static class Binding {
        private static native long init(long cacheSize);
        private static native void resolveTargets(long targetFinderAsLong);
        private static native void clearCache(long targetFinderAsLong);
        private static native long getObjectTarget(long targetFinderAsLong, long targetKeyAsLong);
        private static native void close(long targetFinderAsLong);
    }
}
