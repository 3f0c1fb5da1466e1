package com.dorvevik.db.collections.specialized;

import com.dorvevik.db.LockMode;
import com.dorvevik.db.ObjectId;
import com.dorvevik.db.internal.ObjectDetailsWrapper;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;
import com.dorvevik.db.internal.ReferenceableObject;

import java.util.Collection;

/**
 * Base class for persistent collections, so that other collections can extend it
 * without losing the object-class mechanism.
 */
public abstract class StorableCollection<T> extends ReferenceableObject {
    /**
     * mCompareLoaded is kept apart from mCompare so that a null comparator is cached too and not
     * fetched again.
     */
    private Compare<T> mCompare;
    private boolean mCompareLoaded = false;
    
    /**
     * Public constructor for use with operator new().
     */
    public StorableCollection() {
        super();
    }

    /**
     * Constructor for use by the class/object mechanism.
     * 
     * @param oid the object identifier.
     */
    protected StorableCollection(ObjectId oid) {
        super(oid);
    }

    /**
     * Get the ShapeNumber for this object.
     * 
     * @return the ShapeNumber.
     */
    public static long getClassTypeNumber() {
        return Binding.getShapeNumber();
    }

    /**
     * Remove all the objects marked for deletion.
     */
    public void removeAllDeleted() {
        Binding.removeAllDeleted(getInternalHandle());
    }
    
    /**
     * Refreshes the containers the collection is in, using the given lock mode.
     */
    public void refreshOpenContainers(LockMode mode) {
        // Only the lock mode's int value crosses to native code.
        Binding.refreshOpenContainers(getInternalHandle(), mode.getValue());
    }
    
    public Compare<T> getComparator() {
        // The comparator is fetched once per proxy instance. Later native-side changes are not
        // seen, and nothing guards concurrent first calls.
        if(mCompareLoaded == false) {
            mCompare = (Compare<T>) 
                ObjectManager.getProxyObject(
                    Binding.getComparator(getInternalHandle()));
            mCompareLoaded = true;
            return mCompare;
        }
        return mCompare;
    }
    
    /**
     * Generate array of longs representing the internal handles, from a collection, 
     * to pass to C++. If allowNulls is set, elements of the collection are allowed to be null.
     */
    protected long[] generatePtrAsLong(Collection<? extends T> collectionArg, boolean allowNulls) {
        
        // The array is sized from size() up front and filled in iteration order, so index i
        // matches the i-th element.
        long[] longArray = new long[collectionArg.size()];
        int i = 0;
        for( Object e : collectionArg ) {
            if(allowNulls == false && e == null) {
                throw new NullPointerException("Elements of the collection cannot be null");
            }
            // handle nulls first
            if(allowNulls == true && e == null) {
                // A null element is encoded as handle 0 for the native side.
                longArray[i] = 0;
            } 
            else {
                // There is no type check here. A non-Referenceable element fails at this cast with
                // the JVM's ClassCastException.
                longArray[i] = ((Referenceable) e)._$OBJY_getPersistor().getInternalHandle();
            }
            ++i;
        }
        
        return longArray;
    }
    
    /**
     * Generate array of longs representing the internal handles, from a collection, 
     * to pass to C++. If allowNulls is set, elements of the collection are allowed to be null.
     * Also, each element is checked to be of Referenceable type.
     */
    protected long[] generatePtrAsLongWithClassCast(Collection<?> collectionArg, boolean allowNulls) {
        
        long[] longArray = new long[collectionArg.size()];
        int i = 0;
        for( Object e : collectionArg ) {
            if(allowNulls == false && e == null) {
                throw new NullPointerException("Elements of the collection cannot be null");
            }
            // handle nulls first
            if(allowNulls == true && e == null) {
                longArray[i] = 0;
            }
            else {
                // This variant checks first, so a wrong element type fails with a message naming
                // the required type.
                if(e instanceof Referenceable == false) {
                    throw new ClassCastException("Elements of collection must be of type Referenceable");
                }
                longArray[i] = ((Referenceable) e)._$OBJY_getPersistor().getInternalHandle();
            }
            ++i;
        }
        
        return longArray;
    }

    /**
     * Binding class for JNI.
     */
    static class Binding {
        private native static long getShapeNumber();
        
        private native static ObjectDetailsWrapper getComparator(long h);

        private native static void removeAllDeleted(long h);
        
        private native static void refreshOpenContainers(long h, int mode);
    }

}
