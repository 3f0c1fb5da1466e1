/*
 * Binds a Java object to a stored database object through a native handle plus its object id, and
 * acts as its own persistor. Instances are created new in the database, opened from an ObjectId,
 * or left unbound for ObjectManager to bind via setObject. setObject and open register the object
 * with the current transaction. Identity and maintenance operations such as equals, hashCode,
 * delete and locking pass the native handle to Binding.
 */
package com.dorvevik.db.internal;

import com.dorvevik.db.LockMode;
import com.dorvevik.db.ObjectId;
import com.dorvevik.db.PlacementConditions;

public class ReferenceableObject extends AbstractStorableObject implements Referenceable {
    /**
     * Schema handle for the root class ooObj with no superclass, built once at class
     * initialization; getSchemaClass returns it unless a subclass overrides.
     */
    static SchemaClass schemaRootClass = new SchemaClass("ooObj", null);
    /**
     * Object id as a long; zero until a setter or binding path stores one, and getObjectId wraps
     * whatever is here.
     */
    protected long mIdAsLong = 0;

    public void setIdFromLong(long idAsLong) {
        this.mIdAsLong = idAsLong;
    }

    /**
     * Unlike setObject, this binding does not register the object with the current transaction.
     */
    public void setObjectRefAdded(long object, long idAsLong) {
        super.setObjectRefAdded(object);
        mIdAsLong = idAsLong;
    }

    public void setObject(long object, long idAsLong) {
        super.setObject(object);
        this.mIdAsLong = idAsLong;
        TransactionInternal.getCurrent().addObject(this);
    }

    @Override
    public Storable _$OBJY_getParentObject() {
        return null;
    }
    @Override
    public Referenceable _$OBJY_getTopLevelObject() {
        return this;
    }


    @Override
    public StorableKind _$OBJY_getStorableKind() {
        return StorableKind.REFERENCEABLE;
    }

    @Override
    public int hashCode() {
        // Hashes the id that native code reads from the handle, not the cached mIdAsLong.
        return new ObjectId(Binding.getObjectId(getInternalHandle())).hashCode();
    }

    /**
     * Leaves the object unbound; ObjectManager creates one as a placeholder persistor and binds it
     * right after.
     */
    public ReferenceableObject(int internalUse) {
    }

    public ReferenceableObject(PlacementConditions near, SchemaClass schemaClass) {
        createReferenceableObject(near, schemaClass);
        TransactionInternal.getCurrent().addObject(this);
    }
    protected void createReferenceableObject(PlacementConditions near, SchemaClass schemaClass){
        // createInternal returns the new object's handle and writes its id into retParams[0],
        // which setObject then stores.
        long[] retParams = new long[1];
        long objectInt = Binding.createInternal(schemaClass.getClassWrapper(), near.getInternalHandle(), retParams);
        setObject(objectInt, retParams[0]);
    }
    public ReferenceableObject(ObjectId oid) {
        createReferenceableObject(oid);
        TransactionInternal.getCurrent().addObject(this);
    }

    protected void createReferenceableObject(ObjectId oid) {
        // setWrapHan turns the id into a handle, and the same id is kept as mIdAsLong.
        setObject(Binding.setWrapHan(oid.asLong()), oid.asLong());
    }

    public ReferenceableObject() {
    }

    public static ReferenceableObject createProxyForId(ObjectId id) {
        return new ReferenceableObject(id);
    }

    public ObjectId getObjectId() {
        return new ObjectId(mIdAsLong);
    }

    public void delete() {
        Binding.delete(getInternalHandle());
    }

    public String getScopeName() {
        return Binding.getScopeName(getInternalHandle());
    }

    @Override
    public SchemaClass getSchemaClass() {
        return schemaRootClass;
    }

    public boolean isValid() {
        return Binding.isValid(getInternalHandle());
    }

    public void lock(LockMode lockMode) {
        Binding.lock(getInternalHandle(), lockMode.getValue());
    }

    public void lockNoPropagate(LockMode lockMode) {
        Binding.lockNoPropagate(getInternalHandle(), lockMode.getValue());
    }
    /**
     * Null or non-Referenceable arguments are unequal; otherwise native code compares the two
     * persistor handles.
     */
    public boolean _$OBJY_equals(final Object obj) {
        if(obj == null)
            return false;
        if(!(obj instanceof Referenceable))
            return false;

        return Binding.equals(getInternalHandle(), ((Referenceable)obj)._$OBJY_getPersistor().getInternalHandle());
    }
    @Override
    public boolean equals(final Object obj) {
        return _$OBJY_equals(obj);        
    };
    @Override
    public boolean _$OBJY_equals(final Referenceable obj) {
        if(obj == null)
            return false;
        return Binding.equals(getInternalHandle(), obj._$OBJY_getPersistor().getInternalHandle());
    }
    public boolean equals(final Referenceable obj) {
        return _$OBJY_equals(obj);
    };

    /**
     * Null-aware comparison: both null gives true, exactly one null gives false, otherwise the
     * handles are compared natively. Example: equals(null, null) skips the first test, then
     * returns null == null, true.
     */
    public static boolean equals(Referenceable obj1, Referenceable obj2) {
        if (obj1 != null && obj1.equals(obj2))
            return true;
        if (obj1 == null || obj2 == null)
            return obj1 == obj2;
        return Binding.equals(obj1._$OBJY_getPersistor().getInternalHandle(), obj2._$OBJY_getPersistor().getInternalHandle());
    }

    public void updateIndexes() {
        Binding.updateIndexes(getInternalHandle());
    }
    public void refreshOpenContainer(LockMode lockMode) {
        Binding.refreshOpenContainer(getInternalHandle(), lockMode.getValue());
    }
    public boolean isContainerUpdated() {
        return Binding.isContainerUpdated(getInternalHandle());
    }

    @Override
    public final ReferenceableObject _$OBJY_getPersistor() {
        return this;
    }

    @Override
    public void _$OBJY_setPersistor(ReferenceableObject referenceableObject) { // will stay empty
    }

    /**
     * Type id 1001, the one ObjectManager maps to ReferenceableObject.
     */
    public static long getClassTypeNumber() {
        return 1001;
    }

    @Override
    public String toString() {
        // Prints the runtime class name, then @ and the ObjectId's text form.
        return this.getClass().getName() + "@" + getObjectId();
    }

    @Override
    protected void open() {
        // Reopens by the stored id, rebinds the handle and registers again with the current
        // transaction.
        long objectPtrAsLong = Binding.openObject(mIdAsLong);
        setObject(objectPtrAsLong);
        TransactionInternal.getCurrent().addObject(this);
    };
    static class Binding {
        private static native long createInternal(long schemaClassWrapper, long nearHandle, long[] retParams);
        private static native long setWrapHan(long objectIdAsLong);
        private static native long getObjectId(long objectHandle);
        private static native ObjectDetailsWrapper copy(long objectHandle, long targetHandle);
        private static native long openObject(long objectIdAsLong);
        private static native void delete(long objectHandle);
        private static native String getScopeName(long objectHandle);
        private static native boolean isValid(long objectHandle);
        private static native void lock(long objectHandle, int lockMode);
        private static native void lockNoPropagate(long objectHandle, int lockMode);
        private static native boolean equals(long objectHandle, long otherHandle);
        private static native void updateIndexes(long objectHandle);
        private static native void refreshOpenContainer(long objectHandle, int lockMode);
        private static native boolean isContainerUpdated(long objectHandle);
    }
}
