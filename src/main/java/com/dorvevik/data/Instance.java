package com.dorvevik.data;

/**
 * Java view of a native instance held in mComponentAsLong. A handle of 0 marks the instance as
 * closed.
 */
public class Instance extends Component
{
    /**
     * The instance constructor
     * @param asLong
     */
    public Instance(long asLong)
    {
        // Takes over the handle, which close and finalize later release.
        super(asLong);
    }
    
    /**
     * @hide 
     * @return
     */
    public long getInstanceAsLong()
    {
        return mComponentAsLong;
    }

    /**
     * Returns the class of the instance.
     * 
     * @param acquireWriteAccess
     *            Indicates whether write-locks to this instance and its class
     *            should be acquired
     * @return The class of the instance
     */
    public Class getClass(boolean acquireWriteAccess)
    {
        // This is an overload, not an override: Object.getClass() is final and still returns the
        // Java class. This method returns the package's Class, or null when the native side gives
        // no class.
        throwExceptionIfClosed();
        
        long classLong = Binding.getClass(mComponentAsLong, acquireWriteAccess);
        if (0 != classLong)
            return new Class(classLong);
        else
            return null;
    }
    
    /**
     * Gets the class number of the instance
     * 
     * @return The class number of the instance
     */
    public long getClassNumber()
    {
        throwExceptionIfClosed();
        
        return Binding.getClassNumber(mComponentAsLong);
    }

    /**
     * Returns a sequence of attribute values for the instance.
     * 
     * @return A sequence of attribute values for the instance
     */
    public Sequence values()
    {
        throwExceptionIfClosed();
        
        // Unlike the getters below, a failed read here throws instead of returning null.
        long seqLong = Binding.values(mComponentAsLong);
        if (0 != seqLong)
            return new Sequence(seqLong);
        else
            throw new com.dorvevik.db.ObjectivityException("Failure to retrieve the Instance's values");
    }

    /**
     * Returns the identifier of the instance, or null if none is available.
     * 
     * @return The identifier of the instance
     */
    public Variable getIdentifier()
    {
        throwExceptionIfClosed();
        
        // Null covers both an instance without an identifier and a failed read, so callers cannot
        // tell the two apart.
        long variableLong = Binding.getIdentifier(mComponentAsLong);
        if (0 != variableLong)
            return new Variable(variableLong, true);
        else
            return null;
    }

    /**
     * Returns the value of the attribute with the specified name.
     * 
     * @param attributeName
     *            The name of the attribute
     * @return The value of the attribute with the specified name
     */
    public Variable getAttributeValue(String attributeName)
    {
        throwExceptionIfClosed();
        
        long variableLong = Binding.getAttributeValue(mComponentAsLong, attributeName);
        if (0 != variableLong)
            return new Variable(variableLong, true);
        else
            return null;
    }

    /**
     * Returns the value of the attribute with the specified description.
     * 
     * @param attribute
     *            The Attribute instance
     * @param value
     *            The value of the attribute with the specified description
     */
    public void getAttributeValue(Attribute attribute, Variable value)
    {
        throwExceptionIfClosed();
        
        // Writes into the caller's Variable instead of allocating one, so a single Variable can be
        // reused across reads. Neither argument is checked for null.
        Binding.getAttributeValue(mComponentAsLong, attribute.getAttributeAsLong(), value.getVariableAsLong());
    }

    /**
     * Gets the ObjectID for this Instance.
     * 
     * @return The ObjectID instance, or null if none could be retrieved.
     */
    public com.dorvevik.db.ObjectId getObjectId() {

        throwExceptionIfClosed();
        
        long objectIdLong = Binding.getObjectId(mComponentAsLong);
        if(objectIdLong == 0) {
            return null;
        } else {
            return new com.dorvevik.db.ObjectId(objectIdLong);
        }
    }

    
    /**
     * Deletes the instance from the federated database.
     */
    public void delete()
    {
        throwExceptionIfClosed();
        
        // Deleting neither releases nor zeroes the handle, so close is still needed afterwards.
        Binding.deleteInstance(mComponentAsLong);
    }
    
    /**
     * Deletes the C++ object associated with this Instance.
     */
    public void close()
    {
        // if the value is not zero
        if (0 != mComponentAsLong) {
            // The handle is zeroed after release, so close can be called more than once. An
            // explicit close followed by finalize frees the handle only once, and later calls fail
            // in throwExceptionIfClosed.
            Binding.close(mComponentAsLong);
        
            // set the handle to be zero
            mComponentAsLong = 0;
        }
    }
    
    /**
     * If this instance is already closed, throw exception.
     * @hide
     */
    protected void throwExceptionIfClosed() {
        if (0 == mComponentAsLong)
            throw new com.dorvevik.db.ObjectivityException("The Instance is already closed");
    }
    
    /**
     * This method overrides the finalize and cleans up.
     */
    @Override protected void finalize() throws Throwable
    {
        close();
    }
    
