package com.dorvevik.db.navigation.qualifiers;

import com.dorvevik.db.navigation.Qualifier;

/**
 * The CustomQualifier is the superclass of all qualifiers 
 * (qualifiers that can be specified when generating a Query Result Iterator) that
 * have a programmatic evaluation to determine if they apply to an object in the database.
 * <p>
 * The native qualifier is bound to this Java object on construction.
 * 
 */
public class CustomQualifier extends Qualifier
{
    public CustomQualifier()
    {
        // Passes this object itself to native code so that the native qualifier can call back into
        // it; the object must be fully usable before evaluation starts.
        mQualifierPtrAsLong = CustomQualifier.Binding.init(this);
    }

    /*****************************************************************************************************************************
     *****************************************************************************************************************************
     *****************************************************************************************************************************
     */
    private static class Binding
    {
        /**
         * Create native custom qualifier bound to the given Java object
         * @param qualifierAsObject
         *     Java qualifier object the native qualifier is bound to
         */
        private static native long init(CustomQualifier qualifierAsObject);
    }
}
