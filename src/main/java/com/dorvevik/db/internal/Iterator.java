/*
 * Walks database objects of one class, or of one relationship of a parent object, through a native
 * cursor and returns each one as a Java proxy. Each constructor gets a native cursor handle from
 * Binding, optionally filtered by a predicate string or an ObjectQualifier handle, and registers
 * the iterator with TransactionInternal as open. hasNext fetches one native object pointer ahead
 * and caches it; next turns the cached pointer, or a freshly fetched one, into a proxy via
 * ObjectManager.getProxyObject. Because iterator() returns this, a second for-each loop continues
 * where the first stopped. close hands the cursor to native cleanup.
 */
package com.dorvevik.db.internal;

import com.dorvevik.db.Objy;
import com.dorvevik.db.query.ObjectQualifier;

import java.io.Closeable;

public class Iterator<T> implements java.lang.Iterable<T> , java.util.Iterator<Object>,Closeable
{
    static {
        // Runs once at class initialization, before any constructor can reach the native Binding
        // methods.
        Objy.startup();
    }

    /**
     * Native cursor handle from Binding; every traversal call passes it, and isValid compares only
     * it against zero.
     */
    private long mItrWrapperPtrLong;
    /**
     * True between a hasNext call and the following next call; tells next to use the cached
     * pointer instead of advancing the cursor again.
     */
    private boolean hasNextCalled = false;
    /**
     * Object pointer prefetched by hasNext; zero means the cursor has no more objects.
     */
    private long storedNextObjectIntPtrLong;
    /**
     * Set only by the two relationship constructors that take an ObjectQualifier, keeping that
     * qualifier referenced for the iterator's lifetime.
     */
    private ObjectQualifier mObjectQualifier;

    /**
     * Full scan of the named class with no filter, serial and without scan-order optimization; the
     * null literal selects the String-predicate overload of initIterator because null cannot
     * convert to long.
     */
    public Iterator (String className) {
        if (className == null) {
            throw new IllegalArgumentException("className must not be null");
        }
        mItrWrapperPtrLong = Binding.initIterator(className, null, false, false);
        TransactionInternal.addOpenIterator(this);
    }

    public Iterator(String className, String predicate) {
        if (className == null) {
            throw new IllegalArgumentException("className must not be null");
        }
        mItrWrapperPtrLong = Binding.initIterator(className, predicate, false, false);
        TransactionInternal.addOpenIterator(this);
    }

    /**
     * isParallelScan and optimizeScanOrder go straight to the native cursor; the shorter overloads
     * pass false for both.
     */
    public Iterator(String className, String predicate, boolean isParallelScan, boolean optimizeScanOrder) {
        if (className == null) {
            throw new IllegalArgumentException("className must not be null");
        }
        mItrWrapperPtrLong = Binding.initIterator(className, predicate, isParallelScan, optimizeScanOrder);
        TransactionInternal.addOpenIterator(this);
    }

    /**
     * Uses the long-handle overload of initIterator, so a null qualifier fails with
     * NullPointerException before any cursor exists.
     */
    public Iterator(String className, ObjectQualifier qualifier) {
        if (className == null) {
            throw new IllegalArgumentException("className must not be null");
        }
        mItrWrapperPtrLong = Binding.initIterator(className, qualifier.getInternalHandle(), false, false);
        TransactionInternal.addOpenIterator(this);
    }

    public Iterator(String className, ObjectQualifier qualifier, boolean isParallelScan, boolean optimizeScanOrder) {
        if (className == null) {
            throw new IllegalArgumentException("className must not be null");
        }
        mItrWrapperPtrLong = Binding.initIterator(className, qualifier.getInternalHandle(), isParallelScan, optimizeScanOrder);
        TransactionInternal.addOpenIterator(this);
    }