    static class Binding 
    {
        private static native long values(long instanceAsLong);
        private static native long getClassNumber(long instanceAsLong);
        private static native long getValue(long instanceAsLong, String neededName);
        private static native void deleteInstance(long instanceAsLong);
        private static native long getAttributeValue(long mInstanceAsLong, String attributeName);
        private static native long getAttributeValue(long instanceAsLong, long attributeAsLong);
        private static native void getAttributeValue(long instanceAsLong, long attributeAsLong, long variableAsLong);
        private static native long getIdentifier(long instanceAsLong);
        private static native long getClass(long instanceAsLong, boolean acquireWriteAccess);
        private static native long createTransient(long classAsLong);
        private static native long createPersistent(long classAsLong, long conditionsAsLong, boolean pool);
        private static native long createPersistent(long classNumber, boolean pool);
        private static native long createPersistent(long classAsLong, long conditionsAsLong);
        private static native long createPersistent(long classAsLong);
        private static native long getObjectId(long instanceAsLong);
        private static native long lookup(long oidAsLong, boolean persistentOnly);
        private static native void enableEventBroadcasting(boolean enable);
        private static native void close(long instanceAsLong);
    }
    
    
    /**
     * Creates a transient instance of the specified class.
     * @param objectClass
     * @return Instance The instance recently created
     */
    public static Instance createTransient(Class objectClass)
    {
        if (null == objectClass)
            throw new NullPointerException("argument objectClass cannot be null");
        
        // Every create and lookup factory turns a 0 handle into an exception, so these factories
        // never return null.
        long instanceLong = Binding.createTransient(objectClass.getComponentAsLong());
        if (0 == instanceLong)
            throw new com.dorvevik.db.ObjectivityException("Failure to create transient instance");
        
        return new Instance(instanceLong);
    }


    /**
     * Creates a persistent instance of the specified class.
     * @param objectClass
     * @return Instance The instance recently created
     */
    public static Instance createPersistent(Class objectClass)
    {
        long instanceLong = Binding.createPersistent(objectClass.getComponentAsLong());
        if (0 == instanceLong)
            throw new com.dorvevik.db.ObjectivityException("Failure to create persistent instance");
        
        return new Instance(instanceLong);
    }
    
    
    /**
     * Creates a persistent instance of the specified class whose placement is subject to the conditions supplied.
     * @param objectClass The class which the instance created by this method will be of
     * @param conditions The placement conditions used for placement of this object
     * @return Instance The instance recently created 
     */
    public static Instance createPersistent(Class objectClass, com.dorvevik.db.PlacementConditions conditions)
    {
        if ((null == objectClass) || (null == conditions))
            throw new NullPointerException("argument cannot be null");
        
        long instanceLong = Binding.createPersistent(objectClass.getComponentAsLong(), conditions.getInternalHandle());
        if (0 == instanceLong)
            throw new com.dorvevik.db.ObjectivityException("Failure to create persistent instance");
        
        return new Instance(instanceLong);
    }


    public static Instance createPersistent(long classNumber)
    {
        // The class-number overloads always pass true as the pool flag. The Class overloads call
        // native variants that take no such flag.
        long instanceLong = Binding.createPersistent(classNumber, true);
        if (0 == instanceLong)
            throw new com.dorvevik.db.ObjectivityException("Failure to create persistent instance");
        
        return new Instance(instanceLong);
    }
    
   /**
     * Creates a persistent instance of the class with the given class number whose placement is subject
     * to the conditions supplied.
     * @param classNumber The class number of the class which the instance created by this method will represent
     * @param conditions The placement conditions used for placement of this object
     * @return Instance The instance recently created
    */
    public static Instance createPersistent(long classNumber, com.dorvevik.db.PlacementConditions conditions)
    {
        if (null == conditions)
            throw new NullPointerException("argument conditions cannot be null");
        
        long instanceLong = Binding.createPersistent(classNumber, conditions.getInternalHandle(), true);
        if (0 == instanceLong)
            throw new com.dorvevik.db.ObjectivityException("Failure to create persistent instance");
        
        return new Instance(instanceLong);
    }
    
    
    /**
     * Looks up the object matching the given objectID.
     * @param oid
     * @return Instance The instance found for the objectID
     */
    public static Instance lookup(com.dorvevik.db.ObjectId oid)
    {
        // persistentOnly defaults to false here.
        return lookup(oid, false);
    }

    public static Instance lookup(com.dorvevik.db.ObjectId oid, boolean persistentOnly)
    {
        if (null == oid)
            throw new NullPointerException("argument oid cannot be null");
        
        long instanceLong = Binding.lookup(oid.asLong(), persistentOnly);
        if (0 == instanceLong)
            throw new com.dorvevik.db.ObjectivityException("Failure to retrieve the instance from the ObjectId");
        
        return new Instance(instanceLong);
    }

    /**
     * This method is static and takes no instance handle, so it does not act on any single
     * Instance.
     */
    public static void enableEventBroadcasting(boolean enable)
    {
        Binding.enableEventBroadcasting(enable);
    } 
}
