package com.dorvevik.db.navigation.qualifiers;

import com.dorvevik.db.navigation.Qualifier;
import com.dorvevik.db.query.ObjectQualifier;

/**
 * The PredicateQualifier is a qualifier that is based on a text string predicate that will qualify an object according to
 * whether or not a predicate is true for it.
 */
public class PredicateQualifier extends Qualifier
{
    // Keeps the wrapped qualifier, whose native handle is used, reachable
    private ObjectQualifier objectQualifier;

    /**
     * Only the class name is null-checked here; a null predicate is passed on to native code
     * unchecked.
     */
    public PredicateQualifier(String predicate, String targetTypeClassName)
    {
        // This check rejects a null name before the native init is called.
        if (targetTypeClassName == null)
            throw new NullPointerException("className cannot be null");
        
        // The native qualifier is built from the predicate text and the class name.
        mQualifierPtrAsLong = PredicateQualifier.Binding.init(predicate, targetTypeClassName);
    }

    /**
     * Construct the qualifier with the provided targetTypeClass and predicate string.
     * @param predicate
     *     Pattern for qualification
     * @param targetTypeClass
     *     Class that the predicate can be accessed using type
     */
    public PredicateQualifier(String predicate, Class<?> targetTypeClass)
    {
        // Checked here because getCanonicalName() would throw a less clear NullPointerException on
        // null.
        if (targetTypeClass == null)
            throw new NullPointerException("Class argument cannot be null");

        // The class is passed by its canonical name, the same as the String constructor.
        mQualifierPtrAsLong = PredicateQualifier.Binding.init(predicate, targetTypeClass.getCanonicalName());
    }

    /**
     * Create a predicate qualifier with an embedded predicate qualifier to use as the base of the qualification.
     * @param objectQualifier
     *     Predicate qualifier to use as the base of the qualification
     */
    public PredicateQualifier(ObjectQualifier objectQualifier)
    {
        // The native side uses the handle of the wrapped ObjectQualifier, and that object frees
        // its handle in finalize(). Keeping a reference in the field stops it from being collected
        // while this qualifier is still in use.
        mQualifierPtrAsLong = PredicateQualifier.Binding.init(objectQualifier.getInternalHandle());
        // Removing this assignment would let the wrapped qualifier be finalized and its native
        // handle freed while this qualifier still uses it.
        this.objectQualifier = objectQualifier;
    }

    /**
     * Return the class name associated with the internal predicate qualifier.  This is the 'met-as' type of 
     * the predicate.
     * @return
     *     type name application code is expecting annotated with predicate qualifier 'met-as'
     */
    public String getTargetType()
    {
        // Guards against a closed handle before the native lookup.
        throwIfClosed();
        return PredicateQualifier.Binding.getPredicateTargetType(mQualifierPtrAsLong);
    }

    /**
     * Return the text expression for the internal predicate qualifier.
     * @return
     *      predicate expression
     */
    public String getPredicate()
    {
        // Same closed-handle guard as getTargetType.
        throwIfClosed();
        return PredicateQualifier.Binding.getPredicate(mQualifierPtrAsLong);
    }


    /*****************************************************************************************************************************
     *****************************************************************************************************************************
     *****************************************************************************************************************************
     */
    private static class Binding
    {
        /**
         * Create navigaton predicate qualifier.
         * @param predicate
         *     Pattern for qualification
         * @param targetTypeClassName
         *     Class name for that the predicate is being expressed
         * @return
         *      long cookie used to identify object on Java side of binding
         */
        private static native long init(String predicate, String targetTypeClassName);

        /**
         * Create navigation predicate qualifer base on existing predicate object qualifier.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::query::Qualifier
         * @return
         *      long cookie used to identify object on Java side of binding
         */
        private static native long init(long ptrAsLong);

        /**
         * Return the predicate qualifer target class
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::navigations::QualifierPtr
         * @return
         *     the predicate qualifier target class
         */
        private static native String getPredicateTargetType(long ptrAsLong);

        /**
         * Return the predicate expression of a predicate qualifier
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::navigations::QualifierPtr
         * @return
         *     the predicate expression
         */
        private static native String getPredicate(long ptrAsLong);
    }
}