    /**
     * Class-based variants look up cls.getCanonicalName(), so a nested class is named
     * a.b.Outer.Inner rather than the binary name a.b.Outer$Inner.
     */
    public Iterator (Class<?> cls) {
        if (cls == null) {
            throw new IllegalArgumentException("cls must not be null");
        }
        mItrWrapperPtrLong = Binding.initIterator(cls.getCanonicalName(), null, false, false);
        TransactionInternal.addOpenIterator(this);
    }

    public Iterator(Class<?> cls, String predicate) {
        if (cls == null) {
            throw new IllegalArgumentException("cls must not be null");
        }
        mItrWrapperPtrLong = Binding.initIterator(cls.getCanonicalName(), predicate, false, false);
        TransactionInternal.addOpenIterator(this);
    }

    public Iterator(Class<?> cls, String predicate, boolean isParallelScan, boolean optimizeScanOrder) {
        if (cls == null) {
            throw new IllegalArgumentException("cls must not be null");
        }
        mItrWrapperPtrLong = Binding.initIterator(cls.getCanonicalName(), predicate, isParallelScan, optimizeScanOrder);
        TransactionInternal.addOpenIterator(this);
    }

    public Iterator(Class<?> cls, ObjectQualifier qualifier) {
        if (cls == null) {
            throw new IllegalArgumentException("cls must not be null");
        }
        mItrWrapperPtrLong = Binding.initIterator(cls.getCanonicalName(), qualifier.getInternalHandle(), false, false);
        TransactionInternal.addOpenIterator(this);
    }

    public Iterator(Class<?> cls, ObjectQualifier qualifier, boolean isParallelScan, boolean optimizeScanOrder) {
        if (cls == null) {
            throw new IllegalArgumentException("cls must not be null");
        }
        mItrWrapperPtrLong = Binding.initIterator(cls.getCanonicalName(), qualifier.getInternalHandle(), isParallelScan, optimizeScanOrder);
        TransactionInternal.addOpenIterator(this);
    }

    /**
     * Traverses the objects reached from assocParentObject through the relationship given by
     * relationshipInt, filtered by predicate; the parent must be Referenceable because the native
     * call receives its persistor's internal handle.
     */
    public Iterator(String className, Object assocParentObject, long relationshipInt, String predicate) {
        if (assocParentObject == null) {
            throw new  IllegalArgumentException("assocParentObject argument can't be null");
        }
        if (!(assocParentObject instanceof Referenceable)) {
            throw new ClassCastException("assocParentObject must be of type Referenceable");
        }
        mItrWrapperPtrLong = Binding.initIteratorAssocPred(className, ((Referenceable)assocParentObject)._$OBJY_getPersistor().getInternalHandle(), relationshipInt, predicate);
        TransactionInternal.addOpenIterator(this);
    }
    public Iterator(String className, Object assocParentObject, long relationshipInt, ObjectQualifier qualifier) {
        if (assocParentObject == null) {
            throw new  IllegalArgumentException("assocParentObject argument can't be null");
        }
        if (!(assocParentObject instanceof Referenceable)) {
            throw new ClassCastException("assocParentObject must be of type Referenceable");
        }
        mItrWrapperPtrLong = Binding.initIteratorAssocQualifier(className, ((Referenceable)assocParentObject)._$OBJY_getPersistor().getInternalHandle(), relationshipInt, qualifier.getInternalHandle());
        mObjectQualifier = qualifier;
        TransactionInternal.addOpenIterator(this);
    }

    public Iterator(String className, Object assocParentObject, long relationshipInt) {
        if (assocParentObject == null) {
            throw new  IllegalArgumentException("assocParentObject argument can't be null");
        }
        if (!(assocParentObject instanceof Referenceable)) {
            throw new ClassCastException("assocParentObject must be of type Referenceable");
        }
        mItrWrapperPtrLong = Binding.initIteratorAssoc(className, ((Referenceable)assocParentObject)._$OBJY_getPersistor().getInternalHandle(), relationshipInt);
        TransactionInternal.addOpenIterator(this);
    }

