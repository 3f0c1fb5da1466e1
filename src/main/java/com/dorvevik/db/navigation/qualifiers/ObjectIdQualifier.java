package com.dorvevik.db.navigation.qualifiers;

import com.dorvevik.db.ObjectId;
import com.dorvevik.db.navigation.Qualifier;

/**
 * The ObjectIdQualifier is used to qualify an object according to a given target object identifier, making sure to
 * test that the object is in fact the exact object that the ObjectIdQualifier was constructed with. 
 * <p>
 * In order to qualify, it is necessary that the object be usable as the specified type and
 * visitation of objects may be restricted to include only those objects that are usable as the designated type.
 */
public class ObjectIdQualifier extends Qualifier
{
    /**
     * Construct the qualifier with a target to qualify.
     * @param targetObjectId
     *     ObjectId to which this qualifier is applied
     */
    public ObjectIdQualifier(ObjectId targetObjectId)
    {
        // The one-argument form passes a null type name, so no type restriction applies. A null
        // targetObjectId throws NullPointerException here, before native code is reached.
        mQualifierPtrAsLong = ObjectIdQualifier.Binding.init(targetObjectId.asLong(), null);
    }

    /**
     * Construct the qualifier with a target to qualify and an explicit type for qualification.
     * @param targetObjectId
     *     ObjectId to which this qualifier is applied
     * @param targetTypeClass
     *     Type must be met for the qualifier to apply to 
     */
    public ObjectIdQualifier(ObjectId targetObjectId, Class<?> targetTypeClass)
    {
        // The type is sent as its canonical name; a null class throws NullPointerException before
        // the native call.
        mQualifierPtrAsLong = ObjectIdQualifier.Binding.init(targetObjectId.asLong(), targetTypeClass.getCanonicalName());
    }

    /**
     * Construct the qualifier with a target to qualify and an explicit type for qualification.
     * @param targetObjectId
     *     ObjectId to which this qualifier is applied
     * @param targetTypeClassName
     *     Class name of the type which must be met for the qualifier to apply
     */
    public ObjectIdQualifier(ObjectId targetObjectId, String targetTypeClassName)
    {
        // The name is passed as given, with no null or empty check on the Java side.
        mQualifierPtrAsLong = ObjectIdQualifier.Binding.init(targetObjectId.asLong(), targetTypeClassName);
    }

    /**
     * Return the class name associated with the internal qualifier.  This is the 'met-as' type of 
     * the qualifier.
     * @return
     *     target type
     */
    public String getTargetType()
    {
        // throwIfClosed is inherited from Qualifier; it keeps a closed handle from reaching native
        // code.
        throwIfClosed();
        return Binding.getTargetType(mQualifierPtrAsLong);
    }

    /**
     * Return the object id.
     * @return
     *     the object id
     */
    public ObjectId getTargetId()
    {
        // The same closed check applies here; the id comes back as a long and is wrapped in a new
        // ObjectId each time.
        throwIfClosed();
        // Each call builds a fresh ObjectId, so compare results by value, not by identity.
        return new ObjectId(Binding.getTargetId(mQualifierPtrAsLong));
    }

    /*****************************************************************************************************************************
     *****************************************************************************************************************************
     *****************************************************************************************************************************
     */
    private static class Binding
    {
        /**
         * Create navigation object id qualifier with explicit type.
         * @param objectId
         *     Target object to which this qualifier is applied.
         * @param targetTypeClassName
         *     Class name of the type which must be met for the qualifier to apply
         * @return
         *      long cookie used to identify object on Java side of binding
         */
        private static native long init(long objectId, String targetTypeClassName);

        /**
         * Create navigation object id qualifier.
         * @param objectId
         *     Target object to which this qualifier is applied.
         * @return
         *      long cookie used to identify object on Java side of binding
         */
        private static native long init(long objectId);

        /**
         * Return type.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::navigations::QualifierPtr
         * @return
         *     target type
         */
        private static native String getTargetType(long ptrAsLong);

        /**
         * Return qualified target object id.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::navigations::QualifierPtr
         * @return
         *      the target object id as long
         */
        private static native long getTargetId(long ptrAsLong);
    }
}