    public Iterator(String className, long toManyInt, long relationshipInt, String predicate) {
        mItrWrapperPtrLong = Binding.initIteratorIAssocPred(className, toManyInt, relationshipInt, predicate);
        TransactionInternal.addOpenIterator(this);
    }

    public Iterator(String className, long toManyInt, long relationshipInt, ObjectQualifier qualifier) {
        mItrWrapperPtrLong = Binding.initIteratorIAssocQualifier(className, toManyInt, relationshipInt, qualifier.getInternalHandle());
        mObjectQualifier = qualifier;
        TransactionInternal.addOpenIterator(this);
    }

    public Iterator(String className, long toManyInt, long relationshipInt) {
        mItrWrapperPtrLong = Binding.initIteratorIAssoc(className, toManyInt, relationshipInt);
        TransactionInternal.addOpenIterator(this);
    }

    /**
     * Adopts a cursor handle created elsewhere and still registers it as open.
     */
    public Iterator (long itrWrapPtr) {
        mItrWrapperPtrLong = itrWrapPtr;
        TransactionInternal.addOpenIterator(this);
    }
    @Override
    public java.util.Iterator<T> iterator() {
        // Returns this, so the Iterable view shares the cursor state; elements are not checked
        // against T.
        return (java.util.Iterator<T>)this;
    }
    @Override
    public boolean hasNext() {
        // Only the first hasNext after a next advances the native cursor; later calls just test
        // the cached pointer. Example: hasNext, hasNext, next consumes one object, not two.
        boolean retVal = false;
        if (hasNextCalled) {
            if (storedNextObjectIntPtrLong != 0) {
                retVal = true;
            }
        } else {
            storedNextObjectIntPtrLong = Binding.next(mItrWrapperPtrLong);
            retVal = storedNextObjectIntPtrLong != 0;
        }
        hasNextCalled = true;
        return retVal;
    };

    @Override
    public Object next() {
        // Without a preceding hasNext, next advances the cursor itself; at the end it returns null
        // instead of throwing, because getProxyObject(0) returns null.
        Referenceable retVal = null;
        if (hasNextCalled) {
            retVal = com.dorvevik.db.internal.ObjectManager.getProxyObject(storedNextObjectIntPtrLong);
        } else {
            retVal = com.dorvevik.db.internal.ObjectManager.getProxyObject(Binding.next(mItrWrapperPtrLong));
        }
        // Cleared so the following hasNext or next advances the cursor.
        hasNextCalled = false;
        return retVal;
    };

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public boolean isValid() {
        return mItrWrapperPtrLong != 0;
    };

    @Override
    public void close(){
        // Hands the handle to native cleanup; the field keeps its value afterwards.
        Binding.cleanupIterator(mItrWrapperPtrLong);
    };

    /**
     * Native cursor calls: each init method returns a cursor handle, and this class treats a zero
     * result from next as end of data.
     */
    static class Binding {
        private static native long initIterator(String className, String predicate, boolean isParallelScan, boolean optimizeScanOrder);
        private static native long initIteratorAssocPred(String className, long assocParentHandle, long relationshipInt, String predicate);
        private static native long initIteratorAssoc(String className, long assocParentHandle, long relationshipInt);
        private static native long initIteratorIAssocPred(String className, long toManyInt, long relationshipInt, String predicate);
        private static native long initIteratorIAssoc(String className, long toManyInt, long relationshipInt);
        private static native long next(long iteratorWrapperPtr);
        private static native void cleanupIterator(long iteratorWrapperPtr);
        private static native long initIteratorAssocQualifier(String className, long assocParentHandle, long relationshipInt, long qualifierHandle);
        private static native long initIteratorIAssocQualifier(String className, long toManyInt, long relationshipInt, long qualifierHandle);
        private static native long initIterator(String className, long qualifierHandle, boolean isParallelScan, boolean optimizeScanOrder);
    }
}
